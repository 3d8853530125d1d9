package com.branero.android.parse.trail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles a time-limited trial of the application.
 * 
 * The user is identified by the hashes of the emailaddresses of his Google accounts, which are stored
 * together with the start of the trial in the Parse backend. The first entry that fits will be used.
 * 
 * API version 1 used broken MD5 hashes, API version 2 uses SHA-1 hashes. Entries found with the old
 * hashes are migrated to the new schema.
 */
public class TrialManager
{	
	/** All possible expiration values. */
	public enum Trial
	{
		/** The user's trial is expired, the application should display a message that a purchase is needed. */
		EXPIRED,
		/** The trail is valid, the application should allow the user to use the app. */
		IN_TRIAL,
		/** Can't connect to Parse. */
		IO_ERROR,
	}
	
	/** The interface for a callback, after the trail was checked.
	 * @see TrialManager#checkInBackground(Context, int, TrialHandler)
	 */
	public interface TrialHandler
	{
		/** Is called, when the trail is still valid and the app can be used normally.
		 * 
		 * @param trialLimitDays The limit we use to check the app.
		 * @param validDays Time in milliseconds when the trial started.
		 */
		public abstract void onTrialValid(int trialLimitDays, long validDays);
		
		/** Is called, when the app trail is expired.
		 * 
		 * @param trialLimitDays The limit we use to check the app.
		 * @param expiredDays Time in milliseconds when the trial started.
		 */
		public abstract void onTrialExpired(int trialLimitDays, long expiredDays);
		
		/** Is called, when the app cannot connect to the server.
		 * 
		 * @param trialLimitDays The limit we use to check the app
		 * @param trialDays Time in milliseconds when the trial started.
		 */
		public abstract void onTrialIOError(int trialLimitDays, long trialDays);
	}
	
	/** The model to save our data in, later the datamodel in Parse.  */
	private static final String MODEL = "JKFKJW";
	
	/**
	 * The emailaddress field in Parse, also the preferences key of the locally stored trial start.
	 */
	private static final String ACCOUNT_KEY = "zwiqqwiu";

	/**
	 * Stores the date the entry was first created, ie when the trial started.
	 */
	private static final String TRAIL_EXPIRE_MODEL_KEY = "hasjdasjkdjkasdjk";

	/** The old API version using broken MD5 hashes. */
	private static final int API_VERSION_1 = 1;
	
	/** If the user does have API version 2, he's already using the SHA1-hashes. */
	private static final int API_VERSION_2 = 2;
	
	/** Saves the version of the api saved in the prefs. */
	private static final String API_VERSION = "version";

	/** The preferences - used to remember the key, too, so the app doesn't do that much traffic. */
	private static SharedPreferences preferences;
	
	/** Thrown when no Google account exists on the device. */
	public static class NoGoogleAccountException extends Exception
	{
		private static final long serialVersionUID = 7697121840078889881L;
	}
	
	/** 
	 * Checks the trial, online if no local trial start is known or the old API version is used.
	 * 
	 * @param trailLimitDays The maximum days the user is allowed to use the app
	 * @return The state of the trial */
	public static Trial check(Context context, int trailLimitDays)
	{
		long expiresAt = getExpiresAt(trailLimitDays);

		if (licenseCreatedAt == TrialManager.NOT_YET_CHECKED || apiVersion == API_VERSION_1)
		{
			return performOnlineLicenseCheck(context, trailLimitDays);
		}
		else if (licenseCreatedAt <= expiresAt)
		{
			return Trial.EXPIRED;
		}

		return Trial.IN_TRIAL;
	}

	/** Runs check() in the background and reports the result to the handler. */
	public static void checkInBackground(final Context context, final int daysToRun, final TrialHandler handler)
	{
		new AsyncTask<Integer, Void, Trial>()
		{
			protected Trial doInBackground(Integer... days)
			{
				System.out.println("result: " + days[0]);
				return check(context, days[0]);
			}

			protected void onPostExecute(Trial result)
			{
				switch (result)
				{
					case EXPIRED:
						handler.onTrialExpired(daysToRun, licenseCreatedAt);
						break;

					case IN_TRIAL:
						handler.onTrialValid(daysToRun, licenseCreatedAt);
						break;

					case IO_ERROR:
						handler.onTrialIOError(daysToRun, licenseCreatedAt);
						break;
				}
			}
		}.execute(daysToRun);
	}

	/** The first function called within an application.
	 * @throws TrialManager.NoGoogleAccountException If no Google Account exists, the user cannot be identified and otherwise the process would crash. */
	public static void initialize(Context context, String appId, String clientKey) throws NoGoogleAccountException
	{
		Parse.initialize(context, appId, clientKey);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		licenseCreatedAt = preferences.getLong(ACCOUNT_KEY, NOT_YET_CHECKED);
		apiVersion = preferences.getInt(API_VERSION, API_VERSION_1);
		
		if(getEmailsAsSha1Hashes(context) == null)
			throw new NoGoogleAccountException();
	}

	/** Runs the background check, which migrates the user, if the old API version is still used. */
	public static void upgradeToApiVersion2(Context context, int days, TrialHandler handler)
	{
		if (apiVersion == API_VERSION_1)
		{
			checkInBackground(context, days, handler);
		}
	}
	
	public static void upgradeToVersion2()
	{
		
	}
	
	/**
	 * Calculates the earliest trial start that is still within the trial.
	 * 
	 * @param trialLimitDays The days the trial runs, can be set to 0.
	 * @return The time in milliseconds, a trial started at or before it is expired
	 */
	private static long getExpiresAt(int trialLimitDays)
	{
		long expiresAt = System.currentTimeMillis() - (trialLimitDays * 24L * 60 * 60 * 1000);
		return expiresAt;
	}

	/** The trial start, in milliseconds. */
	private static long licenseCreatedAt;
	
	/** The API version saved in the prefs. */
	private static int apiVersion = API_VERSION_1;

	/** Marks that no trial start was stored yet. */
	private static final long NOT_YET_CHECKED = -4919;

	/** Hashes all possible emails with the old MD5 hash. Returns null if no (gmail)account could be found. */
	private static List<String> getEmailsAsBrokenMd5Hashes(Context context)
	{
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccountsByType("com.google");

		if (accounts.length == 0)
		{
			return null;
		}

		String[] possibleEmails = new String[accounts.length];

		for (int i = 0; i < accounts.length; i++)
		{
			String email = accounts[i].name;
			possibleEmails[i] = md5(email.toLowerCase().trim());
		}

		return Arrays.asList(possibleEmails);
	}

	/** Hashes all possible emails with Sha1. Returns null if no (gmail)account could be found. */
	private static List<String> getEmailsAsSha1Hashes(Context context)
	{
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccountsByType("com.google");

		if (accounts.length == 0)
		{
			return null;
		}

		String[] possibleEmails = new String[accounts.length];

		for (int i = 0; i < accounts.length; i++)
		{
			String email = accounts[i].name;
			possibleEmails[i] = sha1(email.toLowerCase().trim());
		}

		return Arrays.asList(possibleEmails);
	}

	/**
	 * Returns the string of md5 hash for given string.
	 */
	public static String md5(String s)
	{
		try
		{
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (byte element : messageDigest)
			{
				hexString.append(Integer.toHexString(0xFF & element));
			}
			return hexString.toString();

		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	private static String convertToHex(byte[] data)
	{
		StringBuilder buf = new StringBuilder();
		for (byte b : data)
		{
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do
			{
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			}
			while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	private static String sha1(String text)
	{
		String sha1hash = null;

		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");

			md.update(text.getBytes("iso-8859-1"), 0, text.length());
			byte[] sha1hash1 = md.digest();
			sha1hash = convertToHex(sha1hash1);
		}
		catch (Exception e)
		{
		}

		return sha1hash;
	}

	private static ParseQuery buildOrQuery(List<String> possibleEmails)
	{
		List<ParseQuery> ors = new ArrayList<ParseQuery>();

		for (String email : possibleEmails)
		{
			ParseQuery query = new ParseQuery(MODEL);
			query.whereEqualTo(ACCOUNT_KEY, email);
			ors.add(query);
		}

		return ParseQuery.or((List) ors);
	}
	
	/** The result when checking the license key against Parse.
	 * 
	 * @param trialLimitDays The maximum days the user is allowed to use the app
	 * @return The state of the trial, IO_ERROR when a ParseException occurred.
	 */
	private static Trial performOnlineLicenseCheck(Context context, int trialLimitDays)
	{
		List<ParseObject> result = new ArrayList<ParseObject>();
		List<String> possibleEmails = getEmailsAsSha1Hashes(context);

		ParseQuery query = buildOrQuery(possibleEmails);

		try
		{
			result = query.find();
			
			boolean migrated = false;
			
			if(result.size() == 0 && apiVersion == API_VERSION_1)
			{
				/* the user comes from an "old" version, so we query against the broken MD 5 hash again */ 
				ParseQuery dbLegacyQuery = buildOrQuery(getEmailsAsBrokenMd5Hashes(context));
				result.addAll(dbLegacyQuery.find());	
				migrated = true;
			}
			
			if (result.size() != 0)
			{
				ParseObject obj = result.get(0);
				
				licenseCreatedAt = obj.getLong(TRAIL_EXPIRE_MODEL_KEY);
				
				/* If the user comes from version 1 the emailadress is not yet in the SHA-1 hash */
				if(apiVersion == API_VERSION_1 && migrated)
				{
					/* The old entry is deleted only after the new one was saved. */
					ParseObject copy = obj;
					
					obj = new ParseObject(MODEL);
					obj.put(ACCOUNT_KEY, (Object)getEmailsAsSha1Hashes(context));
							
					obj.put(TRAIL_EXPIRE_MODEL_KEY, licenseCreatedAt);
					obj.save();
					
					copy.delete();
					
					upgradeToApiVersion(API_VERSION_2);
				}

				long expiresAt = getExpiresAt(trialLimitDays);

				if (licenseCreatedAt <= expiresAt)
				{
					return Trial.EXPIRED;
				}
				else
				{
					List<String> put = obj.getList(ACCOUNT_KEY);

					for (String possibleEmail : getEmailsAsSha1Hashes(context))
					{
						if (!put.contains(possibleEmail))
						{
							put.add(possibleEmail);
						}
					}

					obj.put(ACCOUNT_KEY, put);
					obj.save();
				}
			}
			else
			{
				ParseObject obj = new ParseObject(MODEL);
				obj.put(ACCOUNT_KEY, getEmailsAsSha1Hashes(context));
				obj.save();
				
				/* You need to save the object before you can access the createdAt field */
				obj.put(TRAIL_EXPIRE_MODEL_KEY, obj.getCreatedAt().getTime());
				obj.save();

				licenseCreatedAt = obj.getLong(TRAIL_EXPIRE_MODEL_KEY);

				if(apiVersion == API_VERSION_1)
				{
					upgradeToApiVersion(API_VERSION_2);
				}
			}

			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(ACCOUNT_KEY, licenseCreatedAt);
			editor.commit();

		}
		catch (ParseException e)
		{
			e.printStackTrace(); 
			return Trial.IO_ERROR;
		}

		return Trial.IN_TRIAL;
	}
	
	/**
	 * Stores the api version in the preferences.
	 * 
	 * @param apiVersion
	 */
	private static void upgradeToApiVersion(int apiVersion)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(API_VERSION, apiVersion);
		editor.commit();
	}
}

/*
 * Backs up and restores objects of type T in Parse, encrypting each String field with the user's
 * password, salt and IV. A user is a BackupUser object found through Email records that hold SHA-1
 * hashes of the device's Google account addresses. createUser makes a user with a random salt, a
 * random IV and an encrypted challenge that later calls decrypt to verify the password.
 * setStrategy must be called before hasBackup, deleteBackup, backup or restore. The strategy
 * supplies the Parse class name, the conversion between T and ParseObject, the unique columns used
 * to find an existing copy, and an onSync callback.
 */
package com.soltevo.android.onlinebackup;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.onlinebackup.ui.events.UseOnlineBackupEvent;
import com.googlecode.androidannotations.annotations.EBean;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@EBean
public class OnlineBackupBean<T> {
	
	/**
	 * createUser encrypts this text into the user's challenge field, and a password is accepted
	 * only if that field decrypts back to exactly this string.
	 */
	private static final String CHALLENGE = "Cloudii meets Parse.";
	/**
	 * The length in random bytes of each new salt, before Base64 encoding.
	 */
	private static final int SALT_LENGTH = 16;
	private OnlineBackupStrategy<T> strategy;

	/**
	 * Returns the user pointer of the first Email record matching any device hash, or null if none
	 * matches. Later methods call fetchIfNeeded before reading salt, iv or challenge.
	 */
	public ParseObject searchUser(Context context) throws NoGoogleAccountsException, ParseException {
		List<String> hashedEmails = getEmailsAsSha1Hashes(context);
		ParseQuery query = new ParseQuery("Email");
		query.whereContainedIn("email", hashedEmails);
		Log.d("PARSE", "SearchUser : OnlineBackup");
		List<ParseObject> emailRecords = query.find();
		return emailRecords.size() == 0 ? null : emailRecords.get(0).getParseObject("user");
	}
	
	/**
	 * A null user gives false without a query; otherwise any object of the strategy's class
	 * pointing at the user counts as a backup.
	 */
	public boolean hasBackup(ParseObject user) throws ParseException {
		exceptionIfStrategyIsNull();

		boolean hasBackup = false;
		
		if (user != null) {
			ParseQuery query = new ParseQuery(getStrategy().getParseClassName());
			query.whereEqualTo("user", user);
			hasBackup = query.count() > 0;
		}

		return hasBackup;
	}
	
	/**
	 * Deletes, without any password check, the user's strategy objects, then the user's Email
	 * records, then the user; a ParseException midway leaves the earlier deletions done.
	 */
	public void deleteBackup(ParseObject user) throws ParseException {
		exceptionIfStrategyIsNull();
		
		ParseQuery query = new ParseQuery(getStrategy().getParseClassName());
		query.whereEqualTo("user", user);
		Log.d("PARSE", "DeleteBackup : OnlineBackup");
		List<ParseObject> objects = query.find();
		for (ParseObject object : objects) {
			object.delete();
		}
		
		ParseQuery query2 = new ParseQuery("Email");
		query2.whereEqualTo("user", user);
		List<ParseObject> objects2 = query2.find();
		for (ParseObject object : objects2) {
			object.delete();
		}
		user.delete();
	}
	
	/**
	 * After verifying the password, this queues deletion of only the object whose id is stored on
	 * the account, built from class name and id without fetching.
	 */
	public void deleteBackup(String password, Account account, ParseObject user) throws ParseException, WrongPasswordException {
		
		exceptionIfStrategyIsNull();
		user.fetchIfNeeded();
		
		// Check password
		String decryptedChallenge = decryptString(user.getString("challenge"), password, user);
		// A wrong password throws WrongPasswordException here and in restore, while backup returns
		// silently instead.
		if (decryptedChallenge == null || !decryptedChallenge.equals(CHALLENGE)) throw new WrongPasswordException();
		
		CloudiiService.getPreferences().parseUser().put(user.getObjectId());
		EventBus.getDefault().post(new UseOnlineBackupEvent());
		
		CloudiiService.getPreferences().parseUser().put(user.getObjectId());
		
		ParseObject parseObject = new ParseObject(getStrategy().getParseClassName());
		parseObject.setObjectId(account.getParseObjectId());
		parseObject.deleteEventually();
	}
	
	public void backup(List<T> objects, ParseObject user, String password) throws ParseException {
		
		exceptionIfStrategyIsNull();
		user.fetchIfNeeded();
		
		// Check password
		String decryptedChallenge = decryptString(user.getString("challenge"), password, user);
		// A wrong password ends backup before preferences are written or anything is saved.
		if (decryptedChallenge == null || !decryptedChallenge.equals(CHALLENGE)) return;
		
		CloudiiService.getPreferences().salt().put(user.getString("salt"));
		CloudiiService.getPreferences().iv().put(user.getString("iv"));
		CloudiiService.getPreferences().parseUser().put(user.getObjectId());
		EventBus.getDefault().post(new UseOnlineBackupEvent());
		
		for (T object : objects) {
			// Accounts of providers 13 and 1 are not backed up
			if (object instanceof Account && (((Account)object).getProviderId() == ApplicationConstants.PROVIDER_LOCAL || ((Account)object).getProviderId() == ApplicationConstants.PROVIDER_DRIVE)) {
				continue;
			}
			try {
				ParseObject parseObject = getStrategy().getParseObject(object);
				
				// The user pointer and non-String values are not Strings, so the loop below leaves
				// them unencrypted.
				parseObject.put("user", user);
				Set<String> set = parseObject.keySet();
				for (String key : set) {
					Object value = parseObject.get(key);
					if (value instanceof String) {
						// Every value uses the same password, salt and IV, so equal plaintexts
						// give equal ciphertexts; this is what lets the unique-column query below
						// match an earlier backup's encrypted values.
						String encryptedValue = encryptString((String) value, password, user);
						parseObject.put(key, encryptedValue);
					}
				}
				
				// This check throws a RuntimeException, which the ParseException catch does not
				// handle, so it ends the whole backup instead of skipping one object.
				exceptionIfUniqueColumnListIsEmpty();
				
				// Check if there's a ParseObject available for this class
				ParseQuery objectQuery = new ParseQuery(getStrategy().getParseClassName());
				for (String column : getStrategy().getUniqueColumns()) {
					objectQuery.whereEqualTo(column, parseObject.get(column));
				}
				List<ParseObject> existingObjects = objectQuery.find();
				Log.d("PARSE", "BACKUP : OnlineBackup");
				// Reusing the first match's id makes save update that row instead of creating a
				// duplicate.
				if (existingObjects.size() > 0) {
					ParseObject aDouble = existingObjects.get(0);
					parseObject.setObjectId(aDouble.getObjectId());
				}
				parseObject.save();
				getStrategy().onSync(object, parseObject);
			} catch (ParseException e) {
				e.printStackTrace();
				// onSync gets the saved object on success and null on failure, so the strategy can
				// mark each object's sync state.
				getStrategy().onSync(object, null);
				// Ignore objects that cause any problems.
			}
		}
	}
	
	public List<T> restore(Context context, ParseObject user, String password) throws ParseException, WrongPasswordException {	
		
		exceptionIfStrategyIsNull();
		
		user.fetchIfNeeded();
		
		// Check password
		String decryptedChallenge = decryptString(user.getString("challenge"), password, user);
		if (decryptedChallenge == null || !decryptedChallenge.equals(CHALLENGE)) throw new WrongPasswordException();
		
		// Preferences are written, and online backup is switched on, only after the password has
		// been verified.
		CloudiiService.getPreferences().salt().put(user.getString("salt"));
		CloudiiService.getPreferences().iv().put(user.getString("iv"));
		CloudiiService.getPreferences().parseUser().put(user.getObjectId());
		CloudiiService.getPreferences().useOnlineBackup().put(true);
		EventBus.getDefault().post(new UseOnlineBackupEvent());
		
		ParseQuery query = new ParseQuery(getStrategy().getParseClassName());
		query.whereEqualTo("user", user);
		Log.d("PARSE", "Restore : OnlineBackup");
		List<ParseObject> parseObjects = query.find();
		List<T> objects = new ArrayList<T>();
		for (ParseObject parseObject : parseObjects) {
			// Each String value is decrypted in place before the strategy converts the object.
			Set<String> set = parseObject.keySet();
			for (String key : set) {
				Object value = parseObject.get(key);
				if (value instanceof String) {
					String decryptedValue = decryptString((String) value, password, user);
					parseObject.put(key, decryptedValue);
				}
			}
			T object = getStrategy().getObject(context, parseObject);
			objects.add(object);
		}
		
		return objects;
	}
	
	public String encryptString(String text, String password, ParseObject user) {
		// Needs the user's salt and iv fields to be loaded, which is why callers fetch the user
		// first.
		return ChiperHelper.encrypt(text, password, user.getString("salt"), user.getString("iv"));
	}
	
	public String decryptString(String text, String password, ParseObject user) {
		return ChiperHelper.decrypt(text, password, user.getString("salt"), user.getString("iv"));
	}
	
	/**
	 * Fails fast with a RuntimeException when setStrategy has not been called.
	 */
	private void exceptionIfStrategyIsNull() {
		if (strategy == null) {
			throw new RuntimeException("No strategy set. Use setStrategy(OnlineBackupStrategy<T>).");
		}
	}
	
	private void exceptionIfUniqueColumnListIsEmpty() {
		if (getStrategy().getUniqueColumns() != null && getStrategy().getUniqueColumns().size() == 0) {
			throw new RuntimeException("Your strategy's getUniqueColums() returned an empty list or null.");
		}
	}
	
	/**
	 * Reuses the user of the first matching Email record, without checking the password, or else
	 * saves a new BackupUser. Then it links each not-yet-recorded hash to that user. Example:
	 * three device accounts with one already recorded give an existing user and two new Email
	 * records.
	 */
	public ParseObject createUser(Context context, String password) throws NoGoogleAccountsException, ParseException {
		
		List<String> hashedEmails = getEmailsAsSha1Hashes(context);
		ParseQuery query = new ParseQuery("Email");
		query.whereContainedIn("email", hashedEmails);
		Log.d("PARSE", "CreateUser : OnlineBackup");
		List<ParseObject> emailRecords = query.find();
		// Removes hashes that already have a record, so saveAll below adds records only for
		// unlinked addresses, and an empty list when all are known.
		for (int i = emailRecords.size() - 1; i >= 0; i--) {
			ParseObject emailRecord = emailRecords.get(i);
			if (hashedEmails.contains(emailRecord.getString("email"))) {
				hashedEmails.remove(hashedEmails.indexOf(emailRecord.getString("email")));
			}
		}
		ParseObject user = null;
		if (emailRecords.size() == 0) {
			String salt = ChiperHelper.generateSalt(SALT_LENGTH);
			String iv = ChiperHelper.generateIV();
			String challenge = ChiperHelper.encrypt(CHALLENGE, password, salt, iv);
			user = new ParseObject("BackupUser");
			user.put("salt", salt);
			user.put("iv", iv);
			user.put("challenge", challenge); // This is used to check whether the password is correct or not.
			user.save();
		}
		else {
			// There are already records for this user
			user = emailRecords.get(0).getParseObject("user");
		}
		
		// Persist emails to be able to find the user again by his emails.
		List<ParseObject> parseEmails = new ArrayList<ParseObject>();
		for (String hashedEmail : hashedEmails) {
			ParseObject email = new ParseObject("Email");
			email.put("email", hashedEmail);
			email.put("user", user);
			parseEmails.add(email);
		}
		ParseObject.saveAll(parseEmails);
		
		return user;
	}
	
	/**
	 * Addresses are lowercased and trimmed before hashing, so spelling variants of one address
	 * give the same hash.
	 */
	@SuppressLint("DefaultLocale")
	public static List<String> getEmailsAsSha1Hashes(Context context) throws NoGoogleAccountsException {
		
		android.accounts.Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		
		// If the user hasn't got any Google accounts registered to the phone, throw and let the caller handle it.
		if (accounts.length == 0) throw new NoGoogleAccountsException();
		
		ArrayList<String> hashes = new ArrayList<String>();
		for (int i = 0; i < accounts.length; i++) {
			String email = accounts[i].name;
			hashes.add(sha1(email.toLowerCase().trim()));
		}
		return hashes;
	}
	
	private static String sha1(String text) {
		
		String sha1 = null;
		
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes one byte per character, so text.length() equals the byte count.
			mDigest.update(text.getBytes("iso-8859-1"), 0, text.length());
			byte[] sha1hash = mDigest.digest();
			sha1 = convertToHex(sha1hash);
		}
		catch (Exception e) { /* Just return null */ }
		
		return sha1;
	}
	
	/**
	 * Writes each byte as two lowercase hex digits, high nibble first, as the do-while runs twice;
	 * e.g. 0x3F gives '3' then 'a'+5 = 'f', and a 20-byte SHA-1 gives 40 characters.
	 */
	private static String convertToHex(byte[] data) { 
		StringBuilder buf = new StringBuilder();
		for (byte b : data) { 
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do { 
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10))); 
				halfbyte = b & 0x0F; 
			} 
			while (two_halfs++ < 1);
		} 
		return buf.toString(); 
	} 
	
	
	
	private OnlineBackupStrategy<T> getStrategy() {
		return strategy;
	}

	/**
	 * Must be called before the methods that check the strategy, or they throw.
	 */
	public void setStrategy(OnlineBackupStrategy<T> strategy) {
		this.strategy = strategy;
	}
}

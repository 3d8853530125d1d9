/*
 * Exports stored accounts to an encrypted JSON file and merges such files back into the database.
 * exportToFile turns the kept accounts into an {"accounts": [...]} object, encrypts it with
 * ChiperHelper using a fixed password, salt and IV, writes it under the SD root and offers it
 * through a share chooser. importFromFile reads a file into a string, decrypts it with the same
 * constants and merges entries into existing accounts by remote id and provider id. After that it
 * refreshes the side menu and the information of newly added accounts.
 */
package com.soltevo.android.localexport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.onlinebackup.ChiperHelper;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.transfers.DownloadHelper;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@EBean
public class LocalBackupHelper {

	@RootContext
	Context context;
	
	
	/**
	 * Both values are Base64 strings that ChiperHelper decodes; export and import must use the
	 * same values, together with the same password, or decryption fails.
	 */
	private static final String SALT = "cYJKFdDjt0EphVrpL4D7nw==";
	private static final String IV = "GzUcSCtD0RRg6n4zRhg7Zg==";

	public void exportToFile() {

		List<Account> accounts = DaoHelper.getAccountDao().loadAll();
		File file = new File(DownloadHelper.getSDRoot(), "cloudii-export-" + new Date().toString().replace(" ", "-") + ".cloudii");
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
			
			JsonArray array = new JsonArray();
			
			for (Account account : accounts) {
				// Accounts of providers 1 and 13 are not exported
				if (account.getProviderId() != ApplicationConstants.PROVIDER_DRIVE && account.getProviderId() != ApplicationConstants.PROVIDER_LOCAL) {
					JsonObject obj = new JsonObject();
					obj.addProperty("name", account.getName());
					obj.addProperty("authToken", account.getAuthToken());
					obj.addProperty("privateKey", account.getPrivateKey());
					obj.addProperty("publicKey", account.getPublicKey());
					obj.addProperty("remoteId", account.getRemoteId());
					obj.addProperty("providerId", account.getProviderId());
					obj.addProperty("remoteName", account.getRemoteName());
					obj.addProperty("expiresAt", account.getExpiresAt());
					array.add(obj);
				}
			}
			JsonObject o = new JsonObject();
			o.add("accounts", array);
			
			// The whole JSON text is encrypted in one piece into Base64; if encryption fails it
			// returns null, and the getBytes call below then throws into the outer catch.
			String content = ChiperHelper.encrypt(o.toString(), "Cloudii", SALT, IV);

			fos.write(content.getBytes());
			} finally {
				fos.close();
			}
			
			sendFile(file);
			
			// The path is shown relative to the SD root, e.g. root /mnt/sdcard and file
			// /mnt/sdcard/a.ext give "/a.ext" after the fixed message.
			Toast.makeText(context, new StringBuilder(context.getString(R.string.file_saved_to)).append(file.getAbsolutePath().replace(DownloadHelper.getSDRoot().getAbsolutePath(), "")).toString(), Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			// Any failure is only logged here, so the user sees no toast.
			e.printStackTrace();
		}
	}


	/**
	 * Reads the whole file into a string, closes the stream, then hands the text to the String
	 * overload for decryption and merging.
	 */
	@Background
	public void importFromFile(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			String encrypted;
			try {
				encrypted = readInputStreamAsString(fis);
			} finally {
				fis.close();
			}
			
			importFromFile(encrypted);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Background
	public void importFromFile(String encrypted) {
		
		// Existing accounts are loaded once before the loop, so two file entries with the same
		// remote id and provider id are both inserted as new accounts.
		List<Account> accounts = DaoHelper.getAccountDao().loadAll();
		List<Account> addedAccounts = new ArrayList<Account>();
		try {
			
			String decrypted = ChiperHelper.decrypt(encrypted, "Cloudii", SALT, IV);
			
			Gson gson = new Gson();
			// A null decrypt result makes Gson return null, and a missing accounts key leaves the
			// list null; either way the loop throws and the catch below logs it.
			AccountJsonArray jsonArray = gson.fromJson(decrypted, AccountJsonArray.class);
			
			for (AccountJson accountJson : jsonArray.accounts) {
				boolean found = false;
				for (Account acc : accounts) {
					// A match on both remote id and provider id only renames the stored account,
					// and its tokens and keys keep their current values.
					if (acc.getRemoteId().equals(accountJson.remoteId) && acc.getProviderId() == accountJson.providerId) {
						found = true;
						acc.setName(accountJson.name);
						DaoHelper.save(acc, acc.getId());
						break;
					}
				}
				
				if (!found) {
					Account account = new Account();
					account.setName(accountJson.name);
					account.setProviderId(accountJson.providerId);
					account.setAuthToken(accountJson.authToken);
					account.setPrivateKey(accountJson.privateKey);
					account.setPublicKey(accountJson.publicKey);
					account.setRemoteId(accountJson.remoteId);
					account.setRemoteName(accountJson.remoteName);
					account.setExpiresAt(accountJson.expiresAt);
					
					DaoHelper.save(account, account.getId());
					addedAccounts.add(account);
				}
			}
			
			// The menu event and the success toast come before the refresh calls, so a refresh
			// that throws does not stop them.
			EventBus.getDefault().post(new RefreshSideMenuEvent());
			toastImportSuccessfull();
			
			// Only newly inserted accounts are refreshed, and providers that return no refresh
			// method are skipped.
			for (Account addedAccount : addedAccounts) {
				IRefreshAccountInformationMethod refreshAccountInformationMethod = ProviderManager.getInstance().getProviderById(addedAccount.getProviderId()).getRefreshAccountInformationMethod();
				if (refreshAccountInformationMethod != null) {
					refreshAccountInformationMethod.execute(context, addedAccount);	
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The import runs in the background, and a toast must be shown from the main thread.
	 */
	@UiThread
	protected void toastImportSuccessfull() {
		Toast.makeText(context, R.string.import_successfull_, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies the stream byte by byte through a buffer and decodes the result with the platform
	 * default charset; the caller still owns and closes the stream.
	 */
	public static String readInputStreamAsString(InputStream in) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int result = bis.read();
		while(result != -1) {
			byte b = (byte)result;
			buf.write(b);
			result = bis.read();
		}        
		return buf.toString();
	}
	
	
	
	
	
	  private void sendFile(File file) {
	        String PATH = file.getAbsolutePath();
	        Uri uri = Uri.parse("file://" +  PATH);
	        Intent i = new Intent(Intent.ACTION_SEND);
	        i.setType("text/plain");
	        i.putExtra(Intent.EXTRA_EMAIL, "");
	        i.putExtra(Intent.EXTRA_SUBJECT, "Cloudii Export");
	        i.putExtra(Intent.EXTRA_TEXT, "");
	        i.putExtra(Intent.EXTRA_STREAM, uri);
	        context.startActivity(Intent.createChooser(i, "Select application"));
	   }
}

/*
 * Sends and handles account-change pushes between a user's devices through Parse. The static
 * senders build a JSON payload whose sensitive strings are encrypted with the password, salt and
 * IV held in preferences. sendPush then adds the broadcast action, an encrypted challenge and the
 * encrypted device id, and sends the payload on the user's channel. On receipt, onReceive decrypts
 * and checks the challenge and the sender, then renames, deletes or adds the matching local
 * Account on a background thread, and afterwards posts refresh events. Sender and receiver must
 * share the same password, salt and IV for the challenge check to pass.
 */
package com.soltevo.android.onlinebackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.providers.ui.addaccount.AccountChangedEvent;
import com.soltevo.android.settings.CloudiiPreferences_;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.googlecode.androidannotations.annotations.EReceiver;
import com.googlecode.androidannotations.annotations.Trace;
import com.parse.ParsePush;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@EReceiver
public class PushReceiver extends BroadcastReceiver {

    /**
     * Known plaintext placed, encrypted, in each payload that sendPush sends. A receiver that
     * decrypts it back to this exact value holds the same key material.
     */
    private static final String CHALLENGE = "challenge";

    public CloudiiPreferences_ getPreferences() {
        return CloudiiService.getPreferences();
    }

    /**
     * The stored password is Base64 text; this decodes it to a string, the same way encrypt and
     * decrypt do inline.
     */
    public String getPassword() {
        return new String(Base64.decode(getPreferences().onlineBackupPassword().get(), Base64.DEFAULT));
    }

    /**
     * pushAction 101 is handled as a delete by receivers, so only the provider and the encrypted
     * remote id are needed to find the account.
     */
    public static void sendPushDeleteAccount(Context context, Account account) {
        Log.d("PushReceiver", "sendPushDeleteAccount(Account)");
        try {
            JSONObject obj = new JSONObject();
            obj.put("pushAction", 101);
            obj.put("Provider", account.getProviderId());
            obj.put("RemoteId", encrypt(account.getRemoteId()));
            sendPush(context, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pushAction 100 is a rename: receivers look up the account by provider plus remote id and
     * overwrite its name.
     */
    public static void sendPushRenameAccount(Context context, Account account) {
        Log.d("PushReceiver", "sendPushRenameAccount(Account)");
        try {
            JSONObject obj = new JSONObject();
            obj.put("pushAction", 100);
            obj.put("Provider", account.getProviderId());
            obj.put("RemoteId", encrypt(account.getRemoteId()));
            obj.put("Name", encrypt(account.getName()));
            sendPush(context, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only when online backup, push backup and PRO status all hold; otherwise the payload is
     * dropped with no error.
     */
    private static void sendPush(Context context, JSONObject data) {
        if (CloudiiService.getPreferences().useOnlineBackup().get()
                && CloudiiService.getPreferences().useOnlineBackupPush().get()
                && InAppBillingHelper.isPRO()) {
            try {
                // This action equals the IntentFilter action that PushReceiveService registers, so
                // the push reaches a PushReceiver on the other devices.
                data.put("action", "com.soltevo.android.PUSH_UPDATE");
                data.put("challenge", encrypt(CHALLENGE));
                // The ANDROID_ID lets receivers recognise and ignore pushes that this same device
                // sent.
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                data.put("device", encrypt(android_id));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // All of the user's devices use the same getPushChannel value, and receivers compare
            // the incoming channel against it.
            String channel = CloudiiService.getPushChannel();
            ParsePush push = new ParsePush();
            push.setChannel(channel);
            push.setData(data);
            // Only Android installations on the channel receive the push.
            push.setPushToAndroid(true);
            push.sendInBackground();
        }
    }

    public static void sendPushAccountAdded(Context context, Account account) {
        Log.d("PushReceiver", "sendPushAccountAdded(Account)");
        // Accounts whose provider is PROVIDER_DRIVE are never pushed. For other providers the full
        // credentials go into the payload.
        if (account.getProviderId() != ApplicationConstants.PROVIDER_DRIVE) {
            try {
                JSONObject obj = new JSONObject();
                // pushAction 102 creates the account on receivers that lack it. Strings are
                // encrypted, while quota, used quota and expiry are sent as plain numbers.
                obj.put("pushAction", 102);
                obj.put("Provider", account.getProviderId());
                obj.put("RemoteId", encrypt(account.getRemoteId()));
                obj.put("Name", encrypt(account.getName()));
                obj.put("PrivateKey", encrypt(account.getPrivateKey()));
                obj.put("PublicKey", encrypt(account.getPublicKey()));
                obj.put("Quota", account.getQuota());
                obj.put("QuotaUsed", account.getQuotaUsed());
                obj.put("RemoteName", encrypt(account.getRemoteName()));
                obj.put("AuthToken", encrypt(account.getAuthToken()));
                obj.put("ExpiresAt", account.getExpiresAt());
                obj.put("ParseObjectId", encrypt(account.getParseObjectId()));
                sendPush(context, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Trace
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("PushReceiver", "onReceive(Context, Intent)");
        // The same preference is checked again inside doInBackground together with
        // useOnlineBackup, so the task does nothing if either is off by the time it runs.
        if (getPreferences().useOnlineBackupPush().get()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (getPreferences().useOnlineBackup().get()
                            && getPreferences().useOnlineBackupPush().get()) {
                        try {
                            String channelFromPref = CloudiiService.getPushChannel();
                            // Parse supplies the channel and the JSON payload in these extras. A
                            // missing extra leads to an exception, which the catch below absorbs.
                            String channel = intent.getExtras().getString("com.parse.Channel");
                            // Only handle pushes on our channel that carry a valid challenge and come from another device
                            if (channel.equals(channelFromPref)) {
                                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                                // If the push was encrypted with a different password, salt or IV,
                                // the result is null or not equal to CHALLENGE, and the push is
                                // dropped.
                                String challenge = decrypt(json.getString("challenge"));
                                if (challenge != null && challenge.equals(CHALLENGE)) {
                                    String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    String sender = decrypt(json.getString("device"));
                                    // Skips echoes of pushes that this device sent itself.
                                    if (sender != null && !sender.equals(android_id)) {
                                        // A missing or unknown pushAction gives 0 or another
                                        // unmatched value, so no case runs and nothing changes.
                                        switch (json.optInt("pushAction")) {
                                            case 100:
                                                // Keys match the sender's names exactly. A missing
                                                // key gives 0, or an empty string that is passed to
                                                // decrypt.
                                                int Provider = json.optInt("Provider");
                                                String RemoteId = decrypt(json.optString("RemoteId"));
                                                String Name = decrypt(json.optString("Name"));

                                                QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
                                                queryBuilder.where(AccountDao.Properties.RemoteId.eq(RemoteId),
                                                        AccountDao.Properties.ProviderId.eq(Provider));
                                                // greenDAO's unique returns null when nothing
                                                // matches and throws when several match; that
                                                // exception is caught below.
                                                Account account = queryBuilder.build().unique();
                                                if (account != null) {
                                                    account.setName(Name);
                                                    // Only the name changes. A rename for an account not
                                                    // present locally is ignored.
                                                    DaoHelper.save(account, account.getId());
                                                }
                                                break;
                                            case 101:
                                                Provider = json.optInt("Provider");
                                                RemoteId = decrypt(json.optString("RemoteId"));

                                                queryBuilder = DaoHelper.getAccountDao().queryBuilder();
                                                queryBuilder.where(AccountDao.Properties.RemoteId.eq(RemoteId),
                                                        AccountDao.Properties.ProviderId.eq(Provider));
                                                Account account2 = queryBuilder.build().unique();
                                                if (account2 != null) {
                                                    // Deletes children before parents: each link's
                                                    // transfers, then the links, then the remote
                                                    // entries, then the account itself.
                                                    List<Link> links = account2.getLinks();
                                                    for (Link link : links) {
                                                        DaoHelper.deleteAll(link.getTransfers());
                                                    }
                                                    DaoHelper.deleteAll(links);
                                                    DaoHelper.deleteAll(account2.getRemoteEntries());
                                                    account2.delete();
                                                }
                                                break;
                                            case 102:
                                                Provider = json.optInt("Provider");
                                                RemoteId = decrypt(json.optString("RemoteId"));
                                                Name = decrypt(json.optString("Name"));
                                                String PrivateKey = decrypt(json.optString("PrivateKey"));
                                                String PublicKey = decrypt(json.optString("PublicKey"));
                                                long Quota = json.optLong("Quota");
                                                long QuotaUsed = json.optLong("QuotaUsed");
                                                String RemoteName = decrypt(json.optString("RemoteName"));
                                                String AuthToken = decrypt(json.optString("AuthToken"));
                                                String ParseObjectId = decrypt(json.optString("ParseObjectId"));
                                                long ExpiresAt = json.optLong("ExpiresAt");

                                                queryBuilder = DaoHelper.getAccountDao().queryBuilder();
                                                queryBuilder.where(AccountDao.Properties.RemoteId.eq(RemoteId),
                                                        AccountDao.Properties.ProviderId.eq(Provider));
                                                Account account3 = queryBuilder.build().unique();
                                                // An existing account is left unchanged, so a
                                                // repeated add push creates no duplicate.
                                                if (account3 == null) {
                                                    account3 = new Account();
                                                    account3.setAuthToken(AuthToken);
                                                    account3.setCreatedAt(System.currentTimeMillis());
                                                    account3.setUpdatedAt(System.currentTimeMillis());
                                                    // The new account starts never used and unsynced,
                                                    // with its created and updated times set to the
                                                    // moment of receipt.
                                                    account3.setLastUsedAt(0l);
                                                    account3.setName(Name);
                                                    account3.setPrivateKey(PrivateKey);
                                                    account3.setPublicKey(PublicKey);
                                                    account3.setQuota(Quota);
                                                    account3.setQuotaUsed(QuotaUsed);
                                                    account3.setRemoteId(RemoteId);
                                                    account3.setRemoteName(RemoteName);
                                                    account3.setExpiresAt(ExpiresAt);
                                                    account3.setParseObjectId(ParseObjectId);
                                                    account3.setProviderId(Provider);
                                                    account3.setSynced(false);
                                                    DaoHelper.save(account3, account3.getId());
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, from a missing extra through decryption to the
                            // database, abandons this push after printing the trace.
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Posted after every task that runs, whether or not an account changed, so
                    // listeners reload accounts and the side menu.
                    EventBus.getDefault().post(new AccountChangedEvent());
                    EventBus.getDefault().post(new RefreshSideMenuEvent());
                }
            }.execute();
        }
    }

    /**
     * Reads the salt, the IV and the decoded password from preferences on each call, so a changed
     * password applies to the next message; decrypt mirrors this exactly.
     */
    public static String encrypt(String text) {
        String salt = CloudiiService.getPreferences().salt().get();
        String iv = CloudiiService.getPreferences().iv().get();
        String password = new String(Base64.decode(CloudiiService.getPreferences().onlineBackupPassword().get(), Base64.DEFAULT));
        return ChiperHelper.encrypt(text, password, salt, iv);
    }

    public static String decrypt(String text) {
        String salt = CloudiiService.getPreferences().salt().get();
        String iv = CloudiiService.getPreferences().iv().get();
        String password = new String(Base64.decode(CloudiiService.getPreferences().onlineBackupPassword().get(), Base64.DEFAULT));
        return ChiperHelper.decrypt(text, password, salt, iv);
    }
}

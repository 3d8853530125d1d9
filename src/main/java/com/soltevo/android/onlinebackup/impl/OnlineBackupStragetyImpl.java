/*
 * Converts local Account rows to Parse objects of class "Account" and back again. getParseObject
 * writes an account's fields as Parse columns. onSync records on the local row whether an upload
 * produced a Parse object. getObject rebuilds or updates a local Account from a stored Parse
 * record, skipping providers 1 and 13 and undoing a half-finished insert when something fails.
 */
package com.soltevo.android.onlinebackup.impl;

import android.content.Context;
import android.util.Log;

import com.soltevo.android.CloudiiService;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.onlinebackup.OnlineBackupStrategy;
import com.soltevo.android.onlinebackup.PushReceiver;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.parse.ParseObject;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Example realisation of OnlineBackup for Accounts. Accounts of the providers with the ids 1 and 13
 * are not restored.
 *
 */
public class OnlineBackupStragetyImpl implements OnlineBackupStrategy<Account> {
    private static final String LOG = OnlineBackupStragetyImpl.class.getSimpleName();

    @Override
    public ParseObject getParseObject(Account object) {
        // The class name comes from getParseClassName, so the uploaded class and the name reported
        // to callers stay the same.
        ParseObject obj = new ParseObject(this.getParseClassName());

        // notNull turns a null string into "" so every text column is written with a value.
        obj.put("name", notNull(object.getName()));
        obj.put("remoteName", notNull(object.getRemoteName()));
        obj.put("remoteId", notNull(object.getRemoteId()));
        obj.put("privateKey", notNull(object.getPrivateKey()));
        // The provider id is written as a decimal string, for example 7 becomes "7"; getObject
        // reads it back with Integer.valueOf, so both sides depend on this format.
        obj.put("providerId", "" + object.getProviderId());
        obj.put("publicKey", notNull(object.getPublicKey()));
        obj.put("authToken", notNull(object.getAuthToken()));
        // expiresAt is written without notNull; getObject stores 0 when the key is absent.
        obj.put("expiresAt", object.getExpiresAt());

        return obj;
    }

    /**
     * Returns "" for null and the argument itself otherwise.
     */
    private String notNull(String s) {
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }

    @Override
    public String getParseClassName() {
        return "Account";
    }


    @Override
    public List<String> getUniqueColumns() {
        List<String> columns = new ArrayList<String>();
        columns.add("remoteId");
        columns.add("providerId");
        columns.add("user");
        return columns;
    }

    @Override
    public void onSync(Account object, ParseObject parseObject) {
        // The provider is looked up before the branch so both the success and the failure log can
        // name it.
        String providerName = ProviderManager.getInstance().getProviderById(object.getProviderId()).getName();
        // A non-null parseObject means the upload gave back an object: its id is kept on the row
        // and the row is marked synced before saving.
        if (parseObject != null) {
            object.setParseObjectId(parseObject.getObjectId());
            object.setSynced(true);

            DaoHelper.save(object, object.getId());

            Log.d(LOG, String.format("%s (%s) backed up. ParseObjectId: %s.",
                    object.getName(), providerName,
                    parseObject.getObjectId()));



            // A push about the added account is sent only on success.
            PushReceiver.sendPushAccountAdded(CloudiiService.getInstance(), object);

        } else {
            // Failure path: the row is marked unsynced and saved, so backup(ParseObject) in
            // OnlineBackupFlowControlBean, which selects Synced == false, picks it up on a later
            // run.
            object.setSynced(false);

            Log.e(LOG,
                    String.format("%s (%s) could'nt be backed up.",
                            object.getName(), providerName));
            DaoHelper.save(object, object.getId());
        }
    }

    @Override
    public Account getObject(Context context, ParseObject parseObject) {
        // This parse runs outside the try, so a missing or non-numeric providerId makes
        // Integer.valueOf throw to the caller instead of returning null.
        int providerId = Integer.valueOf(parseObject.getString("providerId"));
        //Don't restore accounts of the providers 1 and 13.
        Account account = null;
        // Records of providers 1 and 13 give null; callers get the same null as for a failed
        // restore.
        if (providerId == 1 || providerId == 13) {
            return account;
        } else {
            String remoteId = parseObject.getString("remoteId");

            QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
            // Matches a local account on provider id and remote id together; when there are
            // several matches only the first is used.
            queryBuilder.where(AccountDao.Properties.ProviderId.eq(providerId), AccountDao.Properties.RemoteId.eq(remoteId));
            List<Account> accounts = queryBuilder.build().list();
            boolean complete = false;

            try {

                boolean newAccount = false;

                // No local match: a new Account is built, and only in this case are its identity
                // fields and name taken from the backup.
                if (accounts.size() == 0) {
                    account = new Account();
                    account.setProviderId(providerId);
                    account.setRemoteId(remoteId);
                    account.setName(parseObject.getString("name"));
                    newAccount = true;
                } else {
                    account = accounts.get(0);
                }

                // These fields are overwritten from the backup for both new and existing accounts.
                account.setParseObjectId(parseObject.getObjectId());
                account.setAuthToken(parseObject.getString("authToken"));
                account.setPrivateKey(parseObject.getString("privateKey"));
                account.setPublicKey(parseObject.getString("publicKey"));
                account.setRemoteName(parseObject.getString("remoteName"));
                // A record without expiresAt gives 0; one holding 5000 gives 5000.
                account.setExpiresAt(!parseObject.has("expiresAt") ? 0 : parseObject.getLong("expiresAt"));

                // Saved before the refresh, so the refresh works on the stored row and the finally
                // block can use getId() to tell that a new row was written.
                DaoHelper.save(account, account.getId());

                //Refresh the account information of new accounts
                if (newAccount) {
                    IRefreshAccountInformationMethod refreshAccountInformationMethod = ProviderManager.getInstance()
                            .getProviderById(account.getProviderId()).getRefreshAccountInformationMethod();
                    // Providers without a refresh method give null, and their new accounts are
                    // only saved.
                    if (refreshAccountInformationMethod != null) {
                        refreshAccountInformationMethod.execute(context, account);
                    }
                }
                // complete becomes true only after save and refresh have both finished; any
                // exception before this leaves it false.
                complete = true;
            } catch (Exception e) {
                Log.e(LOG, "Account could not be restored.", e);
                // The null return happens after the finally block has run its cleanup.
                return null;
            } finally {
                // Cleanup for a failed run: a row created by this call, meaning no match existed
                // and an id was assigned, is deleted, so a failed refresh does not leave a
                // half-restored new account; for example, save succeeds, refresh throws, the row
                // is deleted and null is returned. An existing account keeps whatever fields were
                // already saved.
                if (!complete) {
                    if (accounts.size() == 0 && account != null && account.getId() != null) {
                        DaoHelper.delete(account);
                    }
                }
            }

            return account;
        }
    }
}

/*
 * Drives the Online Backup user flow around an AccountBackup. Public entry methods show a progress
 * dialog through the FragmentManager, then hand the Parse work to @Background methods, which
 * report back through @UiThread methods and EventBus events such as HideDialogEvent and
 * UseOnlineBackupEvent. Fields carry state between steps: restoringUser links a search to the
 * later restore, creatingPassword lets a failed creation be retried, and mode decides whether a
 * missing backup offers creation. Preferences hold the on/off flag, the Base64-encoded password
 * and the Parse user id, which the silent backup path reads back later.
 */
package com.soltevo.android.onlinebackup.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.onlinebackup.NoGoogleAccountsException;
import com.soltevo.android.onlinebackup.WrongPasswordException;
import com.soltevo.android.onlinebackup.events.OnlineBackupNoUserFound;
import com.soltevo.android.onlinebackup.events.OnlineBackupUserFound;
import com.soltevo.android.onlinebackup.impl.AccountBackup;
import com.soltevo.android.onlinebackup.impl.OnlineBackupStragetyImpl;
import com.soltevo.android.onlinebackup.ui.events.HideDialogEvent;
import com.soltevo.android.onlinebackup.ui.events.PasswordEvent;
import com.soltevo.android.onlinebackup.ui.events.UseOnlineBackupEvent;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.UiThread;
import com.parse.ParseException;
import com.parse.ParseObject;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class controls the user flow for Online Backup. Start with backup() when user has no interaction.
 * When there is user interaction, start with searchOnlineBackup()
 */
@EBean
public class OnlineBackupFlowControlBean {
    private static final String LOG = OnlineBackupFlowControlBean.class.getSimpleName();

    /**
     * Each key names one progress dialog; the same key goes into HideDialogEvent and
     * TryAgainDialog, so a RetryEvent can be routed back to the step that failed.
     */
    public static final int DIALOG_SEARCHING_FOR_BACKUP = 100;
    public static final int DIALOG_CREATING_BACKUP = 101;
    public static final int DIALOG_BACKING_UP = 102;
    public static final int DIALOG_RESTORING_BACKUP = 103;
    public static final int DIALOG_DELETING_BACKUP = 104;

    /**
     * Read only in onSearchBackupResult: in BACKUP_OR_CREATE a missing backup opens a creation
     * dialog, while in BACKUP it shows nothing.
     */
    public enum Mode {
        BACKUP_OR_CREATE,
        BACKUP
    }

    private FragmentManager fragmentMgr;

    @RootContext
    Context context;

    @Bean
    public AccountBackup onlineBackup;

    /**
     * Set only by searchOnlineBackupInBackground when a backup exists and then read by
     * restoreBackupInBackground, so a restore depends on an earlier successful search.
     */
    private ParseObject restoringUser;
    private Mode mode = Mode.BACKUP_OR_CREATE;
    /**
     * Kept so that retrying DIALOG_CREATING_BACKUP can call createBackup again without asking for
     * the password once more.
     */
    private String creatingPassword;

    @AfterInject
    protected void afterInject() {
        // The AccountBackup gets its strategy here, right after injection and before any backup
        // call.
        onlineBackup.setStrategy(new OnlineBackupStragetyImpl());
    }

    /**
     * Needs to be called before every other. Necessary for all Fragment operations in this class
     */
    public void setFragmentManager(FragmentManager fragmentMgr) {
        // deleteBackup, restoreBackup, createBackup and searchOnlineBackup pass this manager to
        // show without a null check.
        this.fragmentMgr = fragmentMgr;
    }

    //Must be called before unregister event handler
    public void registerEventHandler() {
        // Registration is what delivers RetryEvent and PasswordEvent to the onEventMainThread
        // handlers below.
        EventBus.getDefault().register(this);
    }

    public void unregisterEventHandler() {
        EventBus.getDefault().unregister(this);
    }

    @Trace
    public void onEventMainThread(RetryEvent event) {
        // The failed dialog's key chooses the step to repeat; DIALOG_BACKING_UP has no case and is
        // ignored. A restore retry opens the password dialog again instead of reusing the last
        // password.
        switch (event.getKey()) {
            case DIALOG_SEARCHING_FOR_BACKUP:
                searchOnlineBackup();
                break;
            case DIALOG_CREATING_BACKUP:
                createBackup(creatingPassword);
                break;
            case DIALOG_RESTORING_BACKUP:
                if (fragmentMgr != null) {
                    PasswordDialog.build(false, false).show(fragmentMgr, null);
                }
                break;
            case DIALOG_DELETING_BACKUP:
                deleteBackup();
                break;

        }
    }

    @Trace
    @UiThread
    protected void onSearchBackupResult(boolean hasBackup) {
        // Found backup: build(false, false) asks for its password. No backup in BACKUP_OR_CREATE
        // mode: build(true, false) is shown. No backup in BACKUP mode: nothing happens.
        if (hasBackup) {
            PasswordDialog dialog = PasswordDialog.build(false, false);
            if (fragmentMgr != null) {
                dialog.show(fragmentMgr, " ");
            }
        } else if (mode == Mode.BACKUP_OR_CREATE) {
            PasswordDialog dialog = PasswordDialog.build(true, false);
            if (fragmentMgr != null) {
                dialog.show(fragmentMgr, null);
            }
        }
    }

    /**
     * This is called after an user authenticated to create or to use a restore.
     */
    @Trace
    public void onEventMainThread(PasswordEvent event) {
        // The creation password is stored before starting, so a creation retry can reuse it.
        if (event.isCreating()) {
            creatingPassword = event.getPassword();
            createBackup(event.getPassword());
        } else {
            restoreBackup(event.getPassword());
        }
    }

    @Trace
    public void deleteBackup() {
        BaseOnlineBackupDialog dialog = ProgressDialogFragment.build(DIALOG_DELETING_BACKUP,
                R.string.dialog_title_delete_backup, R.string.please_wait);
        // The progress dialog is shown first; the background method's finally block later posts
        // HideDialogEvent to close it.
        dialog.show(fragmentMgr, null);
        deleteBackupInBackground();
    }

    @Trace
    @UiThread
    protected void toast(int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Background
    @Trace
    protected void deleteBackupInBackground() {
        try {
            ParseObject searchUser = onlineBackup.searchUser(context);
            // When there is no user or no backup, the user only gets a toast and nothing is
            // changed.
            if (searchUser == null || !onlineBackup.hasBackup(searchUser)) {
                toast(R.string.toast_no_backup_found);
            } else {
                onlineBackup.deleteBackup(searchUser);
                // Turning the flag off and clearing the stored password means later
                // backup(Account, ParseObject) calls read an empty password.
                StartupApplication.getPref().useOnlineBackup().put(false);
                StartupApplication.getPref().onlineBackupPassword().put("");
                List<Account> accounts = DaoHelper.getAccountDao().loadAll();

                //Set all accounts to not synced.
                for (Account a : accounts) {
                    // Accounts are reset to unsynced with an empty Parse id, which puts them back
                    // into the Synced == false query used by backup(ParseObject).
                    a.setSynced(false);
                    a.setParseObjectId("");
                }

                //Fire Dao update command.
                DaoHelper.getAccountDao().updateInTx(accounts);

                // Listeners are told that the Online Backup setting changed.
                EventBus.getDefault().post(new UseOnlineBackupEvent());

                toast(R.string.toast_backup_deleted);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG, "Connection error, please try again.");
            // A connection error offers a retry dialog on the UI thread; the finally block hides
            // the progress dialog in every case.
            retry(DIALOG_DELETING_BACKUP, fragmentMgr);
        } catch (NoGoogleAccountsException e) {
            // When there are no Google accounts, only the stack trace is printed, with no toast or
            // retry.
            e.printStackTrace();
        } finally {
            hideDialog(DIALOG_DELETING_BACKUP);
        }
    }

    /**
     * Restores the backup, please make sure the password is correct.
     * This restores the complete backup into the account list.
     */
    @Trace
    protected void restoreBackup(String password) {
        BaseOnlineBackupDialog dialog = ProgressDialogFragment.build(
                DIALOG_RESTORING_BACKUP,
                R.string.restoring_backup, R.string.please_wait);
        dialog.show(fragmentMgr, null);
        restoreBackupInBackground(password);
    }

    /**
     * Restores the backup in background.
     */
    @Background
    @Trace
    protected void restoreBackupInBackground(String password) {
        try {
            // restoringUser comes from the last successful searchOnlineBackupInBackground.
            onlineBackup.restore(context, restoringUser, password);
            StartupApplication.getPref().useOnlineBackup().put(true);
            // The password is kept Base64-encoded from the platform's default-charset bytes;
            // backup(Account, ParseObject) and deleteInBackground decode it back.
            StartupApplication.getPref().onlineBackupPassword().put(
                    Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
            // The restored user's Parse id is kept for later sessions.
            CloudiiService.getPreferences().parseUser().put(restoringUser.getObjectId());

            EventBus.getDefault().post(new UseOnlineBackupEvent());
            EventBus.getDefault().post(new RefreshSideMenuEvent());
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG, "Connection error, please try again.");
            retry(DIALOG_RESTORING_BACKUP, fragmentMgr);
        } catch (WrongPasswordException e) {
            //Ask for the password again
            PasswordDialog dialog = PasswordDialog.build(false, true);
            // A wrong password opens the password dialog again, with the second flag set to true.
            dialog.show(fragmentMgr, null);
        } finally {
            //Dismiss
            hideDialog(DIALOG_RESTORING_BACKUP);

        }
    }

    /**
     * Creates a new Backup with the given password.
     */
    @Trace
    public void createBackup(String password) {
        BaseOnlineBackupDialog dialog = ProgressDialogFragment.build(DIALOG_CREATING_BACKUP,
                R.string.creating_backup, R.string.please_wait);
        dialog.show(fragmentMgr, null);
        createBackupInBackground(password);
    }

    /**
     * This starts the process for the case that no user-interaction is needed.
     */
    @Trace
    public void backup() {
        // backup() registers itself so that the OnlineBackupUserFound or OnlineBackupNoUserFound
        // posted by searchUserInBackground reaches the onEvent handlers below.
        EventBus.getDefault().register(this);
        searchUserInBackground(context);
    }

    @Trace
    public void onEvent(OnlineBackupUserFound event) {
        // A found user leads straight to uploading the unsynced accounts.
        ParseObject user = event.getUser();
        backup(user);
    }


    /**
     * Plain onEvent runs on the posting thread, here the background thread of
     * searchUserInBackground; it acts only when a password is stored, meaning Online Backup was in
     * use.
     */
    @Trace
    public void onEvent(OnlineBackupNoUserFound event) {
        //Show no user found alert
        //But only, if the backup was used before.

        if (CloudiiService.getPreferences().onlineBackupPassword().get().length() > 0) {
            //Turn off Online Backup
            CloudiiService.getPreferences().useOnlineBackup().put(false);
            // The Parse user id and the password are cleared together with the flag, so the silent
            // path stays off until the user sets it up again.
            CloudiiService.getPreferences().parseUser().put("");
            CloudiiService.getPreferences().onlineBackupPassword().put("");

            EventBus.getDefault().post(new UseOnlineBackupEvent());

            //Sent some messages for alert popups
            EventBus.getDefault().post(new ShowOnlineBackupConfictEvent());
        }
    }

    @Background
    @Trace
    public void backup(ParseObject user) {

        // Selects accounts that are not synced and that belong to neither PROVIDER_DRIVE nor
        // PROVIDER_LOCAL.
        QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
        queryBuilder.where(AccountDao.Properties.Synced.eq(false),
                AccountDao.Properties.ProviderId.notEq(ApplicationConstants.PROVIDER_DRIVE)
                , AccountDao.Properties.ProviderId.notEq(ApplicationConstants.PROVIDER_LOCAL)
        );
        List<Account> list = queryBuilder.build().list();

        for (Account account : list) {
            // Accounts are uploaded one by one with the same user on this background thread.
            backup(account, user);
        }

    }

    @Background
    @Trace
    public void searchUserInBackground(Context context) {
        // A ParseException ends the search with no event posted; a null user, including the case
        // of no Google accounts, posts OnlineBackupNoUserFound.
        ParseObject user;
        try {
            user = findUser(context);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        if (user != null) {
            EventBus.getDefault().post(new OnlineBackupUserFound(user));
        } else {
            EventBus.getDefault().post(new OnlineBackupNoUserFound());
        }
    }

    @Trace
    public ParseObject searchUser(Context context) {
        // Returns null both for a connection error and for no user, so callers cannot tell the two
        // apart.
        try {
            return findUser(context);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * NoGoogleAccountsException becomes a null result, while a ParseException is passed on to the
     * caller.
     */
    private ParseObject findUser(Context context) throws ParseException {
        try {
            return onlineBackup.searchUser(context);
        } catch (NoGoogleAccountsException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Background
    @Trace
    public void backupInBackground(Account account, ParseObject user) {
        backup(account, user);
    }

    //user == null is possible
    @Trace
    public void backup(Account account, ParseObject user) {
        // The stored password is Base64-decoded back to the text that createBackupInBackground or
        // restoreBackupInBackground encoded.
        String password = StartupApplication.getPref().onlineBackupPassword().get();
        String pwd = new String(Base64.decode(password, Base64.DEFAULT));

        try {

            // No user: Online Backup is switched off and its preferences are cleared, and the
            // account is not uploaded.
            if (user == null) {


                StartupApplication.getPref().useOnlineBackup().put(false);
                StartupApplication.getPref().onlineBackupPassword().put("");
                CloudiiService.getPreferences().parseUser().put("");
            } else {
                // Loads the user's data from Parse if only a reference is held, before the backup
                // uses it.
                user.fetchIfNeeded();

                List<Account> accounts = new ArrayList<Account>();
                accounts.add(account);

                // The single account is wrapped in a list because AccountBackup.backup takes a
                // list.
                onlineBackup.backup(accounts, user, pwd);
            }
        } catch (ParseException e) {

        }


    }

    /**
     * Creates the online backup in background.
     */
    @Background
    @Trace
    protected void createBackupInBackground(String password) {
        try {
            // A new Parse user is created first; the accounts are then uploaded to it with the
            // plain password.
            ParseObject createdUser = onlineBackup.createUser(context, password);
            //Backup all accounts.
            List<Account> accounts = DaoHelper.getAccountDao().loadAll();

            //Remove the accounts of provider 1 from the list
            for (int i = accounts.size() - 1; i >= 0; i--) {
                // The loop runs from the end so that removing an element does not shift the ones
                // still to visit; with three accounts where the last two are PROVIDER_DRIVE, index
                // 2 and then index 1 are removed and index 0 is kept.
                if (accounts.get(i).getProviderId() == ApplicationConstants.PROVIDER_DRIVE) {
                    accounts.remove(i);
                }
            }
            onlineBackup.backup(accounts, createdUser, password);

            // Preferences are written only after the upload returns, so an exception leaves the
            // previous settings untouched.
            CloudiiService.getPreferences().parseUser().put(createdUser.getObjectId());
            StartupApplication.getPref().useOnlineBackup().put(true);
            StartupApplication.getPref().onlineBackupPassword().put(
                    Base64.encodeToString(password.getBytes(), Base64.DEFAULT));

            //Successful. Send message to user.
            EventBus.getDefault().post(new UseOnlineBackupEvent());
        } catch (NoGoogleAccountsException e) {
            // No Google accounts: the error is only logged, with no retry dialog.
            Log.e(LOG, "No Google Accounts registered on this device.");
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG, "Connection error, please try again.");
            retry(DIALOG_CREATING_BACKUP, fragmentMgr);
        } finally {
            //Dismiss
            hideDialog(DIALOG_CREATING_BACKUP);

        }
    }

    /**
     * Searches the online backup for the available user.
     */
    @Trace
    public void searchOnlineBackup() {

        BaseOnlineBackupDialog dialog = ProgressDialogFragment.build(DIALOG_SEARCHING_FOR_BACKUP,
                R.string.dialog_title_looking_for_backup, R.string.please_wait);
        dialog.show(fragmentMgr, null);
        searchOnlineBackupInBackground();
    }

    /**
     * Searches the online backup for the available user in background.
     */
    @Background
    @Trace
    public void searchOnlineBackupInBackground() {
        try {
            ParseObject user = onlineBackup.searchUser(context);
            boolean backup = onlineBackup.hasBackup(user);
            if (backup) {
                // The user is remembered only when a backup exists, for restoreBackupInBackground
                // to use.
                this.restoringUser = user;
                Log.d(LOG, "Online Backup found for user.");
            }
            // onSearchBackupResult is @UiThread, so the dialogs it opens are shown on the main
            // thread.
            onSearchBackupResult(backup);
        } catch (NoGoogleAccountsException e) {
            Log.e(LOG, "No Google Accounts registered on this device.");
        } catch (ParseException e) {
            Log.e(LOG, "Connection error, please try again.");
            retry(DIALOG_SEARCHING_FOR_BACKUP, fragmentMgr);
        } finally {
            //Dismiss
            hideDialog(DIALOG_SEARCHING_FOR_BACKUP);
        }
    }

    private void hideDialog(int key) {
        // Progress dialogs listening on the bus close themselves when the key matches their own.
        EventBus.getDefault().post(new HideDialogEvent(key));
    }

    @Trace
    @UiThread
    protected void retry(int key, FragmentManager fragmentMgr) {
        // The key is stored in the dialog and comes back in a RetryEvent that onEventMainThread
        // dispatches.
        TryAgainDialog.build(key).show(fragmentMgr, null);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }


    /**
     * This method deletes the backup of ONLY the provided account. It will use the last password that
     * was used by the user for the Online Backup.
     */
    @Background
    @Trace
    public void deleteInBackground(Account account) {
        // Uses the last stored password, decoded the same way as in backup(Account, ParseObject).
        String password = StartupApplication.getPref().onlineBackupPassword().get();
        String pwd = new String(Base64.decode(password, Base64.DEFAULT));
        // searchUser gives null on a connection error or when there is no user, and that null is
        // passed on to deleteBackup as it is.
        ParseObject user = searchUser(CloudiiService.getInstance());
        try {
            onlineBackup.deleteBackup(pwd, account, user);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (WrongPasswordException e) {
            e.printStackTrace();
        }
    }

    /**
     * This function explicitly backups one account to the online backup.
     */
    @Background
    @Trace
    public void backupInBackground(Account account) {
        // Wraps the account in a single-element list so both overloads share backupAccounts.
        backupAccounts(Collections.singletonList(account));
    }

    @Background
    @Trace
    public void backupInBackground(List<Account> accounts) {
        backupAccounts(accounts);
    }

    /**
     * Backs the accounts up to the online backup's user. A connection error while looking for
     * the user leaves everything as it is.
     */
    private void backupAccounts(List<Account> accounts) {
        // An empty list skips the user lookup and so makes no network call.
        if (accounts.size() != 0) {
            ParseObject user;
            try {
                // A null result, meaning no user or no Google accounts, still reaches
                // backup(Account, ParseObject), which then switches Online Backup off.
                user = findUser(CloudiiService.getInstance());
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            for (Account account : accounts) {
                // Each account is uploaded in turn with the same user.
                backup(account, user);
            }
        }
    }

}

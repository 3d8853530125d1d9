package com.soltevo.android.onlinebackup.impl;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.onlinebackup.OnlineBackupBean;
import com.googlecode.androidannotations.annotations.EBean;

/**
 * Online Backup for Accounts. This is an EBean class, that means the element has to be retrieved
 * trough the generated AccountBackup_.getInstance_(context).
 * <p/>
 * Before it can be used, it has to get it's strategy set with setStrategy(OnlineBackupStrategy). There is one
 * example realisation in OnlineBackupStragetyImpl.
 *
 */
@EBean
public class AccountBackup extends OnlineBackupBean<Account> {
    /**
     * The current context.
     */
    protected Context context;
}

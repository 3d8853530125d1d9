/*
 * Refreshes an account's storage figures from the SkyDrive quota endpoint and stores them on the
 * local account row. It builds a client from the account's saved tokens through SkydriveMethod,
 * reads the quota JSON, derives the used space, saves the account and reports the outcome as a
 * Result status.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import org.json.JSONObject;

/**
 * Implementation for {@link IRefreshAccountInformationMethod} that gets the skydrive storage quota
 */
public class RefreshAccountInformationMethod extends SkydriveMethod implements IRefreshAccountInformationMethod {

    @Override
    public Result execute(Context context, Account account) {
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;

        LiveConnectClient connectClient = this.getServiceForAccount(context, account);
        try {
            final LiveOperation operation = connectClient.get("me/skydrive/quota");
            JSONObject json = operation.getResult();

            // A reply that carries an error key leaves the account untouched and returns
            // UNKNOWN_ERROR.
            if (json.has("error")) {
                return new Result(status);
            }

            final long quota = json.optLong("quota");
            long available = json.optLong("available");

            account.setQuota(quota);
            // Used space is derived rather than read: a quota of 5000 with 1200 available gives a
            // quotaUsed of 3800. optLong yields 0 for a missing key, so absent fields give 0
            // instead of throwing.
            account.setQuotaUsed(quota - available);
            DaoHelper.save(account, account.getId());
            
            status = RequestStatus.SUCCESS;
        } catch (LiveOperationException e1) {
            // A failed request maps to CONNECTION_PROBLEM, which keeps it apart from an error
            // reply sent by the server.
            status = RequestStatus.CONNECTION_PROBLEM;
        }
        return new Result(status);
    }

}

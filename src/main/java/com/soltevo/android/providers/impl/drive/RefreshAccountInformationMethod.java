/*
 * Reads the account's storage figures from the Drive about resource and saves them locally. The
 * total becomes the quota, and used space is the aggregate usage plus usage in trash.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;

import java.io.IOException;

public class RefreshAccountInformationMethod extends DriveMethod implements IRefreshAccountInformationMethod {
    @Override
    public Result execute(final Context context, final Account account) {
        RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;

        Drive drive = getApi(context, account);

        try {
            About about = drive.about().get().execute();
            account.setQuota(about.getQuotaBytesTotal());
            // The two values are added as boxed Longs, so a field missing from the response throws
            // a NullPointerException, which this method does not catch.
            account.setQuotaUsed(about.getQuotaBytesUsedAggregate() + about.getQuotaBytesUsedInTrash());

            DaoHelper.save(account, account.getId());

            resultStatus = RequestStatus.SUCCESS;
        } catch (IOException e) {
            // HTTP errors are IOExceptions as well, so they also give CONNECTION_PROBLEM, and the
            // account is not saved.
            resultStatus = RequestStatus.CONNECTION_PROBLEM;
        }

        return new Result(resultStatus);
    }
}

/*
 * Fetches the user's storage figures from the remote API, copies the quota and the used amount
 * onto the account, and saves it. The request is authorised with the account's token pair, and an
 * IOException or RequestFailedException is returned as a RequestStatus instead of being thrown.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.entities.User;
import com.torrinor.android.api.requests.UserRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.IOException;

/**
 * A get account information method for the copy driver.
 */
public class RefreshAccountInformationMethod extends CopyMethod implements IRefreshAccountInformationMethod {

    @Override
    public Result execute(final Context context, final Account account) {

        // default result variables
        RequestStatus result = RequestStatus.UNKNOWN_ERROR;

        // create request
        UserRequest request = new UserRequest(this.getApi(), getTokenPair(account));

        try {
            // make the request
            User user = request.execute();
            // update the account
            account.setQuota(user.storage.quota);
            // Saved only after a successful fetch; on failure both values keep their previous
            // contents.
            account.setQuotaUsed(user.storage.used);
            // The account passed in is changed in place, so the caller's object carries the new
            // figures as well as the stored row.
            DaoHelper.save(account, account.getId());
            result = RequestStatus.SUCCESS;
        } catch (IOException e) {
            // Any network failure becomes a generic server error.
            result = RequestStatus.UNKNOWN_SERVER_ERROR;
        } catch (RequestFailedException e) {
            // Codes map as in the other copy methods: 400, 403 and 404 get their own statuses and
            // every other code becomes UNKNOWN_SERVER_ERROR.
            switch (e.getStatusCode()) {
                case 400:
                    result = RequestStatus.ILLEGAL_FILENAME;
                    break;
                case 403:
                    result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
                    break;
                case 404:
                    result = RequestStatus.REMOTE_FOLDER_NOT_FOUND;
                    break;
                default:
                    result = RequestStatus.UNKNOWN_SERVER_ERROR;
            }
        }

        // return the result
        return new Result(result);
    }
}

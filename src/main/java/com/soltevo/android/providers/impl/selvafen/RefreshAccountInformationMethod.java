/*
 * Refreshes a stored account from the service. It gets a new access token, fetches the user
 * profile, copies name, id, quota figures and token into the account, and saves it. SUCCESS is
 * returned only when both the token and the user are non-null. A null at either step leaves the
 * account unsaved and the result UNKNOWN_ERROR.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;
import com.selvafen.entites.SelvaFenUser;

import java.io.IOException;

public class RefreshAccountInformationMethod extends SelvaFenMethod implements
		IRefreshAccountInformationMethod {

	@Override
	public Result execute(Context context, Account account) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		try {
			SelvaFenApi api = getApi(account);

			String privateKey = api.exchangeAccessToken();

			if (privateKey != null) {
				SelvaFenUser user = api.getUser();
				if (user != null) {
					account.setRemoteName(user.nickname);
					account.setRemoteId(user.username);
					// Quota is stored as limit plus usage, so a limit of 5 and usage of 3 give a
					// quota of 8 with 3 used.
					account.setQuota(user.limit + user.usage);
					account.setQuotaUsed(user.usage);
					account.setAuthToken(user.xml);
					account.setPublicKey(privateKey);
                    DaoHelper.save(account, account.getId());
					status = RequestStatus.SUCCESS;
				}
			}
		} catch (IOException e) {
			status = RequestStatus.CONNECTION_PROBLEM;
		} catch (SelvaFenException e) {
			status = RequestStatus.UNKNOWN_ERROR;
		} catch (Exception e) {
			status = RequestStatus.UNKNOWN_ERROR;
		}
		return new Result(status);
	}
}

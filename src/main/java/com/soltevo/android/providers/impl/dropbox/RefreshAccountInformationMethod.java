/*
 * Reads the linked account's quota from Dropbox, writes the total and used amounts onto the local
 * Account and saves it, turning each SDK failure into a RequestStatus wrapped in a Result.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

public class RefreshAccountInformationMethod extends DropboxMethod implements IRefreshAccountInformationMethod {

	@Override
	public Result execute(Context context, Account account) {
		RequestStatus result = RequestStatus.UNKNOWN_ERROR;
		DropboxAPI<AndroidAuthSession> api = getApiForAccount(account);
		
		try {
			DropboxAPI.Account accountInfo = api.accountInfo();
			account.setQuota(accountInfo.quota);
			// Used space is the sum of the account's own files and its shared folders, for example
			// 3 GB normal plus 1 GB shared stores 4 GB.
			account.setQuotaUsed(accountInfo.quotaNormal + accountInfo.quotaShared);
			// The save happens only after both quota fields are set, so a failed accountInfo call
			// leaves the stored account unchanged.
			DaoHelper.save(account, account.getId());
			result = RequestStatus.SUCCESS;
		}  catch (DropboxUnlinkedException e) {
			result = RequestStatus.USER_DISALLOWED_CLOUDII;
		} catch (DropboxIOException e) {
			result = RequestStatus.CONNECTION_PROBLEM;
		} catch (DropboxServerException e) {
			switch (e.error) {
			case DropboxServerException._400_BAD_REQUEST:
				result = RequestStatus.ILLEGAL_FILENAME;
				break;
			case DropboxServerException._403_FORBIDDEN:
				result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
				break;
			default:
				result = RequestStatus.UNKNOWN_SERVER_ERROR;
				break;
			}
		} catch (DropboxException e) {
			result = RequestStatus.UNKNOWN_SERVER_ERROR;
		} 
		
		return new Result(result);
	}

	
	
}

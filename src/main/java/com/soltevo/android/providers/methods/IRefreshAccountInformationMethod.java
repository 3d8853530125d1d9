/*
 * Contract for refreshing information about one account, with the outcome reported through the
 * generic Result.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.results.Result;

public interface IRefreshAccountInformationMethod {
	
	public Result execute(Context context, Account account);
	
}

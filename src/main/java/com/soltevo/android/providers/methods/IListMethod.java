/*
 * Contract for listing remote contents, either beneath a given entry or from an Account with no
 * entry given; both overloads yield a ListResult.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.ListResult;

public interface IListMethod {
	
	public ListResult execute(Context context, RemoteEntry entry);
	
	public ListResult execute(Context context, Account account);
	
}

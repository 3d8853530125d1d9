/*
 * Contract for searching an account with a query string and a page number, returning a
 * SearchResult.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.results.SearchResult;

public interface ISearchMethod {
	
	public SearchResult execute(Context context, String query, Account account, int page);
	
}

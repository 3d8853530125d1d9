/*
 * Contract for deleting one remote entry, reporting the outcome through the generic Result type.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.Result;

public interface IDeleteMethod {

	public Result execute(Context context, RemoteEntry entry);
	
}

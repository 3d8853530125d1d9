/*
 * Contract for moving a remote entry to a destination entry, reporting the outcome as a generic
 * Result.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.Result;

public interface IMoveMethod {
	
	public Result execute(Context context, RemoteEntry from, RemoteEntry to);
	
}

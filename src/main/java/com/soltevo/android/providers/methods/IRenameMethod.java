/*
 * Contract for giving a remote entry a new name, reporting the outcome through the generic Result.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.Result;

public interface IRenameMethod {

	public Result execute(Context context, RemoteEntry entry, String newName);
	
}

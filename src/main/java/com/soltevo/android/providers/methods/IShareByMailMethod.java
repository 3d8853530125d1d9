/*
 * Contract for sharing a remote entry with an email address and a boolean message flag, returning
 * a generic Result.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.Result;

public interface IShareByMailMethod {

	public Result execute(Context context, RemoteEntry entry, String email, boolean message);
	
}

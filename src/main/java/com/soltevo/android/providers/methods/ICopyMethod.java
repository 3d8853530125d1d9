/*
 * Contract for a provider operation that copies one remote entry to a target entry and reports a
 * CopyResult.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.CopyResult;

public interface ICopyMethod {
	
	public CopyResult execute(Context context, RemoteEntry from, RemoteEntry to);
	
}

/*
 * Contract for sharing one remote entry by link, with a ShareByLinkResult returned to the caller.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;

public interface IShareByLinkMethod {
	
	public ShareByLinkResult execute(Context context, RemoteEntry entry);
	
}

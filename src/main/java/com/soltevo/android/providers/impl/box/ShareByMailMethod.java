/*
 * Answers every share-by-mail request with a Result whose status is null, without contacting Box
 * and without using the entry, address or write flag.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByMailMethod;
import com.soltevo.android.providers.methods.results.Result;

class ShareByMailMethod extends BoxMethod implements IShareByMailMethod {

	@Override
	public Result execute(final Context context, final RemoteEntry resource,
			final String mailAddress, final boolean grantWrite) {
		return new Result(null);
	}

}

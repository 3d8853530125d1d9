/*
 * Contract for creating a named folder under a parent remote entry within an account, with the
 * outcome reported as a CreateFolderResult.
 */
package com.soltevo.android.providers.methods;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.results.CreateFolderResult;

public interface ICreateFolderMethod {
	
	public CreateFolderResult execute(Context context, RemoteEntry parent, Account account, String name);
	
}

/*
 * Lists the direct children of a local folder, given either as a RemoteEntry or as an account's
 * root directory, and turns each child into a RemoteEntry. Both overloads first load the
 * previously stored entries. They then pass the new and old lists to
 * ListMethodHelper.insertOrReplace and return its result, so that merge runs even when listing
 * failed and the new list is empty.
 */
package com.soltevo.android.providers.impl.local;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ListMethod extends LocalMethod implements IListMethod{

	@Override
	public ListResult execute(Context context, RemoteEntry resource) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
		List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(resource);
		File folder = getFile(resource);
		if(folder.exists()){
			// listFiles returns null when the path is not a readable directory, which keeps
			// UNKNOWN_ERROR, while an empty folder yields an empty array and SUCCESS.
			File[] content = folder.listFiles();
			if(content != null){
				for(File f : content){
					RemoteEntry e = toRemoteEntry(f, resource, resource.getAccount());
					entries.add(e);
				}
				resultStatus = RequestStatus.SUCCESS;
			}
		}
		entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);
		return new ListResult(entries, resultStatus);
	}

	@Override
	public ListResult execute(Context context, Account acccount) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
		List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(acccount);
		File folder = getRootFile(acccount);
		// getRootFile gives null for an account whose remote id matches neither local kind, hence
		// the null check that the other overload lacks because getFile always builds a File.
		if(folder != null && folder.exists()){
			File[] content = folder.listFiles();
			if(content != null){
				for(File f : content){
					RemoteEntry e = toRemoteEntry(f, null, acccount);
					entries.add(e);
				}
				resultStatus = RequestStatus.SUCCESS;
			}
		}
		entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);
		return new ListResult(entries, resultStatus);
	}

}

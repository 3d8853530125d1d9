/*
 * Deletes the local file or folder behind an entry and reports SUCCESS or UNKNOWN_ERROR as a
 * Result. execute only tries when the file exists, and deleteDirectory works depth first, so each
 * folder is already emptied when its own delete runs.
 */
package com.soltevo.android.providers.impl.local;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;

import java.io.File;

class DeleteMethod extends LocalMethod implements IDeleteMethod {

	@Override
	public Result execute(Context context, RemoteEntry entry) {
		File file = getFile(entry);
		// A missing file gives UNKNOWN_ERROR rather than success, because the && stops before
		// deleteDirectory is called.
		boolean success = file.exists() && deleteDirectory(file);
		return new Result(success ? RequestStatus.SUCCESS : RequestStatus.UNKNOWN_ERROR);
	}

	/**
	 * Deletes a file, or a folder with all it holds. True when nothing of it is left.
	 */
	static boolean deleteDirectory(File file) {
		// listFiles returns null for a plain file, so the loop is skipped and only the file itself
		// is deleted.
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children) {
			// Child results are ignored here: a child left behind makes the parent's delete return
			// false, and that false becomes the method's result.
			deleteDirectory(child);
		}
		return file.delete();
	}
}

package com.soltevo.android.providers.impl.local;

import android.content.Context;

import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyMethod extends LocalMethod implements ICopyMethod {

	/**
	 * Copies the entry into the target folder, or into the account root when target is null. The
	 * result carries no entry; the next listing shows the copy.
	 */
	@Override
	public CopyResult execute(Context context, RemoteEntry from, RemoteEntry to) {
		RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
		File parent = to == null ? getRootFile(from.getAccount()) : getFile(to);
		try {
			copyDirectory(getFile(from), parent);
			resultStatus = RequestStatus.SUCCESS;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new CopyResult(null, resultStatus);
	}

	/**
	 * Copies a file, or a folder with all it holds, into the folder parent under its own name.
	 */
	static void copyDirectory(File source, File parent) throws IOException {
		File target = new File(parent, source.getName());
		// An entry onto itself, or a folder into itself, would be emptied or copied without end.
		if ((target.getCanonicalPath() + "/").startsWith(source.getCanonicalPath() + "/")) {
			throw new IOException("Cannot copy " + source + " into itself");
		}
		if (source.isDirectory()) {
			if (!target.isDirectory() && !target.mkdirs()) {
				throw new IOException("Cannot create " + target);
			}
			File[] children = source.listFiles();
			for (File child : children == null ? new File[0] : children) {
				copyDirectory(child, target);
			}
		} else {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}
}

package com.selvafen.util;

import com.selvafen.file.IUploadProgressListener;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;

public class UploadFileDataRequest {

	/**
	 * Puts the file's bytes to the file's data URL through the given request, which the caller may
	 * abort, and tells the listener how many bytes went out so far.
	 */
	public static HttpResponse getRequest(String mediaUrl, String authorizationHeader, File file,
			final IUploadProgressListener listener, HttpPut put) throws IOException {
		put.setURI(java.net.URI.create(mediaUrl.endsWith("/data") ? mediaUrl : mediaUrl + "/data"));
		put.removeHeaders("Authorization");
		put.removeHeaders("User-Agent");
		put.setEntity(new FileEntity(file, "application/octet-stream") {
			@Override
			public void writeTo(OutputStream outstream) throws IOException {
				super.writeTo(new FilterOutputStream(outstream) {
					private long transferred;

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
						transferred += len;
						if (listener != null) {
							listener.updateTransferred(transferred);
						}
					}
				});
			}
		});
		return SelvaFenHTTPGetUtil.execute(put, authorizationHeader, null);
	}
}

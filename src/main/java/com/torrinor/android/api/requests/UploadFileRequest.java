/*
 * Uploads one local file as a multipart POST to the files endpoint at the target path, and parses
 * the reply into a FileSystemEntry. Progress goes through ProgressMultiPartEntity to the optional
 * listener, with the file's length as the total.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.FileSystemEntry;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.File;
import java.io.IOException;

public class UploadFileRequest extends FileRequest<FileSystemEntry>
{
	private File 															file;
	private ProgressMultiPartEntity.IProgressListener progressListener = null;
	private HttpPost 																	httpPost;

	public UploadFileRequest(Copy copy, TokenPair tokens)
	{
		super(copy, tokens);
	}

	/**
	 * Does nothing until getRequest has built the POST; after that it aborts that request.
	 */
	public void abort()
	{
		if( httpPost != null )
		{
				httpPost.abort();
		}
	}

	@Override
	public HttpUriRequest getRequest()
	{
		httpPost = new HttpPost(normalize(Copy.REST_URL + "files" + path()));

		FileBody fileBody = new FileBody( file, file.getName(), "*/*", "UTF-8" );

		ProgressMultiPartEntity entity = new ProgressMultiPartEntity( HttpMultipartMode.BROWSER_COMPATIBLE, progressListener, file.length() );

		entity.addPart( "file", fileBody );
		httpPost.setEntity(entity);
		return httpPost;
	}

	@Override
	public FileSystemEntry execute() throws IOException, RequestFailedException
	{
		// fall back to the root folder when no path was set
		if( this.path() == null )
		{
			this.path("");
		}
	
		// An unset path falls back to "", which parsePath returns as is, so the POST goes to
		// ".../files".
		if( path.length() != 0 && path.charAt(0) != '/' )
		{
			path = "/" + path;
		}
		
		return execute(FileSystemEntry.class);
	}

	public UploadFileRequest file(File file)
	{
		this.file = file;
		return this;
	}
	
	public UploadFileRequest progressListener( ProgressMultiPartEntity.IProgressListener progressListener )
	{
		this.progressListener = progressListener;

		return this;
	}
}

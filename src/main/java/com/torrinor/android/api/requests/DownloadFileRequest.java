/*
 * Describes a GET download of one remote file, and holds the target File, the expected size and a
 * progress listener alongside the request. getRequest must run before abort() can take effect,
 * because only then is the HttpGet kept.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.File;
import java.io.IOException;

public class DownloadFileRequest extends FileRequest<Void>
{
	private File                                 file;
	private long                                 fileSize;

	private ProgressMultiPartEntity.IProgressListener progressListener;
	private DownloadHttpUriRequest               		 httpGet;
	/**
	 * Set only by abort(), and only when a request had been built, so it shows whether an abort
	 * reached a live request.
	 */
	private boolean																	 canceleRequested = false;
	
	public DownloadFileRequest( Copy copy, TokenPair tokens )
	{
		super( copy, tokens );
	}
	
	public void abort()
	{
		// Before getRequest has built the request there is nothing to abort, and the flag stays
		// false.
		if( httpGet != null )
		{
				canceleRequested = true;
				httpGet.abort();
		}
	}

	public boolean wasCanceledRequested()
	{
		return canceleRequested;
	}
	
	@Override
	public HttpUriRequest getRequest()
	{
		httpGet = new DownloadHttpUriRequest( normalize( Copy.REST_URL + "files" + path() ) );
		return httpGet;
	}
	
	@Override
	public Void execute() throws IOException, RequestFailedException
	{
		// fall back to the root folder when no path was set
		if( this.path() == null )
		{
			this.path("");
		}
	
		// path("") returns "" unchanged, because parsePath exits early on empty input, so the URL
		// becomes ".../files" with no trailing slash; a non-empty path set through path(String)
		// already starts with "/".
		if( path.length() != 0 && path.charAt(0) != '/' )
		{
			path = "/" + path;
		}
		
		return execute(Void.class);
	}
	
	public DownloadFileRequest file( File file )
	{
		this.file = file;
		return this;
	}
	
	public File file()
	{
		return file;
	}

	public DownloadFileRequest fileSize(long fileSize)
	{
		this.fileSize = fileSize;
		
		return this;
	}
	
	public long fileSize()
	{
		return fileSize;
	}
	
	public ProgressMultiPartEntity.IProgressListener progressListener()
	{
		return progressListener;
	}
	
	public DownloadFileRequest progressListener( ProgressMultiPartEntity.IProgressListener progressListener )
	{
		this.progressListener = progressListener;
		return this;
	}
}

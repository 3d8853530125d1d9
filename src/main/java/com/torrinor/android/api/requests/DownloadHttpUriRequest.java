/*
 * Plain HttpGet subtype; each constructor forwards to HttpGet, and DownloadFileRequest keeps an
 * instance so abort() can reach it.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpGet;

import java.net.URI;

public class DownloadHttpUriRequest extends HttpGet
{
	public DownloadHttpUriRequest()
	{
		super();
	}

	public DownloadHttpUriRequest(URI uri)
	{
		super(uri);
	}

	public DownloadHttpUriRequest(String uri)
	{
		super(uri);
	}

}

/*
 * Fetches metadata for a folder or file with a GET and parses it into a FileSystemEntry.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.FileSystemEntry;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.IOException;

public class ListRequest extends FileRequest<FileSystemEntry> {

	public ListRequest(Copy copy, TokenPair tokens) {
		super(copy, tokens);
	}

	@Override
	public HttpUriRequest getRequest() {
		// Example: path("/copy/docs") becomes "/docs" in parsePath, giving ".../meta/copy/docs";
		// if path is never set, the URL ends in "meta/copy".
		return new HttpGet(normalize(Copy.REST_URL + "meta/copy" + (path() == null ? "" : path())));
	}
	
	@Override
	public FileSystemEntry execute() throws IOException, RequestFailedException {
		return execute(FileSystemEntry.class);
	}

}

/*
 * Builds a POST to the files endpoint for the path given through path(String), and parses the JSON
 * reply into a FileSystemEntry through the shared execute(Class).
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.FileSystemEntry;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.IOException;

public class CreateDirectoryRequest extends FileRequest<FileSystemEntry> {

	public CreateDirectoryRequest(Copy copy, TokenPair tokens) {
		super(copy, tokens);
	}

	@Override
	public HttpUriRequest getRequest() {
		// path() already starts with "/", so this yields "files//docs", which normalize collapses
		// to "files/docs".
		return new HttpPost(normalize(Copy.REST_URL + "files/" + path()));
	}
	
	@Override
	public FileSystemEntry execute() throws IOException, RequestFailedException {
		return execute(FileSystemEntry.class);
	}

}

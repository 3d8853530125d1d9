/*
 * Renames the item set by path(String) with a PUT that carries the new name in the "name" query
 * parameter, and ignores any reply body.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.IOException;

public class RenameRequest extends FileRequest<Void> {
	
	private String newName;

	public RenameRequest(Copy copy, TokenPair tokens) {
		super(copy, tokens);
	}
	
	public RenameRequest name(String name)
	{
		// Encoded but not cleaned by parsePath: name("my file.txt") is stored as "my%20file.txt",
		// and slashes stay as typed.
		newName = urlencode(name);
		return this;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpPut(normalize( Copy.REST_URL + "files" + path() + "?name=" + newName ));
	}
	
	@Override
	public Void execute() throws IOException, RequestFailedException {
		return execute(Void.class);
	}

}

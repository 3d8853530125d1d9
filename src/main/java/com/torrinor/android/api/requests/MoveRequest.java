/*
 * Moves the item set by path(String) to the destination set by to(String), using a PUT whose
 * "path" query parameter carries the destination.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.IOException;

public class MoveRequest extends FileRequest<Void> {

	private String toPath = null;
		
	public MoveRequest(Copy copy, TokenPair tokens) {
		super(copy, tokens);
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpPut(normalize(Copy.REST_URL + "files/" + path() + "?path=" + toPath));
	}
	
	@Override
	public Void execute() throws IOException, RequestFailedException {
		return execute(Void.class);
	}
	
	public MoveRequest to(String toPath)
	{
		// The destination is cleaned like the source: path("a.txt").to("/dir/b.txt") gives
		// "files/a.txt?path=/dir/b.txt" after normalize.
		this.toPath = parsePath(toPath);
		return this;
	}
}

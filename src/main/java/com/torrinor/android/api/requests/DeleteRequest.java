/*
 * Sends an HTTP DELETE for the item set through path(String); the reply is not parsed, because
 * execute(Void.class) skips Gson and returns null.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.IOException;

public class DeleteRequest extends FileRequest<Void> {

	public DeleteRequest(Copy copy, TokenPair tokens) {
		super(copy, tokens);
	}

	@Override
	public HttpUriRequest getRequest() {
		// No slash follows "files" here, since parsePath puts "/" in front of any non-empty path.
		return new HttpDelete(normalize(Copy.REST_URL + "files" + path()));
	}
	
	@Override
	public Void execute() throws IOException, RequestFailedException {
		return execute(Void.class);
	}

}

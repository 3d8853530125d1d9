/*
 * Fetches the user resource with a GET and parses the JSON reply into a User through the shared
 * execute(Class).
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.api.entities.User;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.IOException;

/**
 * Built on Request rather than FileRequest, so there is no path to set, and the URL is REST_URL
 * plus "user", with duplicate slashes removed by normalize.
 */
public class UserRequest extends Request<User> {

	public UserRequest(Copy copy, TokenPair tokens) {
		super(copy, tokens);
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(normalize(Copy.REST_URL + "user"));
	}
	
	@Override
	public User execute() throws IOException, RequestFailedException {
		return execute(User.class);
	}

}

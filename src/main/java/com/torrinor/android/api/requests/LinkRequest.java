/*
 * Posts a JSON body to the links endpoint with one or more paths and a public flag, and parses the
 * reply into a Link. Unlike the other file requests, paths are collected as given, without
 * parsePath's stripping, encoding or leading slash.
 */
package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.Link;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkRequest extends FileRequest<Link> {
	
	/**
	 * Sent as "public"; stays true unless isPublic(false) is called.
	 */
	private boolean isPublic = true;
	private List<String> pathes = new ArrayList<String>();

	public LinkRequest(Copy copy, TokenPair tokens) {
		super(copy, tokens);
	}
	
	public LinkRequest isPublic(boolean isPublic) {
		this.isPublic = isPublic;
		return this;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost req = new HttpPost(normalize(Copy.REST_URL + "links"));
		try {
			JSONObject bodyObj = new JSONObject();
			bodyObj.put("public", isPublic);
			bodyObj.put("paths", new JSONArray(pathes));
			req.setEntity(new StringEntity(bodyObj.toString()));
		} catch (JSONException e) {
			return req;
		} catch (UnsupportedEncodingException e) {
			return req;
		}
		return req;
	}
	
	
	public LinkRequest path(String... paths) {
		// copied so that path(String) can still add to it
		pathes = new ArrayList<String>(Arrays.asList(paths));
		return this;
	}
	
	public LinkRequest path(List<String> pathList) {
		// The caller's list object itself is kept, so later path(String) calls add to it, and
		// later changes by the caller show up in the body.
		pathes = pathList;
		return this;
	}
	
	@Override
	public FileRequest path(String path) {
		pathes.add(path);
		return this;
	}
	
	@Override
	public Link execute() throws IOException, RequestFailedException {
		return execute(Link.class);
	}

}

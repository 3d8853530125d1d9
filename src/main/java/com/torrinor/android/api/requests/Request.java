package com.torrinor.android.api.requests;

import org.apache.http.client.methods.HttpUriRequest;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.exceptions.RequestFailedException;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Subclasses build the HTTP call in getRequest; Copy executes it, and execute(Class) parses the
 * JSON reply.
 */
public abstract class Request <E> {
	
	private final Copy copy;
	private final TokenPair tokens;
	
	public Request(Copy copy, TokenPair tokens) {
		this.copy = copy;
		this.tokens = tokens;
	}

	public abstract HttpUriRequest getRequest();
	
	public abstract E execute() throws IOException, RequestFailedException;
	
	/** URL-encodes a path, keeping "/" and encoding spaces as %20 */
	public String urlencode( String path ) 
	{
		/** protect spaces and slashes from URLEncoder */
		path = path.replace( " ", "COPYURLENCODEDSTRING" );
		// Input that already contains either placeholder text is rewritten as well.
		path = path.replace( "/", "COPYURLENCODEDPATH" );
		
		try 
		{
			// Without the placeholders, URLEncoder would turn spaces into "+" and "/" into "%2F".
			path = URLEncoder.encode( path, "UTF-8" );
		} 
		catch( UnsupportedEncodingException e ) 
		{
		}
		
		/** restore spaces as %20 and slashes as-is */
		path = path.replace( "COPYURLENCODEDSTRING", "%20" );
		path = path.replace( "COPYURLENCODEDPATH", "/" );

		return path;
	}
	
	protected E execute(Class<E> jsonClass) throws IOException, RequestFailedException
	{
		String json = copy.executeRequest(this);
		
		E res = null;
		// A null body or a Void target returns null without parsing.
		if (json != null && !jsonClass.equals(Void.class))
		{
			Gson gson = new Gson();
			res = gson.fromJson(json.toString(), jsonClass);
		}
		
		return res;
	}
	
	protected String normalize( String url )
	{
		/** protect the slashes of http:// and https:// */
		url = url.replace( "http://", "HTTP:--" );
		url = url.replace( "https://", "HTTPS:--" );
		/** we don't need double slashes in the uri-part */
		while( url.contains( "//" ) )
		{
			// Repeated until none remain, since one pass turns "///" into "//"; a "//" in the
			// query is folded too.
			url = url.replace( "//", "/" );
		}
		/** re-insert http:// and https:// */
		url = url.replace( "HTTP:--", "http://" );
		url = url.replace( "HTTPS:--", "https://" );
		return url;
	}
	
	public TokenPair getTokens() {
		return tokens;
	}
	
}

package com.torrinor.android.api.requests;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.TokenPair;

public abstract class FileRequest<E> extends Request<E>
{
	protected String path = null;
	
	public FileRequest(Copy copy, TokenPair tokens)
	{
		super(copy, tokens);
	}
	
	public FileRequest path(String path)
	{
		this.path = parsePath(path);
		return this;
	}
	
	protected String path()
	{
		return path;
	}
	
	protected final String parsePath(String path)
	{
		// Empty input stays "" with no leading slash; null input throws NullPointerException.
		if( path.length() == 0 )
		{
				return path;
		}
		
		/** just some cleanup */
		if( path.charAt( 0 ) == '/' )
		{
			/** in case of "/docs" -> "docs" or "/" -> "" */
			path = path.substring( 1 );
		}
		
		/** remove copy from path "copy/filename.foo", to "filename.foo" */
		if( path.startsWith( "copy/" ) )
		{
			// Strips only the first "copy/", so "copy/copy/a" ends up as "/copy/a".
			path = path.substring( path.indexOf( "/" ) + 1 );
		}
		
		// encode unicode string, "my file.txt" = "my%20file.txt" & Doc/图像 -> Doc/%E5%9B%BE%E5%83%8F
		path = urlencode(path);
		
		// Add "/" at the begining if necessary
		if (path.length() == 0 || path.charAt(0) != '/') {
			// "/" becomes "" above and "/" here, while "" was returned early without a slash.
			path = "/" + path;
		}
		
    return path;
	}

}

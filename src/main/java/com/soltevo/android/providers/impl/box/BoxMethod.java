/*
 * Builds an authenticated Box client for a stored Account and renews the OAuth tokens on each call
 * that passes the dead-token check. getApi copies the stored tokens into a BoxOAuthToken and has
 * refresh post them to the Box token endpoint. New tokens are written back to the account before
 * the client is authenticated with them. When refresh reports an expired grant, getApi marks the
 * account, posts BoxRefreshTokenExpiredEvent and throws AuthFatalFailureException. refresh does
 * network I/O, so getApi must run off the Android main thread.
 */
package com.soltevo.android.providers.impl.box;

import android.util.Log;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.interfaces.IAuthData;
import com.box.restclientv2.BoxBasicRestClient;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.dao.Account;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

class BoxMethod implements OAuthRefreshListener
{
    /**
     * Set to the account passed to the latest getApi call.
     */
    private Account account;

    public BoxAndroidClient getApi( final Account account ) throws AuthFatalFailureException
    {
            this.account = account;
            BoxAndroidClient client = new BoxAndroidClient( ApplicationConstants.BOX_CLIENT_ID, ApplicationConstants.BOX_CLIENT_SECRET, null, null );
            // -234234 marks an account whose refresh token has expired
            if ( account.getExpiresAt() == -234234L )
            {
            	System.out.println( "-1!!!!!!!!!! " + account.getExpiresAt() );
                throw new AuthFatalFailureException();
            }
            BoxOAuthToken oauth;

            oauth = new BoxOAuthToken();
            oauth.put( BoxOAuthToken.FIELD_ACCESS_TOKEN, account.getPublicKey() );
            oauth.put( BoxOAuthToken.FIELD_REFRESH_TOKEN, account.getPrivateKey() );
            // Remaining lifetime in whole seconds, floored at 0; for example, expiresAt 90,500 ms
            // after now gives 90, and a time already past gives 0. refresh() relies on that 0 to
            // recognise an expired grant.
            oauth.put( BoxOAuthToken.FIELD_EXPIRES_IN, ( account.getExpiresAt() - System.currentTimeMillis() >= 0 ? (int) (( account.getExpiresAt() - System.currentTimeMillis() ) / 1000f)
                    : 0 ) );
            oauth.put( BoxOAuthToken.FIELD_TOKEN_TYPE, account.getAuthToken() );

    	    try
    		{
    			// On success, refresh overwrites the token fields in place. On a non-fatal HTTP
    			// error or an I/O failure it leaves them unchanged, so the old values are written
    			// back with the expiry recomputed from the same expiresIn.
    			refresh( oauth );
    	    	account.setPublicKey( oauth.getAccessToken() );
    	        account.setPrivateKey( oauth.getRefreshToken() );
    	        account.setExpiresAt( System.currentTimeMillis() + oauth.getExpiresIn()  * 1000  );
    	        account.update();

    		} catch ( final IllegalAccessException e )
    		{
    			e.printStackTrace();
    			account.setExpiresAt( -234234L );
    			account.update();
    			EventBus.getDefault().post( new BoxRefreshTokenExpiredEvent() );
    			throw new AuthFatalFailureException();
    		}
    	    
    	    // Auto-refresh is switched off before authenticating, which leaves token renewal to
    	    // refresh().
    	    client.setAutoRefreshOAuth(false);
    	    client.authenticate(oauth);

         return client;
    }

    /**
     * Exchanges the refresh token for new tokens with a form-encoded POST to the base URL plus
     * /api/oauth2/token, then writes the access token, refresh token and expires_in back into the
     * same token object.
     */
    public void refresh( BoxOAuthToken token ) throws IllegalAccessException
    {
        try
        {
            // An empty refresh token is replaced with a placeholder so the form never sends an
            // empty value.
            if ( token.getRefreshToken().length() == 0 )
            {
                token.put( BoxOAuthToken.FIELD_REFRESH_TOKEN, "A_INVALID_TOKEN" );
            }
            // The setting box.url points Box's servers at another machine.
            HttpPost post = new HttpPost( System.getProperty( "box.url", "https://www.box.com" ) + "/api/oauth2/token" );
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            formparams.add( new BasicNameValuePair( "grant_type", "refresh_token" ) );
            formparams.add( new BasicNameValuePair( "refresh_token", token.getRefreshToken() ) );
            formparams.add( new BasicNameValuePair( "client_id", ApplicationConstants.BOX_CLIENT_ID ) );
            formparams.add( new BasicNameValuePair( "client_secret", ApplicationConstants.BOX_CLIENT_SECRET ) );
            HttpEntity entity;
            entity = new UrlEncodedFormEntity( formparams );
            post.setEntity( entity );
            HttpClient httpclient = new BoxBasicRestClient().getRawHttpClient();
            HttpResponse resp = httpclient.execute( post );
            InputStream codestream = resp.getEntity().getContent();
            try
            {
            // For status 400 or above, the body is read in 1024-byte chunks for logging. The error
            // is fatal only when the body contains both invalid_grant and expired and the token's
            // lifetime had already reached 0; any other error returns with the token unchanged.
            if (resp.getStatusLine().getStatusCode() >= 400)
            {
            	byte[] buffer = new byte[1024];
                int numRead=0;
                StringBuilder errors = new StringBuilder();
                while ((numRead = codestream.read(buffer)) != -1)
                {
                	errors.append(new String(buffer, 0, numRead));
                }
                Log.e("BoxMethod","Error while refreshing: "+errors.toString());
                if (errors.toString().contains("invalid_grant") && errors.toString().contains("expired") && token.getExpiresIn() <= 0)
				{
                    throw new IllegalAccessException();
				}
                return;
                
            }
            Gson gson = new Gson();
            // A success body is parsed by Gson into RefreshTokenJson, and its three fields are
            // copied onto the token.
            RefreshTokenJson tokenJson = gson.fromJson( new InputStreamReader( codestream ), RefreshTokenJson.class );
            token.put( BoxOAuthToken.FIELD_ACCESS_TOKEN, tokenJson.access_token );
            token.put( BoxOAuthToken.FIELD_EXPIRES_IN, tokenJson.expires_in );
            token.put( BoxOAuthToken.FIELD_REFRESH_TOKEN, tokenJson.refresh_token );
            }
            finally
            {
                // Closing the stream in finally releases the response on both the error path and
                // the success path.
                codestream.close();
            }
        } catch ( ClientProtocolException e )
        {
            e.printStackTrace();
        } catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

	public int getProviderId()
	{
		return ApplicationConstants.PROVIDER_BOX;
	}

	@Override
	public void onRefresh(IAuthData authData)
	{
	}
    
}

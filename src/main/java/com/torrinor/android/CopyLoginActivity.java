/*
 * Runs an OAuth 1.0a login through a WebView with the signpost library and returns the access
 * token to the calling activity. onCreate reads the consumer key and secret from the intent and
 * starts fetchOAuthTokenInBackground, which gets a request token and loads the authorization page.
 * WebViewClientEx watches for the out-of-band callback URL and parses oauth_token and
 * oauth_verifier from it. It then calls fetchAccessTokenInBackground, which exchanges them and
 * returns "token" and "token_secret" extras. The provider and consumer fields carry state between
 * the two steps, so the request step must finish before the access step.
 */
package com.torrinor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.impl.client.DefaultHttpClient;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.templates.PermissionTemplate;

import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class CopyLoginActivity extends Activity
{
    /**
     * Empty until onCreate overwrites it with the "key" extra, or with null if that extra is
     * absent.
     */
    public String CONSUMER_KEY = "";
    public String CONSUMER_SECRET = "";
    
    public static final String LOG_TAG = CopyLoginActivity.class.getSimpleName();
    private WebView webView;

    private CommonsHttpOAuthProvider provider;
    /**
     * Created in fetchOAuthToken and reused by the access step, which needs the request token it
     * holds.
     */
    private CommonsHttpOAuthConsumer consumer;

    private class WebViewClientEx extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Log.d(LOG_TAG, "WebView#load: " + url);
            super.onPageStarted(view, url, favicon);

            // Only the callback page is intercepted; every other URL loads normally.
            if (url.startsWith("https://www.torrinor.com/applications/oob?") == true)
            {
                if (url.contains("oauth_verifier=") == true)
                {
                    String oauth_verifier = null;
                    String oauth_token = null;
                    // Takes the query after "/oob?", so "…/oob?oauth_token=abc&oauth_verifier=xyz"
                    // splits into two pairs, giving token "abc" and verifier "xyz". Values are
                    // taken after the first '=' and are not URL-decoded.
                    String parameters = url.substring(url.indexOf("/oob?") + "/oob?".length());
                    String[] parametersList = parameters.split("&");
    
                    for (String parameter : parametersList)
                    {
                        if (parameter.startsWith("oauth_verifier") == true)
                            oauth_verifier = parameter.substring(parameter.indexOf("=") + 1);
                        else if (parameter.startsWith("oauth_token") == true)
                            oauth_token = parameter.substring(parameter.indexOf("=") + 1);
                    }

                    // If either value is missing, nothing further happens and the page stays open.
                    if (oauth_token != null && oauth_verifier != null)
                        fetchAccessTokenInBackground(oauth_token, oauth_verifier);
                    
                }
                else  //access denied
                {
                    // A callback without a verifier ends the activity at once with no token data.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Settting content view
        setContentView(R.layout.activity_copy_login);
        
        CONSUMER_KEY = getIntent().getStringExtra("key");
        CONSUMER_SECRET = getIntent().getStringExtra("secret");

        // Configuring webview
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClientEx());
        webView.requestFocus(View.FOCUS_DOWN);

        // Focus is requested on each touch down and up so the page can take input, and returning
        // false leaves the event to the WebView.
        webView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (v.hasFocus() == false)
                        {
                            v.requestFocus();
                        }
                        break;
                }

                return false;
            }
        });
        
        // Set before the async work so that leaving early reports a cancelled login.
        setResult(RESULT_CANCELED);
        fetchOAuthTokenInBackground();
    }

    /**
     * The token request runs off the UI thread, and onPostExecute loads the resulting URL back on
     * the UI thread.
     */
    void fetchOAuthTokenInBackground()
    {        
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                return fetchOAuthToken();
            }

            @Override
            protected void onPostExecute(String requestURL)
            {
                Log.d(LOG_TAG, "RequestURL: " + requestURL);
                // Null means the token fetch failed. The activity finishes with RESULT_CANCELED.
                if (requestURL == null)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                else
                {
                    webView.loadUrl(requestURL);
                }
            }
        };

        task.execute();
    }
    
    /**
     * Returns the authorization URL, or null if any step throws.
     */
    String fetchOAuthToken()
    {
        String retString = null;
        try 
        {
            String requestURL = Copy.REQUEST_URL;
            // The permission scope is appended URL-encoded as UTF-8.
            requestURL += "?scope=" + URLEncoder.encode(PermissionTemplate.getTemplate(), "UTF-8");
            provider = new CommonsHttpOAuthProvider(requestURL, Copy.ACCESS_URL, Copy.AUTHORIZE_URL);
            provider.setHttpClient(new DefaultHttpClient());
    
            consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
    
            // The "oob" callback makes the service redirect to the out-of-band page caught in
            // onPageStarted, and the consumer now holds the request token.
            retString = provider.retrieveRequestToken(consumer, "oob");
        } 
        catch (Exception e) 
        {
            setResult(RESULT_OK);
            e.printStackTrace();
            retString = null;
        }

        return retString;
    }

    private void fetchAccessTokenInBackground(String authToken, String authVerifier)
    {
        AsyncTask<String, Void, OAuthConsumer> task = new AsyncTask<String, Void, OAuthConsumer>()
        {
            @Override
            protected OAuthConsumer doInBackground(String... params)
            {
                // Order matches task.execute(authToken, authVerifier) below.
                String oauth_token = params[0];
                String oauth_verifier = params[1];
                
                // The token and verifier are appended unencoded to the access endpoint.
                String accessURL = Copy.ACCESS_URL + "?oauth_token=" + oauth_token + "&oauth_verifier=" + oauth_verifier;
                // Replaces the provider from the request step, using this URL as the access
                // endpoint.
                provider = new CommonsHttpOAuthProvider(Copy.REQUEST_URL, accessURL, Copy.AUTHORIZE_URL);

                CommonsHttpOAuthConsumer result;
                try
                {
                    // On success the same consumer object now holds the access token and secret
                    // that are returned.
                    provider.retrieveAccessToken(consumer, oauth_verifier);
                    result = consumer;
                }
                catch (Exception e)
                {
                    Log.e(LOG_TAG, "Access token request failed", e);
                    result = null;
                }
                
                return result;
            }

            @Override
            protected void onPostExecute(OAuthConsumer consumer)
            {
                // A null consumer means the exchange failed. The activity finishes with
                // RESULT_CANCELED and no data.
                if (consumer == null)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                else
                {
                    // The caller reads the token pair from these two extras.
                    Intent data = new Intent();
                    data.putExtra("token", consumer.getToken());
                    data.putExtra("token_secret", consumer.getTokenSecret());

                    setResult(RESULT_OK, data);
                    
                    finish();
                }
            }
        };

        task.execute(authToken, authVerifier);
    }
}

// Sign-in stand-in for the Box Android library's OAuth screen (com.box.boxandroidlibv2 is not
// served, and Box's sign-in page is not here): the user who signs in allows the app at the Box
// server's authorize address (the setting box.url names the server), and the code that comes back
// is exchanged through the SDK for a token, handed back in the "boxAndroidClient_oauth" extra; a
// failure comes back as RESULT_CANCELED with an "exception" extra. See README.md.
package com.box.boxandroidlibv2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.requests.requestobjects.BoxOAuthRequestObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class OAuthActivity extends Activity {

    public static Intent createOAuthActivityIntent(Context context, String clientId, String clientSecret, boolean allowShowRedirect) {
        Intent intent = new Intent(context, OAuthActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("client_secret", clientSecret);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String clientId = getIntent().getStringExtra("client_id");
        final String clientSecret = getIntent().getStringExtra("client_secret");
        new AsyncTask<Void, Void, Intent>() {
            @Override
            protected Intent doInBackground(Void... none) {
                Intent result = new Intent();
                try {
                    BoxAndroidClient client = new BoxAndroidClient(clientId, clientSecret, null, null);
                    BoxConfig config = BoxConfig.getInstance();
                    HttpURLConnection authorize = (HttpURLConnection) new URL(config.getOAuthUrlScheme() + "://"
                            + config.getOAuthUrlAuthority() + "/api/oauth2/authorize?response_type=code&client_id=" + clientId).openConnection();
                    authorize.setInstanceFollowRedirects(false);
                    String code = Uri.parse(authorize.getHeaderField("Location")).getQueryParameter("code");
                    BoxAndroidOAuthData token = new BoxAndroidOAuthData(client.getOAuthManager().createOAuth(
                            BoxOAuthRequestObject.createOAuthRequestObject(code, clientId, clientSecret, null)));
                    result.putExtra("boxAndroidClient_oauth", token);
                    setResult(RESULT_OK, result);
                } catch (Exception e) {
                    result.putExtra("exception", e.toString());
                    setResult(RESULT_CANCELED, result);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Intent result) {
                finish();
            }
        }.execute();
    }
}

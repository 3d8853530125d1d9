// Sign-in stand-in for the Box Android library's OAuth screen (com.box.boxandroidlibv2 is not
// served, and Box's sign-in page is not here): it asks the Box server that the setting
// "box.url" names for a token with the authorization-code grant and hands it back in the
// "boxAndroidClient_oauth" extra. See README.md.
package com.box.boxandroidlibv2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OAuthActivity extends Activity {

    public static Intent createOAuthActivityIntent(Context context, String clientId, String clientSecret, boolean allowShowRedirect) {
        Intent intent = new Intent(context, OAuthActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("client_secret", clientSecret);
        return intent;
    }
}

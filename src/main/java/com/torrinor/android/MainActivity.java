/*
 * Demonstrates the Copy API client. A click builds a TokenPair from fixed strings and, on a
 * background thread, asks LinkRequest for a link to one path, then prints its short URL.
 * onActivityResult turns a login result into tokens through Copy.getTokensFromResult, and
 * transferred prints upload progress.
 */
package com.torrinor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.torrinor.android.api.Copy;
import com.torrinor.android.api.entities.Link;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.api.requests.LinkRequest;
import com.torrinor.android.api.requests.ProgressMultiPartEntity;
import com.torrinor.android.exceptions.UnableToFetchTokensException;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener, ProgressMultiPartEntity.IProgressListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	public void onClick(View v) {
		String token = "YOUR_ACCESS_TOKEN";
		String tokenSecret = "YOUR_ACCESS_TOKEN_SECRET";
		
		final TokenPair tokenPair = new TokenPair(token, tokenSecret);
		// Network work runs in this task because onClick is on the UI thread.
		AsyncTask<TokenPair, Void, Void> task = new AsyncTask<TokenPair, Void, Void>(){

			@Override
			protected Void doInBackground(TokenPair... params) {
				TokenPair tokenPair = params[0];
				try {
					Copy c = new Copy("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
					File f = new File(Environment.getExternalStorageDirectory(), "IMG_20130506_130118.jpg");
					LinkRequest request = new LinkRequest(c, tokenPair);
					request.path("IMG_20130506_130118.jpg");
					Link link = request.execute();
					System.out.println(link.url_short);
				} catch (Exception e) {
					// Any failure is printed and the task still returns null.
					e.printStackTrace();
				}
				return null;
			}	
		};
		task.execute(tokenPair);
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		try {
			// A null pair prints nothing, and UnableToFetchTokensException is swallowed, so a
			// failed login leaves no output.
			TokenPair tokenPair = Copy.getTokensFromResult(requestCode, resultCode, data);
			if(tokenPair != null){
				System.out.println("Token: " + tokenPair.getToken());
				System.out.println("TokenSecret: " + tokenPair.getTokenSecret());
			}
		} catch (UnableToFetchTokensException e) {
		}
		
		
	}

	@Override
	public void transferred(long num, long total) {
		System.out.println("Transfered: " + num);
	}

}

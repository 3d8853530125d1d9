/*
 * Signs HTTP requests with OAuth using a consumer key and secret, sends them, and returns the
 * response body as text or writes it to a file. The static helpers start CopyLoginActivity with
 * the key and secret. getTokensFromResult then reads the token and token secret back from the
 * activity result, matched by LOGIN_ACTIVITY_REQUEST_CODE. executeRequest puts each request's
 * tokens on the one shared consumer just before signing, so the consumer always holds the tokens
 * set last.
 */
package com.torrinor.android.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import com.torrinor.android.CopyLoginActivity;
import com.torrinor.android.api.entities.TokenPair;
import com.torrinor.android.api.requests.DownloadFileRequest;
import com.torrinor.android.api.requests.ProgressMultiPartEntity;
import com.torrinor.android.api.requests.Request;
import com.torrinor.android.exceptions.RequestFailedException;
import com.torrinor.android.exceptions.UnableToFetchTokensException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

public class Copy {
	
	// The setting copy.api.url points the API and its authorize page at another machine.
	public static String REQUEST_URL = System.getProperty("copy.api.url", "https://api.torrinor.com") + "/oauth/request";
	public static String ACCESS_URL = System.getProperty("copy.api.url", "https://api.torrinor.com") + "/oauth/access";
	public static String AUTHORIZE_URL = System.getProperty("copy.api.url", "https://www.torrinor.com") + "/applications/authorize";
	public static String REST_URL = System.getProperty("copy.api.url", "https://api.torrinor.com") + "/rest/";
	
	/**
	 * The request code passed to startActivityForResult; getTokensFromResult returns null for
	 * results that carry any other code.
	 */
	public static final int LOGIN_ACTIVITY_REQUEST_CODE = 12358;
	
	/**
	 * When true, executeRequest prints the status, URI and response body to standard output.
	 */
	public static boolean LOG = false;
	
	private final String consumerKey;
	private final String consumerSecret;
	
	/**
	 * Built once from the key and secret; executeRequest replaces its token and token secret on
	 * every call.
	 */
	private final OAuthConsumer consumer;
	
	/**
	 * Passes the key and secret as the extras "key" and "secret"; the result comes back through
	 * the caller's onActivityResult and goes to getTokensFromResult.
	 */
	public static void startLoginActivity(String consumerKey, String consumerSecret, Activity caller){
		Intent intent = new Intent(caller, CopyLoginActivity.class);
		intent.putExtra("key", consumerKey);
		intent.putExtra("secret", consumerSecret);
		caller.startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE);
		
	}
	public static void startLoginActivity(String consumerKey, String consumerSecret, FragmentActivity caller){
		Intent intent = new Intent(caller, CopyLoginActivity.class);
		intent.putExtra("key", consumerKey);
		intent.putExtra("secret", consumerSecret);
		caller.startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE);
		
	}
	/**
	 * The Fragment overloads build the intent from the fragment's activity but start it through
	 * the fragment, so the result is delivered to the fragment.
	 */
	public static void startLoginActivity(String consumerKey, String consumerSecret, android.support.v4.app.Fragment caller){
		Intent intent = new Intent(caller.getActivity(), CopyLoginActivity.class);
		intent.putExtra("key", consumerKey);
		intent.putExtra("secret", consumerSecret);
		caller.startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE);
		
	}
	public static void startLoginActivity(String consumerKey, String consumerSecret, Fragment caller){
		Intent intent = new Intent(caller.getActivity(), CopyLoginActivity.class);
		intent.putExtra("key", consumerKey);
		intent.putExtra("secret", consumerSecret);
		caller.startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE);
		
	}
	
	/**
	 * Returns null for another request code, for RESULT_CANCELED, or for RESULT_OK without data;
	 * any other result code throws. With RESULT_OK, a missing extra leaves that field of the
	 * TokenPair null.
	 */
	public static TokenPair getTokensFromResult(int requestCode, int resultCode, Intent data) throws UnableToFetchTokensException{
		TokenPair res = null;
		if(requestCode == LOGIN_ACTIVITY_REQUEST_CODE){
			switch(resultCode){
			case Activity.RESULT_OK:
				if (data != null) {
					String token = data.getStringExtra("token");
					String tokenSecret = data.getStringExtra("token_secret");
					res = new TokenPair(token, tokenSecret);
				}
				break;
			case Activity.RESULT_CANCELED:
				break;
			default:
				throw new UnableToFetchTokensException();
			}
		}
		return res;
	}
	
	public Copy(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		
		consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
	}
	
	/**
	 * Returns the body as text for a status from 200 to 399. Returns null when there is no entity
	 * or content, or when a DownloadFileRequest's body went to a file. A status such as 404 throws
	 * RequestFailedException(404); a signing failure is printed and then reported as IOException.
	 */
	public String executeRequest(Request r) throws IOException, RequestFailedException{
		// The tokens must be set before sign is called, or the request would be signed with the
		// previous call's tokens.
		consumer.setTokenWithSecret(r.getTokens().getToken(), r.getTokens().getTokenSecret());
		
		HttpUriRequest request = r.getRequest();
		// Added before signing, so the header is already on the request when it is signed.
		request.addHeader("X-Api-Version", "1");
		// A new client per call; the finally block shuts down its connection manager on every
		// path, including the early returns.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			consumer.sign(request);
			request.getAllHeaders();
			HttpResponse response = client.execute(request);
			// For example 200 and 302 count as success, while 199 and 400 go to the failure
			// branch.
			if (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 400) {
				if (LOG) {
					System.out.println("Request succeeded with status code: " + response.getStatusLine().getStatusCode());
					System.out.println("Requested: " + request.getURI());
				}
				if (response.getEntity() == null){
					return null;
				}
				InputStream in = response.getEntity().getContent();
				if (in == null){
					return null;
				}
				if(r instanceof DownloadFileRequest){
					DownloadFileRequest fileRequest = (DownloadFileRequest) r;
					download(in, fileRequest);
					return null;
				} else {
					String result = inputStreamToString(in);
					if (LOG) {
						System.out.println("Response: " + result);
					}
					return result;
				}
			} else {
				if (LOG) {
					System.out.println("Request failed with error code: " + response.getStatusLine().getStatusCode());
					// The error body is read only when logging is on.
					String result = response.getEntity() == null ? null : inputStreamToString(response.getEntity().getContent());
					System.out.println("Requested: " + request.getURI());
					System.out.println("Response: " + result);
				}
				throw new RequestFailedException(response.getStatusLine().getStatusCode());
			}
		} catch (OAuthMessageSignerException e) {
			e.printStackTrace();
		} catch (OAuthExpectationFailedException e) {
			e.printStackTrace();
		} catch (OAuthCommunicationException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		// Reached only after one of the three OAuth exceptions was caught; every other path
		// returns or throws inside the try.
		throw new IOException("Unable to sign request");
	}
	
	/**
	 * Copies the stream to request.file() in 2048-byte chunks and reports the running byte count
	 * and the expected size to the listener after each chunk. If every read fills the buffer, a
	 * 5000-byte file reports 2048, 4096, then 5000.
	 */
	private void download(InputStream in, DownloadFileRequest request) throws IOException {
		boolean success = false;
		File file = request.file();
		long fileSize = request.fileSize();
		ProgressMultiPartEntity.IProgressListener listener = request.progressListener();
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// Creates missing parent directories so the FileOutputStream can open the file.
			File dirs = new File(file.getParent());
			dirs.mkdirs();
			
			if (!file.exists()) {
				file.createNewFile();
			}
			
			fos = new FileOutputStream(file);
			bis = new BufferedInputStream(in);
			bos = new BufferedOutputStream(fos);

			int len = -1;
			long transferred = 0;
			byte[] buffer = new byte[2048];
			
			// The read happens before the cancel check, so after a cancel the chunk just read is
			// dropped and the loop ends.
			while ((len = bis.read(buffer)) != -1 && !request.wasCanceledRequested()) {
				bos.write(buffer, 0, len);
				transferred += len;
				if (listener != null) listener.transferred(transferred, fileSize);
			}

			bos.flush();
			// A cancel that arrives after the last chunk still counts as failure, and the finally
			// block then deletes the file.
			success = !request.wasCanceledRequested();

		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ignored) {}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ignored) {}
			}
			// a failed or canceled download leaves no partial file behind
			if (!success && file != null && file.exists()) {
					file.delete();
			}
		}
	}
	
	/**
	 * Reads the stream as UTF-8 line by line and appends "\n" after each line, so "\r\n" endings
	 * become "\n" and a body without a final newline gains one. On any exception it prints the
	 * trace and returns the text read so far.
	 */
	private static String inputStreamToString(InputStream in) {
		StringBuilder result = new StringBuilder(5000);
		InputStreamReader inReader = null;
		BufferedReader breader = null;
		try {
			inReader = new InputStreamReader(in, "UTF-8");
			breader = new BufferedReader(inReader);

			String line;
			while ((line = breader.readLine()) != null) {
				result.append(line + "\n");
			}
			in.close();
			inReader.close();
			breader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return result.toString();
		}
		String res = result.toString();
		result = null;
		System.gc();
		return res;
	}
	
	public String getConsumerKey() {
		return consumerKey;
	}
	public String getConsumerSecret() {
		return consumerSecret;
	}

}

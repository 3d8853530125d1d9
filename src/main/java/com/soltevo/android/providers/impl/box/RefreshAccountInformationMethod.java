/*
 * Fetches the signed-in Box user with a direct HTTP GET, copies the user's total and used space
 * onto the given account, and saves the account. The raw HTTP client comes from the Box library.
 * The request carries the account's stored token as a bearer header, and Gson maps the JSON body
 * into BoxUserJson. Every failure path returns a Result that still holds UNKNOWN_ERROR; only a
 * completed save sets SUCCESS.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.BoxRESTClient;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class RefreshAccountInformationMethod extends BoxMethod implements
		IRefreshAccountInformationMethod {

	@Override
	public Result execute(final Context context, final Account account) {
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;

		HttpClient client;
		HttpGet get;
		HttpResponse response;

		try {
			client = new BoxRESTClient().getRawHttpClient();
			// The host can be overridden with the box.url system property; otherwise the public
			// Box API host is used.
			get = new HttpGet(System.getProperty("box.url", "https://api.box.com") + "/2.0/users/me");
			get.addHeader("Authorization", "Bearer " + account.getPublicKey());
			response = client.execute(get);

			final int code = response.getStatusLine().getStatusCode();
			if (code < 200 || code >= 300) {
				if (response.getEntity() != null) {
					// Draining the body of a rejected reply lets the HTTP client release the
					// connection.
					response.getEntity().consumeContent();
				}
				return new Result(status);
			}

			final Gson gson = new Gson();
			final InputStreamReader reader = new InputStreamReader(response.getEntity().getContent());
			final BoxUserJson boxUser;
			try {
				boxUser = gson.fromJson(reader, BoxUserJson.class);
			} finally {
				reader.close();
			}
			// An empty body maps to a null user, which ends the call with UNKNOWN_ERROR before the
			// account is touched.
			if (boxUser == null) {
				return new Result(status);
			}

			account.setQuota(boxUser.space_amount);
			account.setQuotaUsed(boxUser.space_used);

			// Only a 2xx reply that parsed into a user reaches this save.
			DaoHelper.save(account, account.getId());

			status = RequestStatus.SUCCESS;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return new Result(status);
	}

}

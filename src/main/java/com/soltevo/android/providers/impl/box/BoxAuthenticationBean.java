/*
 * Runs the Box OAuth sign-in and turns its result into a stored Account. startAuthentication
 * launches the library's OAuthActivity for a result, from either an activity or a fragment, and
 * remembers which. onActivityResult then unpacks the returned OAuth data and hands it to
 * fetchTokenInBackground. That method fetches the current user, finds or creates the matching
 * account row and stores the tokens on it. Started, added and finished events bracket this work so
 * listeners can track it.
 */
package com.soltevo.android.providers.impl.box;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.dao.BoxUser;
import com.box.boxjavalibv2.interfaces.IAuthData;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.ui.addaccount.bean.AuthenticationBean;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

@EBean
public class BoxAuthenticationBean extends AuthenticationBean
{
    private static final int AUTH_REQUEST_CODE = 40;
	private final BoxProvider provider;
	private Fragment authenticationFragment;
	private Activity authenticationActivity;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult; results with
	 * any other request code are ignored.
	 */
	private static final int AUTHENTICATE_REQUEST = 400;

    {
        // Instance initializer that fetches and casts the provider registered under id 3, so
        // construction throws if no provider has that id or if it is not a BoxProvider.
        provider = (BoxProvider) ProviderManager.getInstance().getProviderById( 3 );
    }

	@Override
	public void startAuthentication( Activity activity )
	{
		authenticationActivity = activity;
		// Clears the fragment so one left over from an earlier fragment-started flow is not kept.
		authenticationFragment = null;
		Intent intent = OAuthActivity.createOAuthActivityIntent( authenticationActivity, ApplicationConstants.BOX_CLIENT_ID, ApplicationConstants.BOX_CLIENT_SECRET, false );
		activity.startActivityForResult( intent, AUTHENTICATE_REQUEST );
	}

	@Override
	public void startAuthentication( Fragment fragment )
	{
		authenticationFragment = fragment;
		authenticationActivity = fragment.getActivity();
		Intent intent = OAuthActivity.createOAuthActivityIntent( authenticationActivity, ApplicationConstants.BOX_CLIENT_ID, ApplicationConstants.BOX_CLIENT_SECRET, false );
		fragment.startActivityForResult( intent, AUTHENTICATE_REQUEST );
	}

	/**
	 * Call this only after the result has been handled, because the cancel branch of
	 * onActivityResult uses the held activity as the toast context.
	 */
	public void release()
	{
		authenticationActivity = null;
		authenticationFragment = null;
	}

	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		switch ( requestCode )
		{
		case AUTHENTICATE_REQUEST:
			// Without result data there is nothing to read, so the method returns with no toast,
			// even when the user backed out.
			if ( data == null )
			{
				return;
			}
			if ( resultCode == Activity.RESULT_CANCELED )
			{
				//user cancel it
			    final String failMessage = data.getStringExtra( "exception" );
				Toast.makeText( authenticationActivity, "Auth fail:" + failMessage,
						Toast.LENGTH_LONG ).show();
				return;
			}

			// Any result code other than RESULT_CANCELED is treated as success, and the OAuth data
			// is read from this extra.
			BoxAndroidOAuthData oauth = data.getParcelableExtra("boxAndroidClient_oauth");
			fetchTokenInBackground( oauth );

			break;
		}
	}

	/**
	 * Opens a client with the received tokens, asks Box for the current user, and keys the account
	 * on that user's id plus the provider id. If the user lookup fails, the stack trace is printed
	 * and the method returns without an added event. The finally block sends the finished event on
	 * every exit, including thrown exceptions.
	 */
	@Background
	@Trace
	void fetchTokenInBackground( final BoxAndroidOAuthData oauth )
	{
        sendAccountFetchingStartedEvent( provider );
		try{
		    BoxAndroidClient client = new BoxAndroidClient(ApplicationConstants.BOX_CLIENT_ID, ApplicationConstants.BOX_CLIENT_SECRET, null, null);
		    client.authenticate(oauth);
		    client.addOAuthRefreshListener(new OAuthRefreshListener() {
		    	
		    	@Override
		    	public void onRefresh(IAuthData newAuthData) {
		    		Log.d("OAuth", "oauth refreshed");
		    		
		    	}
		    });

		    BoxUser user;
		    try
            {
                user = client.getUsersManager().getCurrentUser(null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

		    String userCloudiiId = user.getId();
		    String userName = user.getLogin();

		    QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
		    queryBuilder.where (AccountDao.Properties.RemoteId.eq(userCloudiiId) , AccountDao.Properties.ProviderId.eq(provider.getProviderId()));
		    queryBuilder.limit(1);
		    Query<Account> query = queryBuilder.build();
		    Account account = query.unique();

		    // A new account takes its name, remote name, remote id and quota from the user and is
		    // saved once before the token fields are set; existing accounts skip this step.
		    if (account == null)
		    {
		        account = new Account();
                account.setCreatedAt(System.currentTimeMillis());
                account.setInstantUpload(false);
                account.setName(userName);
                account.setRemoteName(userName);
                account.setRemoteId(userCloudiiId);
                account.setQuota(user.getSpaceAmount().longValue());
                account.setQuotaUsed(user.getSpaceUsed().longValue());
                account.setProviderId(provider.getProviderId());
                DaoHelper.save(account, account.getId());
		    }

		    account.setProviderId( provider.getProviderId() );
		    account.setPublicKey(oauth.getAccessToken());
            account.setPrivateKey(oauth.getRefreshToken());
            // expiresIn is scaled by 1000 to give an absolute time in milliseconds; for example,
            // 3600 at time T stores T + 3,600,000.
            account.setExpiresAt( System.currentTimeMillis() + oauth.getExpiresIn().longValue() * 1000L );
            account.setAuthToken(oauth.getTokenType());
            account.setUpdatedAt(System.currentTimeMillis());
            DaoHelper.save( account, account.getId() );
		    sendAccountAddedEvent( account );
		}finally
		{
            sendAccountFetchingFinishedEvent();
		}
	}
}

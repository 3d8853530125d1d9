/*
 * Wires up AddAccountFragment's fields and listeners and adds logging and threading around its
 * callbacks. onCreate first reads the providerId argument and obtains ten authentication beans
 * plus a backup flow-control bean from their getInstance_ factories, using the hosting activity.
 * Only then does it call the superclass. onCreateView keeps the root view. onViewCreated then
 * binds views and listeners, calls each bean's afterSetContentView_, and finally runs afterViews.
 * Most overridden callbacks delegate to the superclass, timed by entry and exit logs when INFO
 * logging is on. notifyAdapter is posted to a Handler, refreshAccounts runs on BackgroundExecutor,
 * and FragmentBuilder_ builds instances with their arguments.
 */
package com.soltevo.android.providers.ui.addaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.onlinebackup.ui.OnlineBackupFlowControlBean_;
import com.soltevo.android.providers.impl.box.BoxAuthenticationBean_;
import com.soltevo.android.providers.impl.copy.CopyAuthenticationBean_;
import com.soltevo.android.providers.impl.drive.DriveAuthenticationBean_;
import com.soltevo.android.providers.impl.dropbox.DropboxAuthenticationBean_;
import com.soltevo.android.providers.impl.ftp.FtpAuthenticationBean_;
import com.soltevo.android.providers.impl.owncloud.OwncloudAuthenticationBean_;
import com.soltevo.android.providers.impl.skydrive.SkydriveAuthenticationBean_;
import com.soltevo.android.providers.impl.selvafen.SelvafenAuthenticationBean_;
import com.soltevo.android.providers.impl.webdav.WebDavAuthenticationBean_;
import com.soltevo.android.providers.impl.yandex.YandexAuthenticationBean_;
import com.soltevo.android.providers.ui.events.AccountAddedEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.views.AddAccountButton;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final  class AddAccountFragment_
	extends AddAccountFragment
{


	/**
	 * Root view kept from onCreateView; every view lookup in this class searches only inside it.
	 */
	private View contentView_;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * notifyAdapter posts its work there.
	 */
	private Handler handler_ = new Handler();

		
	/**
	 * Arguments are injected before the beans are fetched. Because this runs ahead of
	 * super.onCreate, the superclass sees providerId and every bean already set.
	 */
	private void init_(Bundle savedInstanceState) {

		injectFragmentArguments_();
		selvafenAuthenticationBean = SelvafenAuthenticationBean_.getInstance_(getActivity());
		boxAuthenticationBean = BoxAuthenticationBean_.getInstance_(getActivity());
		skydriveAuthenticationBean = SkydriveAuthenticationBean_.getInstance_(getActivity());
		owncloudAuthenticationBean = OwncloudAuthenticationBean_.getInstance_(getActivity());
		yandexAuthenticationBean = YandexAuthenticationBean_.getInstance_(getActivity());
		copyAuthenticationBean = CopyAuthenticationBean_.getInstance_(getActivity());
		webDavAuthenticationBean = WebDavAuthenticationBean_.getInstance_(getActivity());
		ftpAuthenticationBean = FtpAuthenticationBean_.getInstance_(getActivity());
		dropboxAuthenticationBean = DropboxAuthenticationBean_.getInstance_(getActivity());
		onlineBackupFlowControlBean = OnlineBackupFlowControlBean_.getInstance_(getActivity());
		driveAuthenticationBean = DriveAuthenticationBean_.getInstance_(getActivity());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init_ must come first so the superclass's onCreate never sees null bean fields.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Order matters here: views are assigned, then listeners attached, then each bean's
	 * afterSetContentView_ runs, and afterViews comes last so it sees every bound view and
	 * prepared bean.
	 */
	private void afterSetContentView_() {
		list = ((ListView) findViewById(R.id.list));
		header = findViewById(R.id.header);
		btnAddAccount = ((AddAccountButton) findViewById(R.id.btnAddAccount));
		tvUrl = ((TextView) findViewById(R.id.tvUrl));
		tvProviderName = ((TextView) findViewById(R.id.tvProviderName));
		ivProviderLogo = ((ImageView) findViewById(R.id.ivProviderLogo));
		{
			// A null result means the layout lacks the view, so the listener is silently skipped
			// and no error is raised.
			View _view = findViewById(R.id.tvUrl);
			if (_view!= null) {
				_view.setOnClickListener(new View.OnClickListener() {


					public void onClick(View view) {
						openUrl();
					}

				}
				);
			}
		}
		{
			View _view = findViewById(R.id.btnAddAccount);
			if (_view!= null) {
				_view.setOnClickListener(new View.OnClickListener() {


					public void onClick(View view) {
						onButtonAddAccountClicked();
					}

				}
				);
			}
		}
		{
			// The same list view is looked up again and cast to AdapterView; only the clicked
			// position is forwarded, while the row view and id are dropped.
			AdapterView<?> _view = ((AdapterView<?> ) findViewById(R.id.list));
			if (_view!= null) {
				_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


					public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {
						onListItemClick(position);
					}

				}
				);
			}
		}
		{
			AdapterView<?> _view = ((AdapterView<?> ) findViewById(R.id.list));
			if (_view!= null) {
				_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


					// Returning true consumes the long press, so the ordinary item click does not
					// also fire for it.
					public boolean onItemLongClick(AdapterView<?>  parent, View view, int position, long id) {
						onListItemLongClick(position);
						return true;
					}

				}
				);
			}
		}
		((SelvafenAuthenticationBean_) selvafenAuthenticationBean).afterSetContentView_();
		((BoxAuthenticationBean_) boxAuthenticationBean).afterSetContentView_();
		((SkydriveAuthenticationBean_) skydriveAuthenticationBean).afterSetContentView_();
		((OwncloudAuthenticationBean_) owncloudAuthenticationBean).afterSetContentView_();
		((YandexAuthenticationBean_) yandexAuthenticationBean).afterSetContentView_();
		((CopyAuthenticationBean_) copyAuthenticationBean).afterSetContentView_();
		((WebDavAuthenticationBean_) webDavAuthenticationBean).afterSetContentView_();
		((FtpAuthenticationBean_) ftpAuthenticationBean).afterSetContentView_();
		((DropboxAuthenticationBean_) dropboxAuthenticationBean).afterSetContentView_();
		((OnlineBackupFlowControlBean_) onlineBackupFlowControlBean).afterSetContentView_();
		((DriveAuthenticationBean_) driveAuthenticationBean).afterSetContentView_();
		// Runs after all bean hooks, so any setup they do is visible here.
		afterViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass may supply its own view; fragment_add_account is inflated only when it
		// returns null, with attachToRoot false because the fragment manager attaches it.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_add_account, container, false);
		}
		return contentView_;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding happens after the superclass hook and only once the root view exists, so
		// findViewById can succeed.
		afterSetContentView_();
	}
	
	/**
	 * Returns null until onCreateView has stored a root view.
	 */
	public View findViewById(int id) {
		return (contentView_ == null)?null:contentView_.findViewById(id);
	}
	
	/**
	 * Entry point for creating a configured instance; chain providerId and then build.
	 */
	public static  com.soltevo.android.providers.ui.addaccount.AddAccountFragment_.FragmentBuilder_ builder() {
		return new com.soltevo.android.providers.ui.addaccount.AddAccountFragment_.FragmentBuilder_();
	}
	
	/**
	 * With no arguments or no providerId key, providerId keeps whatever value it already had. A
	 * ClassCastException raised while reading it is logged and also leaves the field unchanged.
	 */
	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey("providerId")) {
				try {
					providerId = args_.getInt("providerId");
				} catch (ClassCastException e) {
					Log.e("AddAccountFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
				}
			}
		}
	}
	
	@Override
	public void onEventMainThread(final RemoteFolderPickerEvent event) {
		// Level 4 is Log.INFO; when it is disabled the call goes straight to the superclass with
		// no timing.
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ]");
			// The finally block writes the exit log even if the superclass throws, and the
			// exception still propagates. For example, entering at 1000 ms and leaving at 1042 ms
			// logs "duration in ms: 42".
			try {
				super.onEventMainThread(event);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onEventMainThread(event);
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [public void onActivityResult(int, int, android.content.Intent) ]");
			try {
				// Request code, result code and intent pass through unchanged; the wrapper only
				// adds timing.
				super.onActivityResult(requestCode, resultCode, data);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [public void onActivityResult(int, int, android.content.Intent) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onButtonAddAccountClicked() {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [protected void onButtonAddAccountClicked() ]");
			try {
				super.onButtonAddAccountClicked();
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [protected void onButtonAddAccountClicked() ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onButtonAddAccountClicked();
		}
	}
	
	@Override
	public void onEventMainThread(final AccountAddedEvent event) {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [public void onEventMainThread(com.soltevo.android.providers.ui.events.AccountAddedEvent) ]");
			try {
				super.onEventMainThread(event);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [public void onEventMainThread(com.soltevo.android.providers.ui.events.AccountAddedEvent) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onEventMainThread(event);
		}
	}
	
	@Override
	public void onListItemClick(final int index) {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [protected void onListItemClick(int) ]");
			try {
				super.onListItemClick(index);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [protected void onListItemClick(int) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onListItemClick(index);
		}
	}
	
	@Override
	public void deleteAccount(final Account id) {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [protected void deleteAccount(com.soltevo.android.database.dao.Account) ]");
			try {
				// The Account object goes to the superclass as given, so null handling is whatever
				// the superclass does.
				super.deleteAccount(id);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [protected void deleteAccount(com.soltevo.android.database.dao.Account) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.deleteAccount(id);
		}
	}
	
	@Override
	public void afterViews() {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [protected void afterViews() ]");
			try {
				super.afterViews();
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [protected void afterViews() ], duration in ms: "+elapsedTime);
			}
		} else {
			super.afterViews();
		}
	}
	
	@Override
	public void onStop() {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [public void onStop() ]");
			try {
				super.onStop();
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [public void onStop() ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onStop();
		}
	}
	
	@Override
	public void onEventMainThread(final AccountChooseActionEvent event) {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [public void onEventMainThread(com.soltevo.android.providers.ui.addaccount.AccountChooseActionEvent) ]");
			try {
				// Receives the event that ChooseActionDialog posts when the user picks Open,
				// Rename or Delete.
				super.onEventMainThread(event);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [public void onEventMainThread(com.soltevo.android.providers.ui.addaccount.AccountChooseActionEvent) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onEventMainThread(event);
		}
	}
	
	@Override
	public void onListItemLongClick(final int index) {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [protected void onListItemLongClick(int) ]");
			try {
				super.onListItemLongClick(index);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [protected void onListItemLongClick(int) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onListItemLongClick(index);
		}
	}
	
	@Override
	public void onEventMainThread(final EditAccountEvent event) {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [public void onEventMainThread(com.soltevo.android.providers.ui.addaccount.EditAccountEvent) ]");
			try {
				// Receives the rename event carrying the trimmed name and account id from
				// EditAccountDialog.
				super.onEventMainThread(event);
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [public void onEventMainThread(com.soltevo.android.providers.ui.addaccount.EditAccountEvent) ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onEventMainThread(event);
		}
	}
	
	@Override
	public void onStart() {
		if (Log.isLoggable("AddAccountFragment", 4)) {
			final long startTime = System.currentTimeMillis();
			Log.i("AddAccountFragment", "Entering [public void onStart() ]");
			try {
				super.onStart();
			} finally {
				final long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("AddAccountFragment", "Exiting [public void onStart() ], duration in ms: "+elapsedTime);
			}
		} else {
			super.onStart();
		}
	}
	
	@Override
	public void notifyAdapter() {
		// The caller returns at once and the superclass's notifyAdapter runs later on the
		// handler's thread, so it cannot be assumed complete when this method returns.
		handler_.post(new Runnable() {


			public void run() {
				try {
					AddAccountFragment_.super.notifyAdapter();
				} catch (RuntimeException e) {
					Log.e("AddAccountFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}
	
	@Override
	public void refreshAccounts() {
		// The superclass's refreshAccounts runs on a BackgroundExecutor thread, not the caller's
		// thread, and the caller does not wait for it.
		BackgroundExecutor.execute(new Runnable() {


			public void run() {
				try {
					AddAccountFragment_.super.refreshAccounts();
				} catch (RuntimeException e) {
					Log.e("AddAccountFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}
	
	/**
	 * Collects fragment arguments in one Bundle, which build hands to the new fragment.
	 */
	public static class FragmentBuilder_ {
	
		private Bundle args_;
		
		/**
		 * Private, so instances come only from AddAccountFragment_.builder().
		 */
		private  FragmentBuilder_() {
			args_ = new Bundle();
		}
		
		public AddAccountFragment build() {
			// The returned fragment is always this subclass, so the wiring above applies to it.
			AddAccountFragment_ fragment_ = new AddAccountFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
		
		/**
		 * Writes under the "providerId" key that injectFragmentArguments_ reads, and returns this
		 * for chaining. For example, builder().providerId(3).build() gives a fragment whose
		 * providerId is 3 after onCreate.
		 */
		public com.soltevo.android.providers.ui.addaccount.AddAccountFragment_.FragmentBuilder_ providerId(int providerId) {
			args_.putInt("providerId", providerId);
			return this;
		}
	
	}

}

/*
 * Shows the stored accounts of the provider chosen by the providerId argument and lets the user
 * add, rename, delete and open them and set up camera upload. afterViews fills the header from the
 * provider and loads the accounts from the database into an AccountAdapter. It then refreshes each
 * account's information on a background thread and redraws the list on the UI thread. The add
 * button enforces a one-account limit for non-PRO users, then hands off to the provider's
 * authentication bean. While started, the fragment is registered on the default EventBus; its
 * onEventMainThread handlers write dialog and authentication results to the database and the list.
 */
package com.soltevo.android.providers.ui.addaccount;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.BaseFragment;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.R;
import com.soltevo.android.Utils;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.instantupload.InstantUpload;
import com.soltevo.android.onlinebackup.PushReceiver;
import com.soltevo.android.onlinebackup.ui.OnlineBackupFlowControlBean;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.impl.box.BoxAuthenticationBean;
import com.soltevo.android.providers.impl.copy.CopyAuthenticationBean;
import com.soltevo.android.providers.impl.drive.DriveAuthenticationBean;
import com.soltevo.android.providers.impl.dropbox.DropboxAuthenticationBean;
import com.soltevo.android.providers.impl.ftp.FtpAuthenticationBean;
import com.soltevo.android.providers.impl.owncloud.OwncloudAuthenticationBean;
import com.soltevo.android.providers.impl.skydrive.SkydriveAuthenticationBean;
import com.soltevo.android.providers.impl.selvafen.SelvafenAuthenticationBean;
import com.soltevo.android.providers.impl.webdav.WebDavAuthenticationBean;
import com.soltevo.android.providers.impl.yandex.YandexAuthenticationBean;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.results.Result;
import com.soltevo.android.providers.ui.events.AccountAddedEvent;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.FileBrowserFragment_;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.views.AddAccountButton;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ItemLongClick;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

@EFragment(R.layout.fragment_add_account)
public class AddAccountFragment extends BaseFragment {

	/**
	 * Action carried by AccountChooseActionEvent. EDIT, DELETE and OPEN are handled; NULL reaches
	 * the default branch and does nothing.
	 */
	enum ChooseAction {
		EDIT, DELETE, NULL, OPEN
	}

	@Bean
	DriveAuthenticationBean driveAuthenticationBean;

	@Bean
	BoxAuthenticationBean boxAuthenticationBean;

	@Bean
	DropboxAuthenticationBean dropboxAuthenticationBean;

	@Bean
	CopyAuthenticationBean copyAuthenticationBean;
	
	@Bean
	FtpAuthenticationBean ftpAuthenticationBean;

	@Bean
	YandexAuthenticationBean yandexAuthenticationBean;
	
	@Bean
	SelvafenAuthenticationBean selvafenAuthenticationBean;
	
	@Bean
	SkydriveAuthenticationBean skydriveAuthenticationBean;
	
	@Bean
	OwncloudAuthenticationBean owncloudAuthenticationBean;
	
	@Bean
	WebDavAuthenticationBean webDavAuthenticationBean;

	@Bean
	OnlineBackupFlowControlBean onlineBackupFlowControlBean;
	
	/**
	 * Fragment argument, default 1, that selects the provider in afterViews, the accounts
	 * getAccounts queries, the bean in the add switch and the onActivityResult forwarding.
	 */
	@FragmentArg
	protected int providerId = 1;

	@ViewById
	ImageView ivProviderLogo;

	@ViewById
	TextView tvProviderName;

	@ViewById
	TextView tvUrl;

	@ViewById
	ListView list;

	@ViewById
	AddAccountButton btnAddAccount;

	@ViewById
	View header;

	private AccountAdapter adapter;
	private Provider provider;

	/**
	 * Request code passed to showDialog for the per-account action dialog.
	 */
	private final int DIALOG_CHOOSE_ACTION = 3;

	@AfterViews
	@Trace
	protected void afterViews() {
		tvUrl.setVisibility(View.INVISIBLE);
		
		provider = ProviderManager.getInstance().getProviderById(providerId);
		
		ivProviderLogo.setImageResource(provider.getLogo());

		header.setBackgroundColor(provider.getColor());

		tvProviderName.setText(provider.getName());

		tvUrl.setText(provider.getUrl());

		// Fills the list synchronously from the database, so stored values show before the
		// background refresh finishes.
		adapter = new AccountAdapter(this);
		list.setAdapter(adapter);
		list.setDivider(null);
		list.setDividerHeight(0);
		adapter.addAll(getAccounts());
		adapter.notifyDataSetChanged();

		btnAddAccount.setProviderColor(provider.getColor());
		
		// Runs on a background thread through the @Background annotation, so the network refresh
		// does not block the UI.
		refreshAccounts();
	}
	
	@Background
	protected void refreshAccounts() {
		List<Account> accounts = getAccounts();
		for (Account account : accounts) {
			try {
				// A provider may return no refresh method, in which case its accounts are skipped.
				// An exception for one account is caught, so the loop still refreshes the rest.
				IRefreshAccountInformationMethod refreshAccountInformationMethod = provider.getRefreshAccountInformationMethod();
				if (refreshAccountInformationMethod != null) {
					Result execute = refreshAccountInformationMethod.execute(getActivity(), account);
					Log.d(this.getClass().getSimpleName(), "Refresh Accounts: " + execute.getStatus());
				}
			} catch (Exception e) {
				
			}
		}
		// The redraw is posted to the UI thread through @UiThread, because adapter notifications
		// must not run on the background thread.
		notifyAdapter();
	}
	
	@UiThread
	protected void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Click(R.id.tvUrl)
	protected void openUrl() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + provider.getUrl()));
		startActivity(browserIntent);
	}

	/**
	 * Runs a fresh query on each call; it returns every account whose provider id equals
	 * providerId.
	 */
	private List<Account> getAccounts() {
		QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
		queryBuilder.where(AccountDao.Properties.ProviderId.eq(providerId));
		return queryBuilder.build().list();
	}

	@Click(R.id.btnAddAccount)
	@Trace
	protected void onButtonAddAccountClicked() {
		// accounts of provider 13 don't count towards the free account limit
		if (DaoHelper.getAccountDao().queryBuilder().where(AccountDao.Properties.ProviderId.notEq(13)).buildCount().count() >= 1 && !InAppBillingHelper.isPRO()) {
			Toast.makeText(getActivity(), "In order to use more than one account with Cloudii you need to upgrade to Cloudii PRO.", Toast.LENGTH_LONG).show();
			if (InAppBillingHelper.showPROScreen(getFragmentManager())) {
				return;
			}
		}
		
		// Maps the provider id to its authentication bean; any unlisted id, such as 10, 11 or 13,
		// does nothing.
		switch (providerId) {
		case 1:
			driveAuthenticationBean.startAuthentication(this);
			break;
		case 2:
			dropboxAuthenticationBean.startAuthentication(this);
			break;
		case 3:
			boxAuthenticationBean.startAuthentication(this);
			break;
		case 4:
			skydriveAuthenticationBean.startAuthentication(this);
			break;
		case 5:
			selvafenAuthenticationBean.startAuthentication(this);
			break;
		case 6:
			owncloudAuthenticationBean.startAuthentication(this);
			break;
		case 7:
			yandexAuthenticationBean.startAuthentication(this);
			break;
		case 8:
			webDavAuthenticationBean.startAuthentication(this);
			break;			
		case 9:
			copyAuthenticationBean.startAuthentication(this);
			break;
		case 12:
			ftpAuthenticationBean.startAuthentication(this);
			break;
		default:
			break;
		}
	}

	@ItemClick(R.id.list)
	@Trace
	protected void onListItemClick(int position) {
		Account account = (Account) adapter.getItemAt(position);

		// Passes both name and id so the dialog can show the account and report its choice for
		// that id.
		ChooseActionDialog dialog = ChooseActionDialog_.builder().accountName(account.getName()).accountId(account.getId()).build();
		showDialog(dialog, DIALOG_CHOOSE_ACTION);
	}

	@ItemLongClick(R.id.list)
	@Trace
	protected void onListItemLongClick(int position) {
		// A long press behaves exactly like a tap.
		onListItemClick(position);
	}

	@Override
	@Trace
	public void onStart() {
		super.onStart();

		// Registering here and unregistering in onStop delivers the onEventMainThread handlers
		// only while the fragment is started, on the main thread.
		EventBus.getDefault().register(this);

		// Only the Dropbox bean is told each time the fragment starts; the other beans get no
		// lifecycle call.
		dropboxAuthenticationBean.onStart();
	}

	@Override
	@Trace
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);
	}

	@Trace
	public void onEventMainThread(AccountAddedEvent event) {
		// Reloads the whole list from the database so the new account appears.
		adapter.clear();
		adapter.addAll(getAccounts());
		adapter.notifyDataSetChanged();
		
		// Starts an online backup for the new account only if the preference is on and the
		// provider is neither Drive nor Local.
		if (event.getAccount().getProviderId() != ApplicationConstants.PROVIDER_DRIVE && event.getAccount().getProviderId() != ApplicationConstants.PROVIDER_LOCAL && CloudiiService.getPreferences().useOnlineBackup().get())
			onlineBackupFlowControlBean.backupInBackground(event.getAccount());		
	}

	@Trace
	public void onEventMainThread(RemoteFolderPickerEvent event) {
		Account account = event.getAccount();
		// Flips the flag; coming from AccountAdapter's picker path it was off, so it turns on.
		account.setInstantUpload(!account.getInstantUpload());

		Link link = new Link();
		link.setAccount(account);
		link.setDeleted(false);
		link.setDownload(false);
		link.setExecutions(0L);
		link.setFileSizeLimit(0L);
		link.setIncludeSubfolders(false);
		link.setIntervall(0);
		link.setLastExecutedAt(0L);
		link.setLastFileTimestamp(0L);
		link.setLocalFilePath(Utils.getCameraPath(getActivity()));
		link.setName("Camera-Upload");
		link.setProviderId(account.getProviderId());
		link.setRemoteEntry(event.getFolder());
		// System link flag 1 is what AccountAdapter.deleteCameraLink queries, so this link is
		// removed when the switch is tapped again.
		link.setSystemLink(1);
		link.setUpload(true);
		link.setWlanOnly(false);
		// The link and then the account are saved before the adapter redraws and the upload is
		// started.
		DaoHelper.save(link, link.getId());
		DaoHelper.save(account, account.getId());

		adapter.notifyDataSetChanged();

		InstantUpload.fireEvents();
		// Uploads the new link immediately rather than waiting for the next camera event.
		CloudiiService.getInstance().getInstantUploadHelper().uploadLink(link);
	}

	@Override
	@Trace
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only providers 1, 3 and 9 receive activity results; results for other providers are
		// ignored.
		if (providerId == 1) {
			driveAuthenticationBean.onActivityResult(requestCode, resultCode, data);
		} else if (providerId == 3) {
			boxAuthenticationBean.onActivityResult(requestCode, resultCode, data);
		} else if (providerId == 9) {
			copyAuthenticationBean.onActivityResult(requestCode, resultCode, data);
		} 
	}

	public void onEventMainThread(AccountChangedEvent event) {
		adapter.clear();
		adapter.addAll(getAccounts());
		adapter.notifyDataSetChanged();
	}
	
	@Trace
	public void onEventMainThread(AccountChooseActionEvent event) {
		// NULL and any unlisted value reach the default branch and do nothing.
		switch (event.getAction()) {
		case EDIT:
			final long accountId = event.getAccountId();
			Account account = DaoHelper.getAccountDao().load(accountId);
			// The new name comes back as an EditAccountEvent, handled in the rename handler below.
			EditAccountDialog dialog = EditAccountDialog.build(account.getName(), account.getId());
			super.showDialog(dialog, 0);
			break;
		case DELETE:
			final long accountId2 = event.getAccountId();
			Account account2 = DaoHelper.getAccountDao().load(accountId2);
			deleteAccount(account2);
			break;
		case OPEN:
			final long accountId3 = event.getAccountId();
			// Pops every back stack entry, then clears the container and replaces it with a file
			// browser for the chosen account.
			getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FrameLayout container = ((FrameLayout) getActivity().findViewById(R.id.fragmentContainer));
			container.removeAllViews();
			Fragment fragment = FileBrowserFragment_.builder().accountId(accountId3).build();
			this.getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, null).commit();
			break;
		default:
			break;
		}
	}
	
	@Trace
	protected void deleteAccount(Account account) {
		List<Link> links = account.getLinks();
		for (Link link : links) {
			final List<Transfer> transfers = link.getTransfers();
			DaoHelper.deleteAll(transfers);
		}
		DaoHelper.deleteAll(links);
		
		if (CloudiiService.getPreferences().useOnlineBackup().get()) {
			PushReceiver.sendPushDeleteAccount(getActivity(), account);
			onlineBackupFlowControlBean.deleteInBackground(account);
		}
		
		DaoHelper.deleteAll(account.getRemoteEntries());
		account.delete();
		adapter.clear();
		adapter.addAll(getAccounts());
		adapter.notifyDataSetChanged();
		
		EventBus.getDefault().post(new RefreshSideMenuEvent());
	}

	@Trace
	public void onEventMainThread(EditAccountEvent event) {
		// Blank or whitespace-only names are ignored; otherwise the name is stored untrimmed and
		// the synced flag is cleared. When online backup is on, a rename push and a backup are
		// also sent.
		if (event.getAccountName().trim().length() != 0) {
			Account account = DaoHelper.getAccountDao().load(event.getAccountId());
			account.setName(event.getAccountName());
			account.setSynced(false);
			account.update();
			adapter.notifyDataSetChanged();
			if (CloudiiService.getPreferences().useOnlineBackup().get()) {
				PushReceiver.sendPushRenameAccount(getActivity(), account);
				onlineBackupFlowControlBean.backupInBackground(account);
			}
		}
	}
}

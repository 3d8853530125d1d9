/*
 * Runs as a long-lived background service that starts the download and upload queues, keeps the
 * transfer notification up to date, and manages the cloud account backup. On creation it ensures
 * the local storage accounts exist, binds to the in-app billing service, starts a ten-minute link
 * sync timer and a six-hour backup timer, watches connectivity, and subscribes to or leaves push
 * channels. Transfer events from the EventBus all go through updateTransferNotification, which
 * shares its progress maximum and started flag across calls. Wi-Fi changes and explicit start or
 * stop events start or cancel both queues the same way. onDestroy undoes the bindings,
 * registrations and timers set up in onCreate.
 */
package com.soltevo.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.instantupload.InstantUpload;
import com.soltevo.android.instantupload.InstantUploadHelper;
import com.soltevo.android.onlinebackup.PushReceiveService_;
import com.soltevo.android.onlinebackup.WrongPasswordException;
import com.soltevo.android.onlinebackup.ui.OnlineBackupFlowControlBean;
import com.soltevo.android.settings.CloudiiPreferences_;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.transfers.TransferStartedEvent;
import com.soltevo.android.transfers.impl.DownloadQueue;
import com.soltevo.android.transfers.impl.UploadQueue;
import com.soltevo.android.transfers.ui.events.DownloadCanceledEvent;
import com.soltevo.android.transfers.ui.events.DownloadProgressEvent;
import com.soltevo.android.transfers.ui.events.DownloadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent;
import com.soltevo.android.transfers.ui.events.StartTransfersEvent;
import com.soltevo.android.transfers.ui.events.StopTransfersEvent;
import com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected;
import com.soltevo.android.transfers.ui.events.UploadCanceledEvent;
import com.soltevo.android.transfers.ui.events.UploadProgressEvent;
import com.soltevo.android.transfers.ui.events.UploadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.UploadsStoppedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;
import com.soltevo.android.upgrade.UpgradeHelper;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@EService
public class CloudiiService extends Service implements WifiReceiver.WifiListener {

	@Pref
	Preferences_ oldPreferences;
	@Bean
	public DownloadQueue downloadBean;

	@Bean
	InstantUploadHelper instantUploadHelper;
	@Bean
	public UploadQueue uploadBean;
	@Bean
	public UpgradeHelper upgradeHelper;
	@Bean
	OnlineBackupFlowControlBean onlineBackupBean;

	/**
	 * Holds the most recently constructed service for getInstance(), so it stays null until the
	 * service is first created.
	 */
	private static CloudiiService instance;
	/**
	 * Holds the billing interface while the billing connection is up, and is reset to null when it
	 * drops.
	 */
	public static IInAppBillingService mService;

	@SystemService
	NotificationManager nm;

	/**
	 * Largest pending transfer count seen in the current batch, used as the notification's
	 * progress maximum.
	 */
	private int transferNotificationProgressMax;

	/**
	 * Marks whether the current batch has set its progress maximum, and is cleared when the
	 * notification is removed.
	 */
	private boolean transferStarted;

	static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
	static final String PARSE_SECRET_KEY = "YOUR_PARSE_SECRET_KEY";

	public CloudiiService() {
		instance = this;
	}

	/**
	 * Returns null, so this service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * AndroidAnnotations calls this once the beans are injected, so the queues are started before
	 * onCreate runs.
	 */
	@AfterInject
	@Trace
	protected void afterInject() {
		downloadBean.start(getApplicationContext());
		uploadBean.start(getApplicationContext());
	}

	@Override
	@Trace
	public void onCreate() {

		super.onCreate();

		ParseInstallation.getCurrentInstallation().saveInBackground();

		PushReceiveService_.intent(this).start();

		EventBus.getDefault().register(this);

		createLocalAccounts();

		if (StartupApplication.getPref().firstStart().get()) {
			firstStart();
		}

		// Register to InAppBilling
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);

		// periodic office document link updater
		syncTimer = new Timer();
		// The first run has no delay, then the task repeats every 600,000 ms, which is 10 minutes,
		// on the Timer's own thread.
		syncTimer.schedule(syncTask, 0, 600000L);

		// make a backup every 6 hours
		backupTimer = new Timer();
		// The period is 60*60*1000*6 = 21,600,000 ms, and the first backup runs immediately on
		// this Timer's thread.
		backupTimer.schedule(new OnlineBackupTimerTaskImpl(), 0, (60 * 60 * 1000 * 6));

		// start watcher
		InstantUpload.manageWatchers(getApplicationContext());

		// Register WifiReceiver
		mWifiReceiver = new WifiReceiver(this);
		registerReceiver(mWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Import Data from old Database if necessary
		upgradeHelper.importDatabase();

		managePushSubscriptions();

		// The push and restore calls are @Background, so onCreate returns without waiting for
		// network work.
		restoreOnlineBackup();
	}

	@Background
	protected void restoreOnlineBackup() {

		// The stored password is Base64 text and is decoded to bytes and then to a String with the
		// platform charset.
		String pw = new String(Base64.decode((getPreferences().onlineBackupPassword().get()), Base64.DEFAULT));

		ParseObject user = onlineBackupBean.searchUser(this);

		try {
			onlineBackupBean.onlineBackup.restore(this, user, pw);
		} catch (ParseException e) {
		} catch (WrongPasswordException e) {
		}

	}

	public InstantUploadHelper getInstantUploadHelper() {
		return instantUploadHelper;
	}

	/**
	 * Looks up every account with the local provider and inserts an "SD Card" or "Internal"
	 * account for whichever remote id is missing, so repeated starts never duplicate them.
	 */
	private void createLocalAccounts() {
		QueryBuilder<Account> q = DaoHelper.getAccountDao().queryBuilder();
		q.where(AccountDao.Properties.ProviderId.eq(ApplicationConstants.PROVIDER_LOCAL));

		List<Account> localAccounts = q.build().list();

		boolean hasInternalAccount = false;
		boolean hasExternalAccount = false;

		for (Account account : localAccounts) {
			if (account.getRemoteId().equals(ApplicationConstants.ACCOUNT_INTERNAL)) {
				hasInternalAccount = true;
			} else if (account.getRemoteId().equals(ApplicationConstants.ACCOUNT_SD_CARD)) {
				hasExternalAccount = true;
			}
		}

		if (!hasExternalAccount) {
			Account account = createLocalAccount("SD Card");
			// createLocalAccount sets the remote id to the display name, so it is overwritten here
			// with the constant the lookup above matches on.
			account.setRemoteId(ApplicationConstants.ACCOUNT_SD_CARD);
			DaoHelper.getAccountDao().insert(account);
		}

		if (!hasInternalAccount) {
			Account account = createLocalAccount("Internal");
			account.setRemoteId(ApplicationConstants.ACCOUNT_INTERNAL);
			DaoHelper.getAccountDao().insert(account);
		}
	}

	/**
	 * Builds an unsaved local account with empty tokens and keys, zero expiry and last-use times,
	 * and synced set to true, so backupAllAccounts ignores it. The caller inserts it.
	 */
	private Account createLocalAccount(String name) {
		Account acc = new Account();
		acc.setName(name);
		acc.setRemoteId(acc.getName());
		acc.setRemoteName(acc.getName());
		acc.setCreatedAt(System.currentTimeMillis());
		acc.setUpdatedAt(System.currentTimeMillis());
		acc.setAuthToken("");
		acc.setExpiresAt(0L);
		acc.setInstantUpload(false);
		acc.setLastUsedAt(0L);
		acc.setPrivateKey("");
		acc.setPublicKey("");
		acc.setProviderId(ApplicationConstants.PROVIDER_LOCAL);
		acc.setSynced(true);
		return acc;
	}

	private boolean isTransferingData() {
		return uploadBean.isRunning() || downloadBean.isRunning();
	}

	/**
	 * Hashes "cloudii-push-" plus the stored Parse user id with SHA-1 and prefixes "cloudii_",
	 * giving "cloudii_" followed by 40 hex digits.
	 */
	public static String getPushChannel() {
		String parseId = getPreferences().parseUser().get();
		String channel = "cloudii-push-" + parseId;

		return "cloudii_" + sha1(channel);
	}

	private final class OnlineBackupTimerTaskImpl extends TimerTask {

		@Override
		public void run() {
			backupAllAccounts();
		}
	}

	/**
	 * Collects accounts not yet synced, leaving out Drive and local providers, and passes them to
	 * the backup bean, which runs the upload off the calling thread.
	 */
	@Trace
	public void backupAllAccounts() {

		List<Account> accountList = DaoHelper
				.getAccountDao()
				.queryBuilder()
				.where(AccountDao.Properties.Synced.eq(false), AccountDao.Properties.ProviderId.notEq(ApplicationConstants.PROVIDER_DRIVE),
						AccountDao.Properties.ProviderId.notEq(ApplicationConstants.PROVIDER_LOCAL)).build().list();

		onlineBackupBean.backupInBackground(accountList);

	}

	/**
	 * Runs on a background thread. It first leaves every subscribed channel except the current
	 * one, then joins or leaves the current channel to match the online backup preference.
	 */
	@Background
	@Trace
	public void managePushSubscriptions() {

		String channel = getPushChannel();

		Log.d(CloudiiService.class.getName(), "Subscription channel: " + channel);

		Set<String> subscribed = Utils.getSubscriptions();

		for (String s : subscribed) {
			if (!s.equals(channel)) {
				Log.d(CloudiiService.class.getName(), "Unsubscribe from old Channel: " + s);
				ParsePush.unsubscribeInBackground(s);
			}
		}

		// if use online backup activated and not subscribed: do it
		if (getPreferences().useOnlineBackup().get()) {

			if (!Utils.getSubscriptions().contains(channel)) {
				Log.d(CloudiiService.class.getName(), "Subscribe to: " + channel);
				ParsePush.subscribeInBackground(channel);
				// A new subscription also triggers an immediate backup of unsynced accounts
				// instead of waiting for the six-hour timer.
				backupAllAccounts();
			} else {
				Log.d(CloudiiService.class.getName(), "Already subscribed to: " + channel);
			}

		} else {
			// if deactivated, remove subscription

			if (Utils.getSubscriptions().contains(channel)) {
				Log.d(CloudiiService.class.getName(), "Unsubscribe from: " + channel);
				ParsePush.unsubscribeInBackground(channel);
			} else {
				Log.d(CloudiiService.class.getName(), "Already unsubscribed from: " + channel);
			}
		}

	}

	/**
	 * Hashes the ISO-8859-1 bytes of s. That charset maps each char to one byte, so s.length()
	 * covers the whole array. Any exception makes this return null.
	 */
	private static String sha1(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.update(s.getBytes("iso-8859-1"), 0, s.length());
			byte[] sha1hash = digest.digest();
			return convertToHex(sha1hash);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Writes two lowercase hex digits per byte, high nibble first. For example, byte 0xA3 (-93)
	 * sign-extends, >>> 4 with & 0x0F gives 10 ('a'), then & 0x0F gives 3, producing "a3".
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			// The loop runs exactly twice, once for each nibble, because two_halfs is tested as 0
			// and then 1.
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	// --- EVENTBUS ---
	@Trace
	public void onEvent(TransferStartedEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEvent(TransferStoppedDueToWifiDisconnected event) {
		updateTransferNotification();
	}

	@Trace
	public void onEvent(DownloadsFinishedEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEvent(DownloadCanceledEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEvent(DownloadsStoppedEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEvent(UploadsFinishedEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEvent(UploadsStoppedEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEvent(UploadCanceledEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEventMainThread(UploadProgressEvent event) {
		updateTransferNotification();
	}

	@Trace
	public void onEventMainThread(DownloadProgressEvent event) {
		updateTransferNotification();
	}

	/**
	 * Shows ongoing notification 100 while either queue runs, and cancels it and resets the batch
	 * when none runs or no transfers remain.
	 */
	@UiThread
	@Trace
	public void updateTransferNotification() {
		if (isTransferingData()) {
			Notification notification = null;

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setAutoCancel(false);
			builder.setContentTitle("Transfering...");

			int uploads = uploadBean.getTransferCount();
			int downloads = downloadBean.getTransferCount();

			// progress maximum follows the highest number of pending transfers
			if (!transferStarted || uploads + downloads > transferNotificationProgressMax) {
				transferNotificationProgressMax = uploads + downloads;
				transferStarted = true;
			}
			String text = String.format("%d files left.", uploads + downloads);

			if (uploads == 0 && downloads == 0) {
				nm.cancel(100);
				transferStarted = false;
			} else {

				builder.setContentText(text);
				builder.setOngoing(true);
				builder.setProgress(transferNotificationProgressMax, transferNotificationProgressMax - (uploads + downloads), false);
				// A when value of 0 keeps repeated progress updates from reordering or
				// re-timestamping the notification.
				builder.setWhen(0);
				builder.setSmallIcon(R.drawable.ic_action_content_import_export);
				builder.setPriority(Notification.PRIORITY_LOW);
				notification = builder.build();
				nm.notify(100, notification);
			}
		} else {
			nm.cancel(100);
			transferStarted = false;
		}
	}

	/**
	 * Stores the detected camera folder as a one-element preference list, but only if no camera
	 * folder is set yet, that is, the stored value is null or empty.
	 */
	private void firstStart() {
		String cameraPath = Utils.getCameraPath(this);
		if (cameraPath != null) {
			String preferenceString = PreferenceMapper.toPreferenceString(Collections.singletonList(cameraPath));
			if (getPreferences().cameraFolder().get() == null || StartupApplication.getPref().cameraFolder().get().length() == 0) {
				getPreferences().cameraFolder().put(preferenceString);
			}
		}
	}

	public static CloudiiService getInstance() {
		return instance;
	}

	// periodic office link sync
	TimerTask syncTask = new LinkExecutionTimerTaskImpl(this);

	private WifiReceiver mWifiReceiver;

	private Timer syncTimer;

	private Timer backupTimer;

	public String inAppBillingProductName = null;

	public String inAppBillingProductPrice = null;

	public static CloudiiPreferences_ getPreferences() {
		return StartupApplication.getPref();
	}

	/**
	 * Reverses the setup done in onCreate: billing binding, connectivity receiver, EventBus
	 * registration and both timers.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mServiceConn != null)
			unbindService(mServiceConn);
		unregisterReceiver(mWifiReceiver);
		EventBus.getDefault().unregister(this);
		if (syncTimer != null)
			syncTimer.cancel();
		if (backupTimer != null)
			backupTimer.cancel();
	}

	/**
	 * On connect it stores the billing interface and queries existing purchases. On disconnect it
	 * clears the stored interface so callers see that billing is unavailable.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			InAppBillingHelper.queryPurchased(getApplicationContext(), null);

		}
	};

	/**
	 * Newly queued downloads or uploads restart their queue, since it may have stopped after
	 * finishing its earlier batch.
	 */
	public void onEvent(DownloadsAddedEvent event) {
		downloadBean.start(getApplicationContext());
	}

	public void onEvent(UploadsAddedEvent event) {
		uploadBean.start(getApplicationContext());
	}

	/**
	 * An explicit stop or start from the UI is handled exactly like losing or regaining Wi-Fi.
	 */
	public void onEvent(StopTransfersEvent event) {

		onWifiDisconnected();
	}

	public void onEvent(StartTransfersEvent event) {
		onWifiConnected();
	}

	@Override
	public void onWifiConnected() {
		downloadBean.start(getApplicationContext());
		uploadBean.start(getApplicationContext());
	}

	/**
	 * Cancels the running transfer in each queue and stops it. The queues start again on reconnect
	 * or on a StartTransfersEvent.
	 */
	@Override
	public void onWifiDisconnected() {
		downloadBean.cancelAndStop();
		uploadBean.cancelAndStop();
	}
}

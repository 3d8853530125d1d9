/*
 * Hosts the main screen: a side menu, either fixed or in a sliding drawer, plus one fragment
 * container whose first screen is the provider overview. It registers with the default EventBus on
 * creation, and the onEventMainThread handlers turn posted events into toasts, dialogs, menu
 * rebuilds and the working indicator. The AndroidAnnotations @AfterViews methods run once the
 * layout views are injected. They start the background services, seed first-start preferences,
 * import a backup passed in the launch intent and schedule a promotion-code lookup. onStart and
 * onStop lock the screen behind a PIN with a timeout, and billing callbacks are rebroadcast as
 * events.
 */
package com.soltevo.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.bugsense.trace.BugSenseHandler;
import com.soltevo.android.billing.BillingPurchaseErrorEvent;
import com.soltevo.android.billing.BillingPurchaseEvent;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.localexport.LocalBackupHelper;
import com.soltevo.android.onlinebackup.NoGoogleAccountsException;
import com.soltevo.android.onlinebackup.OnlineBackupBean;
import com.soltevo.android.onlinebackup.PushReceiveService_;
import com.soltevo.android.onlinebackup.ui.BackupConflictInfoDialog;
import com.soltevo.android.onlinebackup.ui.ShowOnlineBackupConfictEvent;
import com.soltevo.android.providers.impl.box.BoxRefreshTokenExpiredEvent;
import com.soltevo.android.providers.ui.ProviderOverviewFragment;
import com.soltevo.android.providers.ui.ProviderOverviewFragment_;
import com.soltevo.android.providers.ui.addaccount.AddAccountFragment;
import com.soltevo.android.providers.ui.addaccount.AddAccountFragment_;
import com.soltevo.android.settings.CloudiiPreferences_;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.soltevo.android.ui.views.WorkingIndicatorView;
import com.soltevo.android.upgrade.DatabaseImportFinishedEvent;
import com.soltevo.android.upgrade.DatabaseImportStartedEvent;
import com.soltevo.android.upgrade.ImportDatabaseDialog;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseInstallation;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

@EActivity(R.layout.activity_main)
public class MainActivity extends BetterFragmentActivity implements InAppBillingHelper.IOnBillingPurchaseHandler {

    private static final int PIN_REQUEST = 999;
	
    @ViewById(R.id.left_drawer)
    ListView lvNavDrawer;

    @ViewById(R.id.drawer_layout)
    DrawerLayout navDrawerLayout;
    
    @Bean
    LocalBackupHelper backupHelper;

    private ActionBarDrawerToggle mDrawerToggle;

    @ViewById
    WorkingIndicatorView workingIndicatorView1;
    
    /**
     * True once the PIN check has been passed for the current visible period; onStop saves the
     * time and clears it, so every onStart checks the timeout again.
     */
    private boolean enteredLegally = false;

	SideMenuAdapter menuAdapter;
    
    @ViewById
    View navigationDrawerContainer;

    /**
     * Copy of the firstStart preference taken before afterViews overwrites it with false, so later
     * handlers such as the import-finished one can still tell that this run was the first.
     */
    private boolean firstStart;

    /**
     * When the activity is recreated, the fragment manager restores the existing fragments, so
     * afterViews uses this to avoid adding a second overview fragment.
     */
    private boolean hasSavedInstance;

	/**
	 * Time of the last back press that showed the exit hint; it is zero until the first such
	 * press, so the first press at the root never exits directly.
	 */
	private long backButtonTimeout = 0;

    /**
     * The container view is injected only if the current layout has it; null means the menu lives
     * in the DrawerLayout, and every call on mDrawerToggle checks this first.
     */
    public boolean isLandscapeTabletView() {
        return navigationDrawerContainer != null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach the activity for its
        // whole lifetime, including while it is stopped.
        EventBus.getDefault().register(this);
        this.hasSavedInstance = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // All three setContentView overloads start a BugSense session when statistics are allowed,
        // so the session starts whichever overload is used to set the layout.
        if (StartupApplication.getPref().allowStatistics().get())
            BugSenseHandler.initAndStartSession(MainActivity.this, "YOUR_BUGSENSE_API_KEY");
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        if (StartupApplication.getPref().allowStatistics().get())
            BugSenseHandler.initAndStartSession(MainActivity.this, "YOUR_BUGSENSE_API_KEY");
        super.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (StartupApplication.getPref().allowStatistics().get())
            BugSenseHandler.initAndStartSession(MainActivity.this, "YOUR_BUGSENSE_API_KEY");
        super.setContentView(layoutResID);
    }

    public CloudiiPreferences_ getPreferences() {
        return StartupApplication.getPref();
    }

    /**
     * EventBus calls every onEventMainThread handler on the main thread whatever thread posted the
     * event, so these handlers may touch views and show dialogs. This one opens the add-account
     * screen for provider id 3 and puts it on the back stack, so Back returns to the previous
     * screen.
     */
    public void onEventMainThread(BoxRefreshTokenExpiredEvent event) {
        Toast.makeText(getApplicationContext(), "Your Box API token expired. Please authorize Cloudii again.", Toast.LENGTH_LONG).show();
        AddAccountFragment fragment = AddAccountFragment_.builder().providerId(3).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    @AfterViews
    protected void showDiscountDialog() {
    	// The dialog appears only while a discount is active, it has not been marked as shown and
    	// the user is not PRO.
    	if (ApplicationConstants.isDiscounted() && !getPreferences().discountShown().get() && !InAppBillingHelper.isPRO()) {
            DiscountDialog dg = new DiscountDialog();
            showDialog(dg, 21312);
    		
    	}
    }
    
    @AfterViews
    protected void afterViews() {
        // Runs on every view setup; starting a service that is already running just delivers
        // another start request to it.
        ParseInstallation.getCurrentInstallation().saveInBackground();

        CloudiiService_.intent(this).start();
        PushReceiveService_.intent(this).start();

        // The preference is read once and set to false below, so the camera folder is seeded only
        // on the first launch and only if no folder is stored yet. The single path is stored in
        // PreferenceMapper's list format.
        firstStart = getPreferences().firstStart().get();
        if (firstStart) {
        	String cameraPath = Utils.getCameraPath(this);
        	if (cameraPath != null) {
                String freshCameraFolder = PreferenceMapper.toPreferenceString(Collections.singletonList(cameraPath));
        		if (getPreferences().cameraFolder().get() == null || StartupApplication.getPref().cameraFolder().get().length() == 0)
                    getPreferences().cameraFolder().put(freshCameraFolder);
        	}
        }
        getPreferences().firstStart().put(false);

        if (!isLandscapeTabletView()) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        if (!hasSavedInstance) {
            ProviderOverviewFragment fragment = ProviderOverviewFragment_.builder().build();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.commit();
        }
        // A launch intent may carry a backup. A file URI is imported only if its name ends in
        // .cloudii, while a content URI is read fully into a string and imported whatever its
        // name. Failures on the content path are only printed.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                String scheme = data.getScheme();
                if (scheme.equals("file")) {
                    final File file = new File(data.getPath());
                    final String fileName = file.getName();
                    if (fileName.endsWith(".cloudii"))
                        backupHelper.importFromFile(file);
                } else if (scheme.equals("content")){
                    InputStream attachmentStream;
                    try {
                        attachmentStream = getContentResolver().openInputStream(data);
                        backupHelper.importFromFile(LocalBackupHelper.readInputStreamAsString(attachmentStream));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }
        }
        // Java precedence groups this as TEST_PROMOTION_LICENSE_CHECK || (!isPRO && !checked).
        // With the test flag false, isPRO=false and checked=false runs the lookup, while
        // checked=true skips it.
        if (ApplicationConstants.TEST_PROMOTION_LICENSE_CHECK || !InAppBillingHelper.isPRO() && !getPreferences().checkedPromotionCode().get()) {
        	checkPromotionCode();
        } 
    }

    /**
     * Runs on a background thread. It looks up UsedPromotionCode records whose email matches any
     * SHA-1 hash of the device's Google account emails. checkedPromotionCode is stored only after
     * the query returns, so with no Google account or a ParseException nothing is saved, and the
     * lookup runs again on a later start. A non-empty result sets boughtLicenseKey and posts
     * RefreshSideMenuEvent, which rebuilds the menu on the main thread.
     */
    @Background
    protected void checkPromotionCode() {
    	ParseQuery query = new ParseQuery("UsedPromotionCode");
    	try {
			List<String> emails = OnlineBackupBean.getEmailsAsSha1Hashes(getApplicationContext());
			query.whereContainedIn("email", emails);
			List<ParseObject> find = query.find();
			Log.d("PARSE", "Check Promo Code MainActivity");
			getPreferences().checkedPromotionCode().put(true);
			if (find.size() > 0) { 
				getPreferences().boughtLicenseKey().put(true);
				EventBus.getDefault().post(new RefreshSideMenuEvent());
			}
		} catch (NoGoogleAccountsException e) {
		} catch (ParseException e) {
		}
	}
    
    @UiThread
    public void toast(String msg) {
    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
    
    public void onEventMainThread(ShowOnlineBackupConfictEvent event) {
        BackupConflictInfoDialog dialog = new BackupConflictInfoDialog();
        dialog.show(getFragmentManager(), null);
    }
    
    /**
     * Rebuilds the menu entries from current data and makes the ListView redraw; this is posted on
     * every onStart and after a promotion code is found.
     */
    public void onEventMainThread(RefreshSideMenuEvent event) {
    	menuAdapter.constructMenuItems(getApplicationContext());
    	menuAdapter.notifyDataSetChanged();
    }
    
    public void onEventMainThread(DatabaseImportStartedEvent event) {
    	final ImportDatabaseDialog importDatabaseDialog = new ImportDatabaseDialog();
    	importDatabaseDialog.show(getFragmentManager(), "");
    }

    /**
     * Reads flags from the running CloudiiService's upgrade helper. The after-import dialog
     * appears only if accounts existed and this run was the first start.
     */
    public void onEventMainThread(DatabaseImportFinishedEvent event) {
        boolean hadBoxAccount = CloudiiService.getInstance().upgradeHelper.hadBoxAccount();
        if (hadBoxAccount) {
            new BoxNoImportDialog().show(getFragmentManager(), null);
        }
        if (firstStart && CloudiiService.getInstance().upgradeHelper.isHadAccounts()) {
            new AfterImportDialog().show(getFragmentManager(), null);
        }
    }

    @AfterViews
    protected void setupSidemenu() {
    	menuAdapter = new SideMenuAdapter(getApplicationContext());
        lvNavDrawer.setAdapter(menuAdapter);
        lvNavDrawer.setDivider(getResources().getDrawable(R.drawable.white));
        lvNavDrawer.setDividerHeight(1);
        // The listener gets a null drawer in the fixed-menu layout, which tells it there is
        // nothing to close after a tap.
        lvNavDrawer.setOnItemClickListener(new NavigationDrawerOnItemClickListener(isLandscapeTabletView() ? null : navDrawerLayout, lvNavDrawer, this));

        if (!isLandscapeTabletView()) {
            // Both drawer callbacks invalidate the options menu so it is rebuilt for the open or
            // closed state.
            mDrawerToggle = new ActionBarDrawerToggle(this, navDrawerLayout,  R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
                public void onDrawerClosed(View view) {
                    invalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    invalidateOptionsMenu();
                }
            };
            navDrawerLayout.setDrawerListener(mDrawerToggle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (!isLandscapeTabletView()) {
            // mDrawerToggle is created in setupSidemenu under the same condition, so it is set
            // whenever this branch runs.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (!isLandscapeTabletView()) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (!isLandscapeTabletView()) {
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the billing helper, which reports back through the
		// IOnBillingPurchaseHandler methods at the end of this class.
		InAppBillingHelper.onActivityResult(requestCode, resultCode, data, this);
	}

    
    @Override
    public void onStart() {
    	super.onStart();

    	if (StartupApplication.getPref().usePin().get() && !enteredLegally) {
    		// pinTimeout is taken as seconds and compared in milliseconds. With 20, an entry
    		// recorded at T and a return at T+25 s gives 25000 > 20000, so the PIN screen opens; a
    		// return at T+15 s just marks the period as entered.
    		if (System.currentTimeMillis() - StartupApplication.getPref().pinCorrectlyEnteredAt().get() > StartupApplication.getPref().pinTimeout().get() * 1000) {
    			PINActivity.start(this, StartupApplication.getPref().pinPassword().get(), false, false, PIN_REQUEST);
			} else {
				enteredLegally = true;
			}
    	}
    	// Posted on every start so the menu reflects changes made while the activity was hidden.
    	EventBus.getDefault().post(new RefreshSideMenuEvent());
    	
    }
    
    @OnActivityResult(PIN_REQUEST)
    protected void onPinResult(int resultCode, Intent data) {
		// Cancelling or failing the PIN screen closes this activity instead of showing its
		// content.
		if (resultCode != RESULT_OK) {
			finish();
		} else {
			enteredLegally = true;
		}
	}

    @Override
    public void onStop() {
    	super.onStop();
    	// The saved time is when the user leaves, so the timeout counts from the end of the last
    	// unlocked visit; clearing the flag forces the check on the next onStart.
    	if (enteredLegally) {
    		StartupApplication.getPref().pinCorrectlyEnteredAt().put(System.currentTimeMillis());
    	}
    	enteredLegally = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	@Override
	public void onBackPressed() {
		// Back behaves normally when double-press is off or a fragment is on the back stack. At
		// the root it needs a second press within 2000 ms: a press at t=0 shows the hint, one at
		// t=1500 exits, and one at t=2500 would instead show the hint again and restart the
		// window.
		if (!CloudiiService.getPreferences().useBackButtonTwice().get() || getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			if (System.currentTimeMillis() - backButtonTimeout < 2000) {
				super.onBackPressed();
			} else {
				Toast.makeText(getApplicationContext(), R.string.press_the_back_key_again_to_exit, Toast.LENGTH_SHORT).show();
				backButtonTimeout = System.currentTimeMillis();
			}
		}
	}
    
    public void onEventMainThread(WorkerStartedEvent event) {
    	// The color comes from the event, so each worker can tint the shared indicator; any
    	// finished event hides it, however many workers started.
    	workingIndicatorView1.setProgressbarColor(event.getColor());
    	workingIndicatorView1.work();
    }
    
    public void onEventMainThread(WorkerFinishedEvent event) {
    	workingIndicatorView1.hide();
    }
    
	@Override
	public void onPurchaseCanceled(int resultCode) {
        // Billing outcomes are rebroadcast on EventBus so any screen can react. Cancel and success
        // both post BillingPurchaseEvent, told apart by its boolean, and alreadyOwned is not
        // passed on.
        EventBus.getDefault().post(new BillingPurchaseEvent(false));
	}
	@Override
	public void onPurchaseSuccessfull(boolean alreadyOwned) {
        EventBus.getDefault().post(new BillingPurchaseEvent(true));
	}
	@Override
	public void onPurchaseError() {
        EventBus.getDefault().post(new BillingPurchaseErrorEvent());
	}
}

/*
 * Shows one folder of a storage account as a list and wires the action bar, options menu and
 * search around it, while a ListBean owns the list contents. After injection, the fragment
 * arguments are resolved into an account, a provider and a parent folder, and these are handed to
 * the list bean. After the views exist, a saved search is reloaded from the database. Between
 * onStart and onStop the fragment is registered on the EventBus, and transfer and file-action
 * events update the list bean's progress, offline marks and contents. Search state lives in
 * searchId and searchQuery, which are kept in the instance state so an open search comes back when
 * the menu is rebuilt.
 */
package com.soltevo.android.ui.filebrowser;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.SearchManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SearchView;
import android.widget.TextView;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.transfers.TransferExecutor;
import com.soltevo.android.transfers.ui.events.DownloadFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadProgressEvent;
import com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent;
import com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected;
import com.soltevo.android.ui.filebrowser.beans.ListBean;
import com.soltevo.android.ui.filebrowser.beans.SearchBean;
import com.soltevo.android.ui.filebrowser.beans.actions.copy.CopyResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderBean;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.delete.DeleteResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.move.MoveResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.share.ShareResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadBean;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@EFragment(R.layout.fragment_filebrowser)
@OptionsMenu(R.menu.fragment_filebrowser)
public class FileBrowserFragment extends BaseFragment {


    /**
     * Minimum gap in milliseconds between two adapter refreshes caused by download progress
     * events.
     */
    private static final int DOWNLOAD_PROGRESS_DELAY = 2000;
    private static final String LOG_TAG = FileBrowserFragment.class.getSimpleName();
    /**
     * Time of the last progress-driven refresh. It starts at 0, so the first progress event always
     * passes the throttle.
     */
    private long lastDownloadProgressEvent = 0;
    /**
     * Set when a query is submitted and cleared when the search view collapses.
     */
    private boolean inSearchMode;
    /**
     * Account, provider and parent folder are filled by loadFromArgs. In favorites mode the
     * account and provider stay null, and parentFolder is null at an account's root.
     */
    private Account account;
    private Provider provider;
    private RemoteEntry parentFolder;

    private ChooseAccountAdapter actionbarAdapter;

    @FragmentArg
    protected Long parentId;

    @FragmentArg
    protected Long accountId;

    @FragmentArg
    protected Boolean favorite;

    /**
     * Null-safe read of the favorite argument. A missing argument counts as false.
     */
    public boolean favorite() {
        return (favorite == null) ? false : favorite;
    }

    @FragmentArg
    protected Boolean local;
    /**
     * Null-safe read of the local argument. A missing argument counts as false.
     */
    public boolean local() {
        return (local == null) ? false : local;
    }

    @Bean
    protected CreateFolderBean createFolderBean;
    @Bean
    protected UploadBean uploadBean;
    @Bean
    protected ListBean listLogicBean;
    @Bean
    protected SearchBean searchBean;

    @ViewById
    protected View noSearchResultContainer;

    @InstanceState
    public String searchQuery;

    /**
     * Search marker: 0 means no search, -1 means the search view is open but no result id is known
     * yet, and a positive value is the CreatedAt stamp shared by the entries a search stored.
     */
    @InstanceState
    public long searchId;

    private Menu menu;
    private MenuItem mSearchItem;

    @SystemService
    SearchManager mSearchManager;
    private SearchView mSearchView;
    private OnQueryTextListenerImpl onQueryTextListenerImpl;

    @ViewById
    TextView tvNoOnlineSearch;
    /**
     * Limits the "no online search" banner to one showing per fragment instance.
     */
    private boolean noOnlineSearchSupportedAlreadyShown;


    @AfterInject
    @Trace
    protected void afterInject() {
        // Must run first, because the setters below hand over the account, folder and provider
        // that loadFromArgs resolves.
        loadFromArgs();
        listLogicBean.setAccount(account);
        listLogicBean.setParentFolder(parentFolder);
        listLogicBean.setProvider(provider);
        listLogicBean.setFavorite(favorite());
        listLogicBean.setLocal(local());

    }

    private void loadFromArgs() {
        // A local browser opened without an account id falls back to the single account whose
        // provider is the local provider and whose remote id is the SD card constant.
        if (local() && accountId == null) {
            // Load Local Storage
            QueryBuilder<Account> qb = DaoHelper.getAccountDao().queryBuilder();
            qb.where(AccountDao.Properties.ProviderId.eq(ApplicationConstants.PROVIDER_LOCAL), AccountDao.Properties.RemoteId.eq(ApplicationConstants.ACCOUNT_SD_CARD));
            Account sdCardAccount = qb.limit(1).unique();
            accountId = sdCardAccount.getId();
        }
        // Whether a parent folder exists decides the account: a loaded folder supplies its own
        // account, and otherwise accountId is used.
        parentFolder = DaoHelper.load(RemoteEntry.class, parentId);
        if (!favorite()) {
            if (parentFolder != null) {
                account = parentFolder.getAccount();
            } else {
                account = DaoHelper.load(Account.class, accountId);
            }
            provider = ProviderManager.getInstance().getProviderById(account.getProviderId());
        }
        // Makes the menu be built again now that the provider is known, since onCreateOptionsMenu
        // does nothing while the provider is null outside favorites mode.
        getActivity().invalidateOptionsMenu();
    }
    
    @UiThread
    protected void showNoOnlineSearchSupported() {
    	// Slides the banner down from above its own height, for example from -260 to 0 pixels when
    	// it measures 60. A Timer then hides it after 8 seconds.
    	if (!noOnlineSearchSupportedAlreadyShown) {	
    		tvNoOnlineSearch.setVisibility(View.VISIBLE);
        	noOnlineSearchSupportedAlreadyShown = true;
        	int height = tvNoOnlineSearch.getMeasuredHeight();
        	ObjectAnimator moveIn = ObjectAnimator.ofFloat(tvNoOnlineSearch, "translationY", (height * -1) - 200, 0);
            moveIn.setInterpolator(new AccelerateDecelerateInterpolator());
            moveIn.setDuration(1000);
            moveIn.start();
            new Timer().schedule(new TimerTask() {          
                @Override
                public void run() {
                    // This runs on the Timer thread. The @UiThread annotation makes the generated
                    // subclass run the hide on the UI thread.
                    hideNoOnlineSearchSupported(1000);
                }
            }, 8000); 
        }
    }
   
    @UiThread
    protected void hideNoOnlineSearchSupported(int duration) {
    	int height = tvNoOnlineSearch.getMeasuredHeight();
        // Moves the banner back up to the same off-screen offset that the slide-in started from.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(tvNoOnlineSearch, "translationY", 0, (height * -1) - 200).setDuration(duration);
        moveOut.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // Makes it invisible only after the slide-out ends, so the text stays visible
                // while it moves.
                tvNoOnlineSearch.setVisibility(View.INVISIBLE);
                
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
        });
        moveOut.start();
    }
	
    @AfterViews
    @Trace
    protected void afterViews() {
    	// A zero-length slide-out parks the banner above the view and hides it before anything is
    	// shown.
    	hideNoOnlineSearchSupported(0);
        if (!favorite()) {
            // Shows the provider logo as the action bar icon. In favorites mode there is no
            // provider, so this is skipped.
            getBetterActivity().getActionBar().setIcon(provider.getLogo());
        }
        // A positive searchId means a search was running when the state was saved. Its results are
        // reloaded from the database by account and CreatedAt stamp instead of searching again.
        if (searchId > 0) {
            QueryBuilder<RemoteEntry> qb = DaoHelper.getRemoteEntryDao().queryBuilder();
            qb.where(RemoteEntryDao.Properties.AccountId.eq(account.getId()), RemoteEntryDao.Properties.CreatedAt.eq(searchId));
            List<RemoteEntry> list = qb.build().list();
            listLogicBean.fillAdapter(list);
        }
    }


    /**
     * Providers 1, 5 and 12 hide folder actions at the root level.
     */
    private boolean hidesFolderActionsAtRoot() {
        return provider.getProviderId() == ApplicationConstants.PROVIDER_DRIVE || provider.getProviderId() == ApplicationConstants.PROVIDER_SELVAFEN
                || provider.getProviderId() == ApplicationConstants.PROVIDER_FTP;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        // Keeps the menu so later code can reach its items.
        this.menu = menu;
        // Favourites have no provider and no folder menu
        if ((provider != null || favorite()) && menu != null) {
            if (favorite()) {
                // Favorites get an empty menu. No search item is left, so the search setup below
                // is skipped.
                menu.clear();
            } else if (local()) {
                // Local storage: hide upload and search
                menu.findItem(R.id.menuUpload).setVisible(false);
                menu.findItem(R.id.search).setVisible(false);

            } else {
                if (hidesFolderActionsAtRoot()) {
                    // For the providers matched by hidesFolderActionsAtRoot, the root level hides
                    // create-folder, upload and refresh, and the super implementation is not
                    // called.
                    if (parentFolder == null) {
                        menu.findItem(R.id.menuCreateFolder).setVisible(false);
                        menu.findItem(R.id.menuUpload).setVisible(false);
                        menu.findItem(R.id.menuRefresh).setVisible(false);
                    } else {
                        super.onCreateOptionsMenu(menu, inflater);
                    }
                } else {
                    super.onCreateOptionsMenu(menu, inflater);
                }
            }

            // Search wiring follows for every non-favorites case, including local storage, where
            // the search item is hidden but still present.
            mSearchItem = menu.findItem(R.id.search);
            if (mSearchItem != null) {
                mSearchView = (SearchView) mSearchItem.getActionView();
                mSearchView.setSearchableInfo(mSearchManager.getSearchableInfo(getActivity().getComponentName()));


                // Passes the menu and search view along so the listener can collapse the search
                // item and clear focus itself.
                onQueryTextListenerImpl = new OnQueryTextListenerImpl(menu, mSearchView);
                mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean focus) {
                        // When the search field loses focus while it is still visible and holds
                        // only whitespace, the search is closed.
                        if (!focus) {
                            if (mSearchView.isShown() && onQueryTextListenerImpl.getText().trim().length() == 0) {
                                menu.findItem(R.id.search).collapseActionView();
                            }
                        }
                    }
                });
                mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // A nonzero searchId means a search is being restored, so its query is put
                        // back. Otherwise -1 marks the search view as open, which onStop checks.
                        if (searchId != 0) {
                            mSearchView.setQuery(searchQuery, false);
                        } else {
                            searchId = -1;
                        }
                        // Folder actions are hidden while searching, whatever the provider.
                        menu.findItem(R.id.menuUpload).setVisible(false);
                        menu.findItem(R.id.menuRefresh).setVisible(false);
                        menu.findItem(R.id.menuCreateFolder).setVisible(false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Closing the search resets searchId to 0 and refills the adapter with the
                        // folder's normal listing.
                        inSearchMode = false;
                        searchId = 0;
                        listLogicBean.fillAdapter();
                        // Brings back the folder actions under the same rule as menu creation: a
                        // subfolder always shows them, and a root shows them unless its provider
                        // hides them there.
                        boolean showFolderActions = parentFolder != null || !hidesFolderActionsAtRoot();
                        menu.findItem(R.id.menuUpload).setVisible(showFolderActions);
                        menu.findItem(R.id.menuRefresh).setVisible(showFolderActions);
                        menu.findItem(R.id.menuCreateFolder).setVisible(showFolderActions);
                        noSearchResultContainer.setVisibility(View.INVISIBLE);
                        return true;
                    }
                });
                mSearchView.setOnQueryTextListener(onQueryTextListenerImpl);
                // Restores a saved search. The query is set before and after expanding, and once
                // more from a Runnable posted to the view's queue, so it is applied again after
                // the pending UI work from expanding.
                if (searchId != 0 && searchQuery != null) {
                    mSearchView.setQuery(searchQuery, false);
                    mSearchItem.expandActionView();
                    mSearchView.setQuery(searchQuery, false);
                    mSearchView.post(new Runnable() {
                        @Override
                        public void run() {
                            mSearchView.setQuery(searchQuery, false);
                        }

                    });
                }
            }

        }
    }


    /**
     * Keeps the latest text typed into the search field and turns a submitted query into either a
     * search or a collapse of the search view.
     */
    private final class OnQueryTextListenerImpl implements SearchView.OnQueryTextListener {
        private String text = "";
        private final Menu menu;
        private SearchView searchView;

        private OnQueryTextListenerImpl(Menu menu, SearchView searchView) {
            this.menu = menu;
            this.searchView = searchView;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            boolean result = false;
            
            // Check if the provider supports online search and display text on no support
            if (provider != null)
            {
	            int providerId = provider.getProviderId();
	            boolean supported = false;
	            
	            supported = (providerId == 3);
	            supported = supported || (providerId == 1);
	            supported = supported || (providerId == 2);
	            
	            if (!supported)
	            	showNoOnlineSearchSupported();
            }
            
            // An empty submission collapses the search item, which runs the collapse listener and
            // restores the folder listing.
            if (query.length() == 0) {
                menu.findItem(R.id.search).collapseActionView();
            } else {
                inSearchMode = true;
                // The search bean gets the list bean and this fragment before searching, so it can
                // fill the list and call setSearchId.
                searchBean.setListBean(listLogicBean);
                searchBean.setFragment(FileBrowserFragment.this);

                searchBean.search(query, account);
                // Clears focus after submitting. The focus listener collapses only when the text
                // is blank, so a submitted query keeps the search open.
                searchView.clearFocus();
                result = true;
            }
            return result;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Only stores the text for the focus listener. Typing does not start a search.
            setText(newText);
            return true;
        }

        public String getText() {
            return text;
        }

        private void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Lets code outside this class record the CreatedAt stamp of stored search results, so
     * afterViews can reload them.
     */
    public void setSearchId(long searchId) {
        this.searchId = searchId;
    }


    @OptionsItem(R.id.menuCreateFolder)
    protected void onMenuItemCreateFolder() {
        // The create-folder and upload beans get the current folder (null at the root) and the
        // account.
        createFolderBean.onExecute(parentFolder, account);
    }

    @OptionsItem(R.id.menuRefresh)
    protected void onMenuItemRefresh() {
        // The true argument is passed on with a refresh request that the user started.
        listLogicBean.fetchListInBackground(true);
    }

    @OptionsItem(R.id.menuUpload)
    protected void onMenuItemUpload() {
        uploadBean.onExecute(parentFolder, account);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Seeds the list with the last known download entry and percentage, so a running download
        // shows before the next progress event.
        listLogicBean.setRemoteId(TransferExecutor.getLastDownloadRemoteId());
        listLogicBean.setProgress(TransferExecutor.getLastDownloadProgress());
        // Registered only while started, so no list updates arrive while the fragment is stopped.
        EventBus.getDefault().register(this);
        useDropdownNavigation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // When a search is open (-1) or has results (positive), its query is saved and the search
        // view is collapsed. The collapse listener sets searchId to 0, so the value is kept first
        // and put back afterwards, which lets the search be restored.
        if (searchId == -1 || searchId > 0) {
            if (mSearchItem != null) {
                searchQuery = mSearchView.getQuery().toString();
                mSearchView.setQuery("", false);
                long keptSearchId = searchId;
                mSearchItem.collapseActionView();
                searchId = keptSearchId;
            }
        }
        // Undoes the list navigation, title and logo set by useDropdownNavigation and afterViews.
        getBetterActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getBetterActivity().getActionBar().setTitle(getString(R.string.app_name));
        getBetterActivity().getActionBar().setIcon(R.drawable.ic_launcher);
        EventBus.getDefault().unregister(this);
    }

    // Event Bus Listeners
    @Trace
    public void onEventBackgroundThread(RenameResultEvent renameResultEvent) {
        // A successful rename only needs the adapter to redraw. The list contents are not
        // reloaded.
        if (renameResultEvent.getResult().getStatus() == RequestStatus.SUCCESS) {
            listLogicBean.notifyAdapterPendable();
        }
    }

    /**
     * Runs on the main thread. The list is reloaded from the database only when at least one entry
     * was deleted.
     */
    @Trace
    public void onEventMainThread(DeleteResultEvent deleteResultEvent) {
        if (deleteResultEvent.getSuccessfullCount() > 0) {
            listLogicBean.updateAdapterFromDatabase();
            listLogicBean.notifyAdapterPendable();
        }
    }

    /**
     * Clears the progress row (remote id -1, 0 percent). On success the finished entry is marked
     * as available offline.
     */
    @Trace
    public void onEventBackgroundThread(DownloadFinishedEvent downloadFinishedEvent) {
        listLogicBean.setProgress(0);
        listLogicBean.setRemoteId(-1);
        if (downloadFinishedEvent.getStatus() == RequestStatus.SUCCESS) {
            listLogicBean.setOffline(downloadFinishedEvent.getEntryId());
        }
        listLogicBean.notifyAdapterPendable();
    }

    @Trace
    public void onEventBackgroundThread(DownloadsStoppedEvent downloadsStoppedEvent) {
        listLogicBean.setProgress(0);
        listLogicBean.setRemoteId(-1);
        listLogicBean.notifyAdapterPendable();
    }

    @Trace
    public void onEventBackgroundThread(TransferStoppedDueToWifiDisconnected transferStoppedDueToWifiDisconnected) {
        listLogicBean.setProgress(0);
        listLogicBean.setRemoteId(-1);
        listLogicBean.notifyAdapterPendable();
    }

    @Trace
    public void onEventBackgroundThread(DownloadProgressEvent downloadProgressEvent) {
        listLogicBean.setRemoteId(downloadProgressEvent.getRemoteId());
        double total = downloadProgressEvent.getTotal();

        int ratio = (int) ((downloadProgressEvent.getProgress() / total) * 100);
        listLogicBean.setProgress(ratio);
        if (System.currentTimeMillis() - this.lastDownloadProgressEvent >= DOWNLOAD_PROGRESS_DELAY) {
            this.lastDownloadProgressEvent = System.currentTimeMillis();
            listLogicBean.notifyAdapterPendable();

        }
    }

    @Trace
    public void onEventBackgroundThread(CopyResultEvent copyResultEvent) {
        if (copyResultEvent.getResult().getStatus() == RequestStatus.SUCCESS) {
            listLogicBean.updateAdapterFromDatabase();
        }
    }

    @Trace
    public void onEventBackgroundThread(MoveResultEvent moveResultEvent) {
        if (moveResultEvent.getResult().getStatus() == RequestStatus.SUCCESS) {
            listLogicBean.updateAdapterFromDatabase();
        }
    }

    @Trace
    public void onEventMainThread(CreateFolderResultEvent createFolderResultEvent) {
        if (createFolderResultEvent.getResult().getStatus() == RequestStatus.SUCCESS) {
            listLogicBean.updateAdapterFromDatabase();
            listLogicBean.notifyAdapter();
        }
    }

    @Trace
    public void onEventBackgroundThread(WorkerStartedEvent workerStartedEvent) {

    }

    @Trace
    public void onEventBackgroundThread(WorkerFinishedEvent workerFinishedEvent) {

    }

    @Trace
    public void onEventBackgroundThread(ShareResultEvent shareResultEvent) {

    }

    @Trace
    public void onEventBackgroundThread(DownloadsAddedEvent downloadsAddedEvent) {
        listLogicBean.notifyAdapterPendable();
    }

    private void useDropdownNavigation() {

        // Favorites show a plain title. Otherwise the action bar becomes a dropdown of accounts
        // for the current provider.
        if (favorite()) {
            getBetterActivity().getActionBar().setTitle("Favorites");
        } else {
            actionbarAdapter = new ChooseAccountAdapter(getActivity(), provider.getProviderId());

            Drawable actionBarDrawable = getResources().getDrawable(provider.getLogo());
            // mutate gives this drawable its own state, so the white SRC_ATOP tint does not reach
            // other users of the same resource.
            actionBarDrawable.mutate();
            actionBarDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP));
            getBetterActivity().getActionBar().setIcon(actionBarDrawable);
            getBetterActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            getBetterActivity().getActionBar().setTitle("");

            getBetterActivity().getActionBar().setListNavigationCallbacks(actionbarAdapter, new ActionBar.OnNavigationListener() {


                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                    // The item id is used as an account primary key. Picking a different account
                    // stamps its last-used time, saves it, and replaces this fragment with a new
                    // browser for that account's root, keeping the local flag and adding the
                    // change to the back stack.
                    Account acc = DaoHelper.load(Account.class, itemId);
                    if (acc.getId() != account.getId()) {
                        acc.setLastUsedAt(System.currentTimeMillis());
                        DaoHelper.save(acc, acc.getId());
                        Fragment folderFragment = FileBrowserFragment_.builder().local(local()).accountId(acc.getId()).build();
                        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, folderFragment, null).addToBackStack(null).commit();
                        actionbarAdapter.notifyDataSetChanged();

                    }
                    // Returning false reports the selection as not handled by this listener.
                    return false;
                }
            });
            // Preselects the current account so the dropdown matches the folder being shown.
            int index = actionbarAdapter.getIndexOf(account);
            getBetterActivity().getActionBar().setSelectedNavigationItem(index);
        }
    }
}

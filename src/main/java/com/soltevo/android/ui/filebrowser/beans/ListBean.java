/*
 * Drives one file list screen. It loads entries for a folder, an account root or the favorites
 * from the local database into a FileBrowserAdapter, and refreshes them from the provider's list
 * method on a background thread. Setters pass the account, parent folder, provider, favorite and
 * local flags on to the injected ListClickBean, and must run before the views are bound, because
 * afterViews reads favorite and provider and then fills the list. showList, showEmpty and
 * showError switch on the UI thread between the list, empty and error views. Background fetches
 * post worker start, worker finish and result events on the event bus.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.Utils;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.list.RemoteEntrySorter;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;
import com.soltevo.android.ui.filebrowser.FileBrowserAdapter;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

@EBean
public class ListBean {
  private static final boolean FORCE_LIST_REFRESH = false;
  private static final String LOG_TAG = ListBean.class.getSimpleName();

  @ViewById
  View header;

  @ViewById
  View emptyContainer;

  @ViewById
  View errorContainer_ref;

  @ViewById
  ListView list;

  @ViewById
  TextView emptyMessage;

  @ViewById
  TextView errorMessage;

  @ViewById
  Button btnRetry;

  @RootContext
  Context context;

  @Bean
  ListClickBean listClickLogicBean;

  /**
   * Null means the list shows the account's root rather than a folder, both for database loads and
   * provider requests.
   */
  private RemoteEntry parentFolder;
  private Account account;
  Long accountId;
  private Provider provider;
  private FileBrowserAdapter adapter;
  private boolean local;
  /**
   * Boxed, and unboxed in afterViews and fillAdapter, so setFavorite must run before either.
   */
  private Boolean favorite;

  private Integer lockUICalls = 0;
  private Integer pendingUICalls = 0;

  @AfterInject
  @Trace
  protected void afterInject() {
    Log.d(LOG_TAG, "FORCE_LIST_REFRESH: " + FORCE_LIST_REFRESH);
    // The adapter is built before the views exist, so the click bean and the ListView share this
    // one instance.
    adapter = new FileBrowserAdapter(context);
    listClickLogicBean.setAdapter(adapter);
  }

  @AfterViews
  @Trace
  void afterViews() {
    list.setAdapter(adapter);
    list.setDivider(null);
    list.setDividerHeight(0);
    // Favorites get their own empty text; other lists tint the header with the provider's color,
    // so provider must be set for them.
    if (favorite) {
      emptyMessage.setText("You have no favorites to show.");
    }
    else {
      header.setBackgroundColor(provider.getColor());
    }
    fillAdapter();
  }

  public void notifyAdapter() {
    adapter.notifyDataSetChanged();
  }

  public void setProgress(int progress) {
    adapter.setProgress(progress);
  }

  public void setRemoteId(long id) {
    adapter.setRemoteId(id);
  }

  @Trace
  public void notifyAdapterPendable() {
    pendingUICalls++;
    notifyAdapterPendingInUiThread();
  }

  private void notifyAdapterPending() {
    synchronized (lockUICalls) {
      if (lockUICalls > 0) {
        lockUICalls--;
        Log.d(LOG_TAG, "Ignore notifyAdapter call.");
        return;
      }
      synchronized (pendingUICalls) {
        lockUICalls = pendingUICalls;
        pendingUICalls = 0;
      }
    }
    notifyAdapterPendingInUiThread();
  }

  @Trace
  @UiThread
  protected void notifyAdapterPendingInUiThread() {
    notifyAdapter();
  }

  public void fillAdapter() {
    List<RemoteEntry> entries;
    // Non-favorites read the children of parentFolder, or the account's root entries when it is
    // null. Favorites read every entry flagged Favourite, with folders first and then by name.
    if (!favorite) {
      if (parentFolder == null) {
        entries = ListMethodHelper.getInstance().loadFromDatabase(account);
      }
      else {
        entries = ListMethodHelper.getInstance().loadFromDatabase(parentFolder);
      }
    } else {
      QueryBuilder<RemoteEntry> queryBuilder = DaoHelper.getRemoteEntryDao().queryBuilder();
      queryBuilder.where(RemoteEntryDao.Properties.Favourite.eq(true));
      queryBuilder.orderCustom(RemoteEntryDao.Properties.Folder, "DESC")
      .orderCustom(RemoteEntryDao.Properties.Name, "ASC");
      entries = queryBuilder.build().list();
    }

    // This does not return early: an empty non-favorite list still falls through to the final
    // branch and starts a provider fetch with the working indicator.
    if (entries.size() == 0) {
      showEmpty();
    }

    // Favorites come only from the database and are never fetched from a provider.
    if (favorite) {
      // update list
      adapter.clear();
      adapter.addAll(entries);
      notifyAdapter();
    }
    else if (entries.size() > 0) {
      Log.i(LOG_TAG, "Loading entries from database.");
      Log.d(LOG_TAG, String.format("Database returned %d files and folders.", entries.size()));

      // update list
      adapter.clear();
      adapter.addAll(entries);
      notifyAdapter();

      // With cached entries, a silent refresh (no working indicator) runs only when the
      // refreshFolders preference is on and Wi-Fi is connected.
      if (StartupApplication.getPref().refreshFolders().get() && Utils.isWifiConnected(context)) {
        Log.d(LOG_TAG, "Starting ListMethod-Request in background because Wifi is active.");
        fetchListInBackground(false);
      }
    }
    else {
      // List Method in the background
      fetchListInBackground(true);
    }
  }

  /**
   * UI-thread refill that replaces the adapter contents; the background fetch and
   * updateAdapterFromDatabase both use it.
   */
  @UiThread
  public void fillAdapter(List<RemoteEntry> entries) {
    adapter.clear();
    adapter.addAll(entries);
    notifyAdapter();
  }

  /**
   * Adds to the current contents without clearing them first.
   */
  @UiThread
  public void appendAdapter(List<RemoteEntry> entries) {
    adapter.addAll(entries);
    notifyAdapter();
  }

  @Trace
  public void updateAdapterFromDatabase() {
    List<RemoteEntry> entries;
    // Reads only the folder or account source, even when the list is in favorite mode.
    if (parentFolder == null) {
      entries = ListMethodHelper.getInstance().loadFromDatabase(account);
    }
    else {
      entries = ListMethodHelper.getInstance().loadFromDatabase(parentFolder);
    }

    // The adapter is refilled even when the database returns nothing, so removed entries
    // disappear; on the UI thread, as a ListView's adapter changes only there. The list shows
    // when there are entries, the empty view when there are none.
    Log.d(LOG_TAG, String.format("Database returned %d files and folders.", entries.size()));
    fillAdapter(entries);
    if (entries.size() == 0) {
      showEmpty();
    } else {
      showList();
    }
  }

  /**
   * Runs on a background thread. With showWorkingIndicator set, it posts WorkerStartedEvent, and
   * the finally block posts the matching WorkerFinishedEvent even after a failure or exception.
   */
  @Background
  @Trace
  public void fetchListInBackground(boolean showWorkingIndicator) {
    if (showWorkingIndicator) {
      EventBus.getDefault().post(new WorkerStartedEvent(provider.getColor()));
      Log.i(LOG_TAG, "WorkerStartedEvent sent.");
    }

    try {
      // The list method gets the account at root level and the parent folder otherwise, the same
      // split as the database load.
      IListMethod listMethod = getProvider().getListMethod();
      ListResult listResult;
      if (getParentFolder() == null) {
        listResult = listMethod.execute(context, getAccount());
      }
      else {
        listResult = listMethod.execute(context, getParentFolder());
      }

      if (listResult.getStatus() == RequestStatus.SUCCESS) {
        showList();
        Log.i(LOG_TAG, "List-Request successfull.");
        Log.d(LOG_TAG,
            String.format("List-Request returned %d files and folders.", listResult
                .getFolderContents().size()));
        // Sorted in place before the refill. UI-thread calls run in the order they are posted, so
        // for an empty result the later showEmpty replaces the earlier showList.
        RemoteEntrySorter.sort(listResult.getFolderContents());
        fillAdapter(listResult.getFolderContents());

        if (listResult.getFolderContents().isEmpty()) {
          showEmpty();
        }

        // Only a successful request posts this event; a failed status shows the error view and
        // posts no result event.
        EventBus.getDefault().post(new ListResultEvent(listResult.getStatus()));
        Log.i(LOG_TAG, "ListMethodResultEvent sent.");
      }
      else {
        showError();
        Log.e(LOG_TAG, "List request failed. Error: " + listResult.getStatus());
      }
    }
    catch (Exception ex) {
      showError();
      Log.e(LOG_TAG, "Unexpected error while performing ListMethod-Request.");
      ex.printStackTrace();
    } finally {
      if (showWorkingIndicator) {
        EventBus.getDefault().post(new WorkerFinishedEvent());
        Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
      }
    }
  }

  /**
   * Hides with INVISIBLE, so each view keeps its layout space instead of collapsing as with GONE.
   */
  private void hideAll() {
    emptyContainer.setVisibility(View.INVISIBLE);
    list.setVisibility(View.INVISIBLE);
    errorContainer_ref.setVisibility(View.INVISIBLE);
  }

  @Trace
  @UiThread
  public void showEmpty() {
    hideAll();
    // The refresh button inside the empty container is hidden every time the empty view is shown.
    View refreshButton = emptyContainer.findViewById(R.id.btnRefresh);
    refreshButton.setVisibility(View.GONE);
    emptyContainer.setVisibility(View.VISIBLE);
  }

  @Trace
  @UiThread
  public void showList() {
    hideAll();
    list.setVisibility(View.VISIBLE);
  }

  @Trace
  @UiThread
  public void showError() {
    hideAll();
    errorContainer_ref.setVisibility(View.VISIBLE);
  }

  @Trace
  @Click(R.id.btnRetry)
  protected void onRetryClicked() {
    // The list is shown before the fetch starts; the fetch result then picks the final view, and
    // the working indicator is on.
    errorContainer_ref.setVisibility(View.INVISIBLE);
    list.setVisibility(View.VISIBLE);
    fetchListInBackground(true);
  }

  @Trace
  @Click(R.id.btnRefresh)
  protected void onRefreshClicked() {
    // Refresh behaves exactly like retry.
    onRetryClicked();
  }

  private Account getAccount() {
    return account;
  }

  public void setAccount(Account account) {
    // Each setter also passes its value on to the click bean, so list and click handling use the
    // same location and flags.
    this.account = account;
    listClickLogicBean.setAccount(account);
  }

  private RemoteEntry getParentFolder() {
    return parentFolder;
  }

  public void setParentFolder(RemoteEntry parentFolder) {
    this.parentFolder = parentFolder;
    listClickLogicBean.setParentFolder(parentFolder);
  }

  private Provider getProvider() {
    return provider;
  }

  public void setProvider(Provider provider) {
    this.provider = provider;
    listClickLogicBean.setProvider(provider);
  }

  public void setOffline(long id) {
    adapter.setOffline(id);
  }

  public void setFavorite(Boolean fav) {
    favorite = fav;
    listClickLogicBean.setFavorite(fav);
  }

  public void setLocal(boolean localMenu) {
    local = localMenu;
    listClickLogicBean.setLocal(localMenu);
  }
}

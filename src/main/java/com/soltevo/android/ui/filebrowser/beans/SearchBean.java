/*
 * Searches entries for one account in two stages: first a local database query on which every word
 * of the search text must match the name, then the provider's own search method if it has one.
 * Local matches fill the list bean's adapter. Remote results are stored with a shared timestamp
 * and then appended. The combined count decides whether the no-results view shows. The work runs
 * on a background thread, bracketed by worker started and finished events on the default EventBus.
 * setListBean and setFragment must be called before search, because the background step uses both.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.content.Context;
import android.view.View;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.ISearchMethod;
import com.soltevo.android.providers.methods.results.SearchResult;
import com.soltevo.android.ui.filebrowser.FileBrowserFragment;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@EBean
public class SearchBean
{

    @RootContext
    protected Context context;

    @ViewById
    protected View noSearchResultContainer;

    protected ListBean listBean;

    private FileBrowserFragment fragment;

    /**
     * Returns at once; the work happens in searchInBacground.
     */
    public void search(String searchword, Account account) {
        searchInBacground(searchword, account);
    }

    public void setListBean(ListBean listBean) {
        this.listBean = listBean;
    }

    public void setFragment(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Background
    protected void searchInBacground(String searchword, Account account) {
        // The provider comes from the account's provider id, and its color travels in the started
        // event.
        Provider provider = ProviderManager.getInstance().getProviderById(account.getProviderId());
        EventBus.getDefault().post(new WorkerStartedEvent(provider.getColor()));
        // The finally block pairs the finished event with the started one even when the search
        // throws.
        try {

            // local search: every word must appear in the entry name
            QueryBuilder<RemoteEntry> qb = DaoHelper.getRemoteEntryDao().queryBuilder();
            // Only a single pass collapses double spaces: "a  b" gives ["a","b"], but three spaces
            // still leave an empty word. An empty word, as from an empty search, becomes LIKE '%%'
            // and matches every name.
            String[] words = searchword.replace("  ", " ").trim().split(" ");
            WhereCondition whereCond = null;
            for (String word : words) {
                WhereCondition wc = RemoteEntryDao.Properties.Name.like("%" + word + "%");
                if (whereCond == null) {
                    whereCond = wc;
                } else {
                    // Word conditions are joined with AND, so every word must occur in the name,
                    // in any order.
                    whereCond = qb.and(whereCond, wc);
                }
            }

            int itemsResulted = 0;
            // Remote ids already shown, used to drop duplicates across both stages.
            List<String> ids = new ArrayList<String>();

            if (whereCond != null) {
                List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
                // Excludes the search parents and the entries stored under them as earlier remote
                // search results (a top-level entry has no parent) and keeps only this account's
                // entries. The result is at most 20 rows, sorted by name.
                whereCond = qb.and(whereCond, new WhereCondition.StringCondition("T.REMOTE_ID IS NOT ? AND IFNULL(T.PARENT_ID, 0) NOT IN (SELECT ID FROM REMOTE_ENTRY WHERE REMOTE_ID = ?)",
                        ApplicationConstants.REMOTE_ID_SEARCH_PARENT, ApplicationConstants.REMOTE_ID_SEARCH_PARENT));
                // Restricts the match to the searched account.
                whereCond = qb.and(whereCond, RemoteEntryDao.Properties.AccountId.eq(account.getId()));
                List<RemoteEntry> result = qb.where(whereCond).orderAsc(RemoteEntryDao.Properties.Name).limit(20).build().list();
                for (RemoteEntry entry : result) {
                    // Keeps the first row for each remote id, which in name order is the
                    // alphabetically first one.
                    if (!ids.contains(entry.getRemoteId())) {
                        entries.add(entry);
                        ids.add(entry.getRemoteId());
                    }
                }
                listBean.fillAdapter(entries);
                itemsResulted += entries.size();
            }

            // The same timestamp becomes the fragment's search id and each remote row's createdAt,
            // tying the stored rows to this search.
            long timeStamp = System.currentTimeMillis();
            fragment.setSearchId(timeStamp);
            ISearchMethod searchMethod = provider.getSearchMethod();
            if (searchMethod != null) {
                List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
                SearchResult result = searchMethod.execute(context, searchword, account, 10);
                for (RemoteEntry entry : result.getSearchResult()) {
                    entry.setCreatedAt(timeStamp);
                    // Remote results are checked only against local ids, so an entry already
                    // listed locally is neither stored nor appended.
                    if (!ids.contains(entry.getRemoteId())) {
                        entries.add(entry);
                    }
                }
                // All remote rows are inserted in one transaction before they reach the adapter.
                DaoHelper.getRemoteEntryDao().insertInTx(entries);
                listBean.appendAdapter(entries);
                itemsResulted += entries.size();
            }

            // The total counts local matches plus newly appended remote ones; zero shows the empty
            // view.
            showEmpty(itemsResulted);
        } finally {
            EventBus.getDefault().post(new WorkerFinishedEvent());
        }

    }

    @UiThread
    protected void showEmpty(int itemsResulted) {
        // INVISIBLE hides the container but keeps its layout space.
        if (itemsResulted == 0) {
            noSearchResultContainer.setVisibility(View.VISIBLE);
        } else {
            noSearchResultContainer.setVisibility(View.INVISIBLE);
        }

    }
}

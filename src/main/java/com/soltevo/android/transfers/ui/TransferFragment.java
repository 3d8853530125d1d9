/*
 * Shows one transfer queue as a list, either uploads or downloads depending on the download
 * argument. The queue's current job comes first, wrapped as TransferAdapter.CurrentTransfer,
 * followed by the other matching Transfer rows read from the database. fillAdapter rebuilds the
 * whole list and runs after setup, after the Clean and Select all menu actions, and from EventBus
 * handlers. Each handler ignores events for the other direction, except
 * RefreshTransferAdapterEvent and TransferStoppedDueToWifiDisconnected. The fragment is registered
 * on the bus only between onStart and onStop, and afterInject must run before afterViews because
 * it creates the queue and adapter the views use.
 */
package com.soltevo.android.transfers.ui;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.transfers.TransferExecutor;
import com.soltevo.android.transfers.TransferQueue;
import com.soltevo.android.transfers.impl.DownloadQueue_;
import com.soltevo.android.transfers.impl.UploadQueue_;
import com.soltevo.android.transfers.ui.beans.CleanBean;
import com.soltevo.android.transfers.ui.beans.ListClickBean;
import com.soltevo.android.transfers.ui.beans.SelectAllBean;
import com.soltevo.android.transfers.ui.events.DownloadCanceledEvent;
import com.soltevo.android.transfers.ui.events.DownloadFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadProgressEvent;
import com.soltevo.android.transfers.ui.events.DownloadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent;
import com.soltevo.android.transfers.ui.events.RefreshTransferAdapterEvent;
import com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected;
import com.soltevo.android.transfers.ui.events.UploadCanceledEvent;
import com.soltevo.android.transfers.ui.events.UploadFinishedEvent;
import com.soltevo.android.transfers.ui.events.UploadProgressEvent;
import com.soltevo.android.transfers.ui.events.UploadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.UploadsStoppedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_list)
@OptionsMenu(R.menu.fragment_transfer)
public class TransferFragment extends BaseFragment {

    /**
     * True selects the download queue and download events; false selects uploads. It is read once
     * in afterInject to pick the queue.
     */
    @FragmentArg
    boolean download;
    @ViewById
    ListView list;
    @ViewById
    TextView emptyMessage;
    @ViewById
    View emptyContainer;
    @ViewById
    Button btnRefresh;

    @Bean
	ListClickBean listBean;
    @Bean
	SelectAllBean selectAllBean;
    @Bean
	CleanBean cleanBean;

    /**
     * Also supplies the current job, which fillAdapter shows first and getTransfers excludes from
     * the query.
     */
    private TransferQueue queue;
    private TransferAdapter adapter;

	@AfterInject
	protected void afterInject() {
        if (!download) {
            queue = UploadQueue_.getInstance_(getActivity());
        } else {
            queue = DownloadQueue_.getInstance_(getActivity());
        }
		// The same adapter is handed to listBean, so list clicks act on exactly the items this
		// fragment fills.
		adapter = new TransferAdapter(getActivity(), queue);
		listBean.setAdapter(adapter);
	}

    @OptionsItem(R.id.menuClean)
	protected void onMenuCleanClicked() {
		// The transfers are collected from the adapter before cleaning, then the list is reloaded
		// from the database so that cleaned rows disappear.
		cleanBean.execute(getAdapterTransfers());
		this.fillAdapter();
	}

	@OptionsItem(R.id.menuSelectAll)
	protected void onMenuSelectALlClicked() {
		selectAllBean.execute(adapter);
        // The list is rebuilt after the bean has worked on the adapter.
        fillAdapter();
	}

    /**
     * TransferFragment_ overrides this to post to a Handler, so the visibility change happens
     * after the current message rather than immediately.
     */
    @UiThread
    public void hideEmpty() {
        list.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.INVISIBLE);
    }

    @UiThread
    public void showEmpty() {
        list.setVisibility(View.INVISIBLE);
        emptyContainer.setVisibility(View.VISIBLE);
    }
	
	@AfterViews
	protected void afterViews() {
		emptyMessage.setText("Nothing to do.");
		// The refresh button is hidden here, and the list is refreshed by events instead.
		btnRefresh.setVisibility(View.GONE);
		list.setAdapter(adapter);
		list.setDivider(getResources().getDrawable(R.drawable.white));
		list.setDividerHeight(1);
		fillAdapter();
	}
	
	/**
	 * Flattens adapter items into plain transfers, unwrapping CurrentTransfer to its job and
	 * skipping any other item type. It returns an empty list while the adapter is null.
	 */
	private List<Transfer> getAdapterTransfers() {
		List<Transfer> transfers = new ArrayList<Transfer>();
		if (adapter != null) {
			List<Object> items = adapter.getItems();
			for (Object o : items) {
				if (o instanceof Transfer) {
					transfers.add((Transfer) o);
				} else if (o instanceof TransferAdapter.CurrentTransfer) {
					transfers.add(((TransferAdapter.CurrentTransfer) o).getCurrentJob());
				}
			}			
		}
		return transfers;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		boolean hasSelectables = false;
		boolean hasCleanableFiles = false;
		List<Transfer> transfers = getAdapterTransfers();
		for (Transfer t : transfers) {
			if (t.getDone()) {
				hasCleanableFiles = true;
			} else {
				hasSelectables = true;
			}
		}
		if (!hasCleanableFiles) {
			menu.removeItem(R.id.menuClean);	
		}
		if (!hasSelectables) {
			menu.removeItem(R.id.menuSelectAll);	
		}
	}		

	@Override
	public void onStart() {
		super.onStart();
        EventBus.getDefault().register(this);
		// Restores the progress last recorded by TransferExecutor, measured against a total of
		// 100, because progress events sent while the fragment was stopped were not received.
		if (download) {
			adapter.setProgress(TransferExecutor.getLastDownloadProgress(), 100);			
		} else {
			adapter.setProgress(TransferExecutor.getLastUploadProgress(), 100);
		}
	}
	
	/**
	 * EventBus delivers onEventMainThread methods on the main thread, so the adapter and views are
	 * touched from that thread.
	 */
	public void onEventMainThread(DownloadsAddedEvent pEvent) {
		if (download) {
			fillAdapter();
		}
	}

	public void onEventMainThread(DownloadFinishedEvent pEvent) {
		if (download) {
			// Progress is reset to 0 of 100 before the reload, so the next current job starts from
			// an empty bar.
			adapter.setProgress(0, 100);
			fillAdapter();
		}
	}

	public void onEventMainThread(DownloadsFinishedEvent pEvent) {
        if (download) {
            fillAdapter();
        }
	}

	/**
	 * This event and the Wi-Fi stop event reload both kinds of list, with no direction check.
	 */
	public void onEventMainThread(RefreshTransferAdapterEvent pEvent) {
		fillAdapter();
	}

	public void onEventMainThread(DownloadsStoppedEvent pEvent) {
        if (download) {
            fillAdapter();
        }
	}

    public void onEventMainThread(UploadsStoppedEvent pEvent) {
        if (!download) {
            fillAdapter();
        }
    }

	public void onEventMainThread(TransferStoppedDueToWifiDisconnected pEvent) {
		fillAdapter();
	}

	public void onEventMainThread(DownloadProgressEvent pEvent) {
        if (download) {
            // Progress ticks only update the adapter and redraw; they do not query the database.
            adapter.setProgress(pEvent.getProgress(), pEvent.getTotal());
            adapter.notifyDataSetChanged();
        }
	}
	
	public void onEventMainThread(DownloadCanceledEvent pEvent) {
		if (download) {
			// Cancellation clears the adapter's canceling flag and resets progress before the
			// reload.
			adapter.setCanceling(false);
			adapter.setProgress(0, 100);
			fillAdapter();
		}
	}

    public void onEventMainThread(UploadsAddedEvent pEvent) {
        if (!download) {
            fillAdapter();
        }
    }

	public void onEventMainThread(UploadFinishedEvent pEvent) {
        if (!download) {
            adapter.setProgress(0, 100);
            fillAdapter();
        }
	}

	public void onEventMainThread(UploadsFinishedEvent pEvent) {
        if (!download) {
			fillAdapter();
        }
	}

	public void onEventMainThread(UploadCanceledEvent pEvent) {
        if (!download) {
			adapter.setCanceling(false);
			adapter.setProgress(0, 100);
			fillAdapter();
        }
	}

	public void onEventMainThread(UploadProgressEvent pEvent) {
        if (!download) {
			adapter.setProgress(pEvent.getProgress(), pEvent.getTotal());
			adapter.notifyDataSetChanged();
        }
	}
	
	/**
	 * The list is rebuilt in a fixed order: clear, then the current job, then the database rows.
	 * The current job is left out of the query, so it appears only once.
	 */
	private void fillAdapter() {
		adapter.clear();
		
		List<Transfer> transfers = getTransfers(download);
		Transfer currentJob = queue.getCurrentJob();	
		if (currentJob != null) {
			adapter.add(new TransferAdapter.CurrentTransfer(currentJob));
		}
		for (Transfer t : transfers) {
			adapter.add(t);
		}

		// The count includes the current-job row, so a running job alone keeps the list visible.
		if (adapter.getCount() == 0) {
			showEmpty();
		} else {
			hideEmpty();
		}
		
		adapter.notifyDataSetChanged();
		getActivity().invalidateOptionsMenu();
	}
	
	@Override
	public void onStop() {
		super.onStop();
        EventBus.getDefault().unregister(this);
	}

	/**
	 * The parameter shadows the field of the same name; every caller passes that field.
	 */
	private List<Transfer> getTransfers(boolean download) {
		QueryBuilder<Transfer> queryBuilder = DaoHelper.getTransferDao().queryBuilder();
		Transfer current = queue.getCurrentJob();
		
		Property property;
		if (!download) {
			property = TransferDao.Properties.Upload;
        } else {
			property = TransferDao.Properties.Download;
        }
				
		// All three conditions must hold: the direction flag is true, the id is not the current
		// job's, and Temporarily is null or false. When there is no current job, -1 is used as the
		// excluded id.
		queryBuilder.where(property.eq(true),
                        TransferDao.Properties.Id.notEq((current != null ? current.getId() : Long.valueOf(-1L))), 
                        queryBuilder.or(TransferDao.Properties.Temporarily.isNull(),
                                    			TransferDao.Properties.Temporarily.eq(false))
							);
		
		// Booleans are stored as 0/1, so unfinished transfers come before finished ones. Ties go
		// to fewer retries, then to the oldest creation time.
		queryBuilder.orderAsc(TransferDao.Properties.Done, TransferDao.Properties.Retries, TransferDao.Properties.CreatedAt);
		return queryBuilder.build().list();
	}
}

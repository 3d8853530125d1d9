/*
 * Selects and counts the download rows of the transfer table on behalf of the shared TransferQueue
 * base. getNextJob picks one unfinished download with fewer than three retries, taking fewest
 * retries first and then the oldest creation time, so a transfer that keeps failing falls behind
 * fresh ones. getJobCount counts every unfinished download, including those out of retries, while
 * getTransferCount counts only those still eligible. The three event methods hand the base class
 * download-specific objects for finished, stopped and canceled.
 */
package com.soltevo.android.transfers.impl;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao.Properties;
import com.soltevo.android.transfers.TransferQueue;
import com.soltevo.android.transfers.ui.events.DownloadCanceledEvent;
import com.soltevo.android.transfers.ui.events.DownloadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.api.Scope;

import de.greenrobot.dao.query.QueryBuilder;

@EBean(scope = Scope.Singleton)
public class DownloadQueue extends TransferQueue {

	@Override
	@Trace
	protected Transfer getNextJob() {
		QueryBuilder<Transfer> query = DaoHelper.getTransferDao().queryBuilder();
		query.where(Properties.Download.eq(true), Properties.Done.eq(false), Properties.Retries.lt(3));
		query.orderAsc(Properties.Retries, Properties.CreatedAt);
		query.limit(1);
		// With limit 1, unique never sees more than one row; it returns null when no download
		// matches.
		return query.build().unique();
	}

	@Override
	public int getJobCount() {
		QueryBuilder<Transfer> query = DaoHelper.getTransferDao().queryBuilder();
		query.where(Properties.Download.eq(true), Properties.Done.eq(false));
		query.orderAsc(Properties.Retries, Properties.CreatedAt);
		return (int) query.buildCount().count();
	}

	@Override
	public int getTransferCount() {
		QueryBuilder<Transfer> query = DaoHelper.getTransferDao().queryBuilder();
		query.where(Properties.Download.eq(true), Properties.Done.eq(false), Properties.Retries.lt(3));
		return (int) query.buildCount().count();
	}

	@Override
	protected Object getFinishedEvent() {
		return new DownloadsFinishedEvent();
	}
	
	@Override
	protected Object getStoppedEvent() {
		return new DownloadsStoppedEvent();
	}
	
	@Override
	protected Object getCanceledEvent() {
		return new DownloadCanceledEvent();
	}

}

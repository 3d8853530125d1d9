/*
 * Selects and counts the upload rows of the transfer table for the shared TransferQueue base.
 * getNextJob returns one unfinished upload with fewer than three retries, or null if none match,
 * taking fewest retries first and then the oldest creation time. getJobCount counts all unfinished
 * uploads, including those whose retries are used up, whereas getTransferCount counts only those
 * still eligible to run. The event methods supply upload-specific finished, stopped and canceled
 * objects for the base class to use.
 */
package com.soltevo.android.transfers.impl;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao.Properties;
import com.soltevo.android.transfers.TransferQueue;
import com.soltevo.android.transfers.ui.events.UploadCanceledEvent;
import com.soltevo.android.transfers.ui.events.UploadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.UploadsStoppedEvent;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.api.Scope;

import de.greenrobot.dao.query.QueryBuilder;

@EBean(scope = Scope.Singleton)
public class UploadQueue extends TransferQueue {

	@Override
	@Trace
	protected Transfer getNextJob() {
		QueryBuilder<Transfer> query = DaoHelper.getTransferDao().queryBuilder();
		query.where(Properties.Upload.eq(true), Properties.Done.eq(false), Properties.Retries.lt(3));
		query.orderAsc(Properties.Retries, Properties.CreatedAt);
		query.limit(1);
		return query.build().unique();
	}

	@Override
	public int getJobCount() {
		QueryBuilder<Transfer> query = DaoHelper.getTransferDao().queryBuilder();
		query.where(Properties.Upload.eq(true), Properties.Done.eq(false));
		return (int) query.buildCount().count();
	}

	@Override
	public int getTransferCount() {
		QueryBuilder<Transfer> query = DaoHelper.getTransferDao().queryBuilder();
		query.where(Properties.Upload.eq(true), Properties.Done.eq(false), Properties.Retries.lt(3));
		return (int) query.buildCount().count();
	}

	@Override
	protected Object getFinishedEvent() {
		return new UploadsFinishedEvent();
	}
	
	@Override
	protected Object getStoppedEvent() {
		return new UploadsStoppedEvent();
	}
	
	@Override
	protected Object getCanceledEvent() {
		return new UploadCanceledEvent();
	}

}

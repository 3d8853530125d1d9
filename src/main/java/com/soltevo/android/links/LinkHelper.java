package com.soltevo.android.links;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.Utils;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.LinkDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Single queue that runs due links one after another on one AsyncTask.
 */
public class LinkHelper {

	private static LinkHelper instance = new LinkHelper();

	public static LinkHelper getInstance() {
		return instance;
	}

	private List<Link> jobs = new ArrayList<Link>();

	private Boolean running = false;

	private final Object runningLock = new Object();

	private Link currentJob = new Link();
	
	private LinkHelper() {
		instance = this;
	}

	final private Context applicationContext = StartupApplication.getContext();
	
	private AsyncTask<Void, Void, Void> asyncTask;

	// compares ids by value, two missing ids count as equal
	private static boolean sameId(Long first, Long second) {
		return first == null ? second == null : first.equals(second);
	}

	public void cancel(Link link) {
		synchronized (currentJob) {
			// Only the link that is currently executing, matched by id, is cancelled.
			if(sameId(currentJob.getId(), link.getId())) {
				currentJob.setDeleted(true);
				DaoHelper.save(currentJob, currentJob.getId());
				// this will stop the job
				if(asyncTask != null) {
					// The deleted flag is saved first, so the following full reload from the
					// database leaves this link out.
					asyncTask.cancel(true);
					// but it is async, so we need to restart a new handler
					sync(null, applicationContext);
				}
			}
		}
	}
	
	private boolean contains(Link link) {
		boolean result = false;
		synchronized (jobs) {
			for (Link job : jobs) {
				// Deleted entries never count as a match; indexOf returns -1 when nothing matches.
				if (sameId(job.getId(), link.getId()) && !job.getDeleted()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the due link that is most overdue, or null when none is due or allowed on the
	 * current network.
	 */
	private Link getNextJob(Context pContext) {
		Link next = null;

		// Only links of the known providers are executed.
		// The providers are wrapped in a List because we need to use contains().
		List<Integer> services = Arrays.asList(ApplicationConstants.PROVIDERS);

		synchronized (jobs) {
			for (Link s : jobs) {
				// do not execute system links,
				// only run cloud providers
				if (s.getSystemLink() < 1 && services.contains(s.getProviderId()) && !s.getDeleted()) {
					// only run jobs that respect their interval time
					if (next == null) {
						long diff = new Date().getTime() - s.getLastExecutedAt();
						// The interval is in hours, e.g. 2 gives 2*60*60*1000 = 7,200,000 ms; a
						// lastExecutedAt of 0 makes a link due at once.
						if (diff > s.getIntervall() * 60 * 60 * 1000) {
							// Link must be WLAN only, then check if in wifi
							// range
							if (!s.getWlanOnly() || (s.getWlanOnly() && Utils.isWifiConnected(pContext))) {
								next = s;
							}
						}
					} else {
						long diff = new Date().getTime() - s.getLastExecutedAt();
						long nextDiff = new Date().getTime() - next.getLastExecutedAt();
						if (diff > s.getIntervall() * 60 * 60 * 1000) {
							// Compares how far past its interval each link is, e.g. interval 1 h
							// at 3 h elapsed is 2 h overdue and beats a link 1 h overdue.
							diff = diff - (s.getIntervall() * 60 * 60 * 1000);
							nextDiff = nextDiff - (next.getIntervall() * 60 * 60 * 1000);
							if (diff > nextDiff) {
								// ensure only WLAN links are executed in a WLAN
								// range
								if (!s.getWlanOnly() || (s.getWlanOnly() && Utils.isWifiConnected(pContext))) {
									next = s;
								}
							}
						}
					}
				}
			}
		}

		return next;
	}
	
	private int indexOf(Link link) {
		int result = -1;
		int count = 0;
		synchronized (jobs) {
			for (Link job : jobs) {
				if (sameId(job.getId(), link.getId()) && !job.getDeleted()) {
					result = count;
					break;		
				}
				count++;
			}
		}
		return result;
	}

	public void sync(Link link, Context pContext) {
		// a deleted link is ignored, without a link
		// all links are reloaded from the database
		if(link != null && link.getDeleted()) {			
			link = null;
		}

		// when a link is given, check if exists
		// if yes, remove it to get a clean update
		if(link != null && contains(link)) {
			synchronized (jobs) {
				// The old copy is dropped before the new one is added, so each id has a single
				// live entry.
				jobs.remove(indexOf(link));
			}
		}
		
		synchronized (jobs) {
			// add link that we have to work on it
			if (link != null) {
				jobs.add(link);
			} else {
				// load all links that are not deleted, are no system links
				// and have an interval
				QueryBuilder<Link> queryBuilder = DaoHelper.getLinkDao().queryBuilder();
				queryBuilder.where(LinkDao.Properties.Deleted.eq(false),
						LinkDao.Properties.SystemLink.notEq(1),
						LinkDao.Properties.Intervall.gt(0));
				jobs.clear();
				jobs.addAll(queryBuilder.build().list());
			}
		}

		synchronized (runningLock) {
			// there can only be one job at a time
			if (running) {
				return;
			}

			running = true;
		}

		// need to workaround the looper, so asyntasks can be executed outside
		// ui threads
		Looper myLooper = Looper.myLooper();
		// Looper.prepare throws if the thread already has a looper, so it is called only when
		// there is none.
		if (myLooper == null) {
			Looper.prepare();
		}
		asyncTask = new AsyncTaskImple(pContext).execute();
	}

	private final class AsyncTaskImple extends AsyncTask<Void, Void, Void> {

		private final Context pContext;

		private AsyncTaskImple(Context pContext) {
			this.pContext = pContext;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// this is going to be our queue logic:
			// as long as a job is due, we take it,
			// remove it from the list and execute it
			while (true) {
				Link nextJob = LinkHelper.this.getNextJob(pContext);
				// if no fitting link is found, just exit the loop
				if (nextJob == null) {
					synchronized (runningLock) {
						nextJob = LinkHelper.this.getNextJob(pContext);
						if (nextJob == null) {
							// Cleared so the next sync call can start a new task.
							running = false;
							return null;
						}
					}
				}

				synchronized (jobs) {
					// Taken off the queue before it runs, so a link runs once per sync and comes
					// back only through a later sync.
					jobs.remove(nextJob);
				}

				synchronized (currentJob) {
					currentJob = nextJob;
					// Stamped before running as well as after, so the link is no longer due while
					// it executes.
					nextJob.setLastExecutedAt(System.currentTimeMillis());
				}
				
				if(nextJob.getDeleted() == false && nextJob != null) {
					LinkExecutor linkExecutor = new LinkExecutor();
					linkExecutor.execute(pContext, nextJob);
					// Count and finish time are saved only after the executor returns.
					nextJob.setExecutions(nextJob.getExecutions() + 1);
					nextJob.setLastExecutedAt(System.currentTimeMillis());
					DaoHelper.save(nextJob, nextJob.getId());
				}
			}
		}

		@Override
		protected void onCancelled() {
			synchronized (runningLock) {
				running = false;
			}
		}
	}
}

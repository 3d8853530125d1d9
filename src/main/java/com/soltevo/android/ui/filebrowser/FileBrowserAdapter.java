/*
 * Binds RemoteEntry items into file browser rows. Each row shows the name, a favourite star, the
 * size and relative modification time, a highlighted or alternating background, a file-type icon
 * tinted with the provider's colour, and a transfer marker. When a list is added, two Transfer
 * queries fill a per-entry status map that marks entries as queued for download or already
 * downloaded. clear empties that map and setOffline overwrites entries in it. setRemoteId and
 * setProgress pick the transferring entry and its percentage; these values, like the status map,
 * are read only when a row is next bound.
 */
package com.soltevo.android.ui.filebrowser;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class FileBrowserAdapter extends GenericStateAdapter implements View.OnClickListener {

	/**
	 * Keyed by RemoteEntry id; an entry with no key shows neither the queue nor the offline
	 * marker.
	 */
	private final HashMap<Long, Status> status = new HashMap<Long, Status>();

	/**
	 * Untinted icons keyed by file-type resource id; entries are added while binding and are never
	 * removed here.
	 */
	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

	/**
	 * Read as a percentage, because the progress bar's maximum is set to 100.
	 */
	private int progress = 0;

	/**
	 * The binding code tests for a value above 0, so both -1 and 0 mean no row shows a progress
	 * bar.
	 */
	private long remoteId = -1;

	public FileBrowserAdapter(final Context pContext) {
		super(pContext);

		registerViewType(R.layout.file_browser_entry, new IViewCallback() {

			@Override
			public void onFillViewHolder(final GenericViewHolder viewHolder) {
				viewHolder.add(R.id.tvFileName);
				viewHolder.add(R.id.tvDescription);
				viewHolder.add(R.id.background);
				viewHolder.add(R.id.ivFileExtension);
				viewHolder.add(R.id.ivStar);
				viewHolder.add(R.id.pbTransfer);
				viewHolder.add(R.id.queue);
				viewHolder.add(R.id.offline);

				// The listener is attached once per holder; which entry a tap refers to comes from
				// the tag refreshed on every bind.
				final ImageView ivStar = ((ImageView) viewHolder.get(R.id.ivStar));
				ivStar.setOnClickListener(FileBrowserAdapter.this);
			}

			@Override
			public void onFillViewData(final Object pItem, final int position, final GenericViewHolder viewHolder) {

				final TextView tvFileName = (TextView) viewHolder.get(R.id.tvFileName);
				final TextView tvAdditionalText = (TextView) viewHolder.get(R.id.tvDescription);
				final View background = viewHolder.get(R.id.background);

				final View queue = viewHolder.get(R.id.queue);
				final View offline = viewHolder.get(R.id.offline);
				final ProgressBar pbTransfer = ((ProgressBar) viewHolder.get(R.id.pbTransfer));

				final ImageView ivFileExtension = (ImageView) viewHolder.get(R.id.ivFileExtension);
				final ImageView ivStar = (ImageView) viewHolder.get(R.id.ivStar);
				// Holders are recycled, so the tag is reset on each bind; onClick reads it back to
				// find the entry.
				ivStar.setTag(position);

				final RemoteEntry entry = (RemoteEntry) pItem;

				final Provider provider = ProviderManager.getInstance().getProviderById(entry.getProviderId());

				final String name = FileNameModifier.modify(entry);
				tvFileName.setText(name);
				if (entry.getFavourite()) {
					ivStar.setImageResource(R.drawable.ic_action_star_sidemenu);
				} else {
					ivStar.setImageResource(R.drawable.ic_action_star_raw);
				}

				// For example, 1536 bytes gives "1.5 KB, " followed by the time, while size 0
				// leaves only the relative time.
				String fileSize = readableFileSize(entry.getSize());
				if (entry.getSize() == 0) {
					fileSize = "";
				} else {
					fileSize += ", ";
				}

				final CharSequence relativeTimeSpan = DateUtils.getRelativeTimeSpanString(entry.getRemoteModifiedAt(), System.currentTimeMillis(), 0);
				final String additionlInfo = fileSize + relativeTimeSpan;
				tvAdditionalText.setText(additionlInfo);
				// The transfer branch below sets visibility again, so the folder check at the end
				// is what finally hides this text for folders.
				if (entry.getFolder()) {
					tvAdditionalText.setVisibility(View.GONE);
				} else {
					tvAdditionalText.setVisibility(View.VISIBLE);
				}

				if (isSelected(position)) {
					background.setBackgroundColor(ApplicationConstants.HIGHLIGHT_COLOR);
				} else {
					// Unselected rows alternate: even positions get the light background and odd
					// positions the dark one.
					if (position % 2 == 0) {
						background.setBackgroundResource(R.drawable.row_file_browser_light);
					} else {
						background.setBackgroundResource(R.drawable.row_file_browser_dark);
					}
				}

				final int fileTypeResourceId = FileExtensionIdentifier.get(entry);

				// The cache is keyed by file type resource id only and holds untinted drawables.
				// Each row gets its own copy, tinted with its provider's color.
				Drawable drawable = drawables.get(fileTypeResourceId);
				if (drawable == null) {
					drawable = loadDrawable(ivFileExtension.getContext(), fileTypeResourceId);

					drawables.put(fileTypeResourceId, drawable);
				}
				// newDrawable plus mutate gives this row its own state, so the colour filter does
				// not tint the cached drawable or the icons in other rows.
				drawable = drawable.getConstantState().newDrawable(ivFileExtension.getResources()).mutate();
				drawable.setColorFilter(new PorterDuffColorFilter(provider.getColor(), PorterDuff.Mode.SRC_ATOP));

				ivFileExtension.setImageDrawable(drawable);

				/**
				 * Show if item is currently transferring.
				 */
				if (getRemoteId() > 0 && entry.getId().longValue() == getRemoteId()) {
					pbTransfer.setVisibility(View.VISIBLE);
					pbTransfer.setMax(100);
					pbTransfer.setProgress(getProgress());

					tvAdditionalText.setVisibility(View.GONE);
					queue.setVisibility(View.GONE);
					offline.setVisibility(View.GONE);

				} else {
					tvAdditionalText.setVisibility(View.VISIBLE);
					pbTransfer.setVisibility(View.GONE);

					/**
					 * Show if item is enqueued or offline.
					 */
					final Status s = status.get(entry.getId());
					// A queued status takes precedence over offline; a Status with neither flag
					// shows the plain description.
					if (s != null && s.downloading) {
						tvAdditionalText.setVisibility(View.GONE);
						queue.setVisibility(View.VISIBLE);
						offline.setVisibility(View.GONE);
					} else {
						if (s != null && s.offline) {
							tvAdditionalText.setVisibility(View.GONE);
							offline.setVisibility(View.VISIBLE);
							queue.setVisibility(View.GONE);
						} else {
							tvAdditionalText.setVisibility(View.VISIBLE);
							queue.setVisibility(View.GONE);
							offline.setVisibility(View.GONE);
						}
					}
				}

				/**
				 * Folders never show the description row.
				 */
				if (entry.getFolder()) {
					tvAdditionalText.setVisibility(View.GONE);
				}
			}

		});
	}

	@Override
	public int getLayoutId(final Object pItem) {
		return R.layout.file_browser_entry;
	}

	@Override
	public void clear() {
		super.clear();

		status.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RemoteEntryA> void addAll(final List<RemoteEntryA> pObjects) {
		super.addAll(pObjects);

		List<RemoteEntry> entries = (List<RemoteEntry>) pObjects;

		QueryBuilder<Transfer> query = DaoHelper.getTransferDao().queryBuilder();
		// Pending downloads: not finished, download direction, and fewer than three retries.
		query.where(TransferDao.Properties.Done.eq(false), TransferDao.Properties.Download.eq(true), TransferDao.Properties.Retries.lt(3));
		List<Transfer> list = query.build().list();

		for (RemoteEntry entry : entries) {
			// The loop runs backwards so that remove(u) does not shift indexes it has not visited
			// yet. A matched transfer is removed so it cannot match a later entry. Transfers with
			// a null or non-positive entry id are also dropped.
			for (int u = list.size() - 1; u >= 0; u--) {
				Transfer t = list.get(u);
				if (t.getRemoteEntryId() == null || t.getRemoteEntryId() < 1) {
					list.remove(u);
					continue;
				}

				if (t.getRemoteEntryId().longValue() == entry.getId().longValue()) {
					Status stati = status.get(entry.getId());
					// An existing status, such as one set by setOffline, is kept unchanged; only
					// entries without a status become queued.
					if (stati == null) {
						stati = new Status(false, true);
					}
					status.put(entry.getId(), stati);

					list.remove(u);

					break;
				}
			}
		}

		entries = (List<RemoteEntry>) pObjects;
		query = DaoHelper.getTransferDao().queryBuilder();
		// Finished downloads. Their entries are marked offline.
		query.where(TransferDao.Properties.Done.eq(true), TransferDao.Properties.Download.eq(true));
		list = query.build().list();

		for (RemoteEntry entry : entries) {
			// Entries that already have a status are skipped, so a queued or earlier status wins
			// over a finished transfer.
			if (status.containsKey(entry.getId())) {
				continue;
			}

			for (int u = list.size() - 1; u >= 0; u--) {
				Transfer t = list.get(u);
				if (t.getRemoteEntryId() == null || t.getRemoteEntryId() < 1) {
					list.remove(u);
					continue;
				}

				if (t.getRemoteEntryId().longValue() == entry.getId().longValue()) {
					status.put(entry.getId(), new Status(true, false));

					list.remove(u);

					break;
				}
			}
		}
	}

	public static String readableFileSize(final long size) {
		// Sizes of zero or below print "0" instead of reaching log10.
		if (size <= 0) {
			return "0";
		}

		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// The index is the whole number of powers of 1024 in the size. For example, 1536 gives
		// log10(1536)/log10(1024) ≈ 1.06, which becomes 1, so 1536/1024 = 1.5 prints as "1.5 KB".
		final int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	@Override
	public void onClick(final View v) {
		// The tag is the adapter position stored during binding.
		final Integer position = (Integer) v.getTag();
		final RemoteEntry e = (RemoteEntry) getItemAt(position);
		e.setFavourite(!e.getFavourite());
		// Writes the toggled flag back to the database through the entity.
		e.update();

		// Only the tapped star's image changes; the row is not rebound.
		if (e.getFavourite()) {
			((ImageView) v).setImageResource(R.drawable.ic_action_star_sidemenu);
		} else {
			((ImageView) v).setImageResource(R.drawable.ic_action_star_raw);
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(final int progress) {
		this.progress = progress;
	}

	public void setRemoteId(final long remoteId) {
		this.remoteId = remoteId;
	}

	public long getRemoteId() {
		return remoteId;
	}

	// Marks the entry as offline, replacing a queued status: its download has finished
	public void setOffline(final long entryId) {
		// Overwrites any queued status; the row shows the offline marker the next time it is
		// bound.
		status.put(entryId, new Status(true, false));

	}

	/**
	 * Per-entry flags: downloading marks a pending download and offline marks a finished one.
	 */
	private class Status {
		public boolean offline, downloading;

		public Status(final boolean offline, final boolean downloading) {
			this.offline = offline;
			this.downloading = downloading;
		}
	}

}

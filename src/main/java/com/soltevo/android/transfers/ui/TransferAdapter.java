/*
 * Binds transfer items to two list layouts. A plain Transfer gets the history row, and a
 * CurrentTransfer wrapper gets the in-progress row with a progress bar and a cancel target.
 * Progress and total are pushed in through setProgress and read the next time the current row is
 * bound. A tap on the cancel target cancels the queue's running job and rebinds. Both rows show a
 * file-type icon tinted with the provider's colour, cached per provider and icon resource.
 */
package com.soltevo.android.transfers.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.request.RequestStatusMapper;
import com.soltevo.android.transfers.TransferQueue;
import com.soltevo.android.ui.filebrowser.FileExtensionIdentifier;
import com.soltevo.android.ui.filebrowser.FileNameModifier;

import java.io.File;
import java.text.DecimalFormat;

public class TransferAdapter extends GenericStateAdapter implements View.OnClickListener {

	/**
	 * Bytes done and expected for the running job, read only when the in-progress row is bound.
	 */
	private long progress;
	private long total;
	private boolean canceling = false;
	private boolean inSelectionMode = false;

	/**
	 * Icon cache keyed first by provider id, then by drawable resource id; nothing is ever
	 * removed.
	 */
	private final SparseArray<SparseArray<Drawable>> drawables = new SparseArray<SparseArray<Drawable>>();
	private final TransferQueue queue;

	public TransferAdapter(Context pContext, TransferQueue queue) {
		super(pContext);
		this.queue = queue;
		registerView(pContext);
	}

	@Override
	public int getLayoutId(Object pItem) {
		// Any item that is not a Transfer gets the in-progress layout, whose binder casts it to
		// CurrentTransfer.
		return pItem instanceof Transfer ? R.layout.row_transfer : R.layout.row_transfer_current;
	}

	@Override
	public boolean isEnabled(int position) {
		// In selection mode, finished transfers cannot be picked; unfinished ones and the
		// in-progress row stay enabled.
		return getItem(position) instanceof Transfer ? !isInSelectionMode() || !((Transfer) getItem(position)).getDone() : true;
	}

	private void registerView(Context pContext) {
		registerViewType(R.layout.row_transfer_current, new IViewCallback() {

			@Override
			public void onFillViewData(Object item, final int position, GenericViewHolder pViewHolder) {

				View provider = pViewHolder.get(R.id.provider);
				ImageView ivFileExtension = (ImageView) pViewHolder.get(R.id.ivFileExtension);
				Transfer pItem = ((CurrentTransfer) item).getCurrentJob();

				ProgressBar pb = (ProgressBar) pViewHolder.get(R.id.pb);
				View background = pViewHolder.get(R.id.background);
				View cancelTouchDelegate = pViewHolder.get(R.id.cancelTouchDelegate);

				double dTotal = total;
				double dProgress = progress;

				// Rounds up, so 250 of 1000 gives 25 and 999 of 1000 gives 100. With total and
				// progress both 0 the ratio is NaN, neither test below passes, and the bar keeps
				// its value.
				double percentage = Math.ceil((dProgress / dTotal) * 100);

				pb.setMax(100);
				// The bar only moves forward, except that 0 resets it, so a new job starts from
				// empty while a smaller late value is ignored.
				if (percentage == 0 || percentage > pb.getProgress()) {
					pb.setProgress((int) percentage);
				}

				TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);
				String name;
				// Downloads take their title from the remote entry and uploads from the last
				// segment of the local path; this name also selects the icon.
				if (pItem.getDownload()) {
					name = FileNameModifier.modify(pItem.getRemoteEntry());
					tvName.setText(name);
				} else {
					File file = new File(pItem.getLocalEntry());
					name = file.getName();
					tvName.setText(name);
				}

				cancelTouchDelegate.setOnClickListener(TransferAdapter.this);

				// The selection highlight takes precedence over the light and dark stripes, which
				// alternate on even and odd positions.
				if (isSelected(position)) {
					background.setBackgroundColor(ApplicationConstants.HIGHLIGHT_COLOR);
				} else if (position % 2 == 0) {
					background.setBackgroundResource(R.drawable.row_file_browser_light);
				} else {
					background.setBackgroundResource(R.drawable.row_file_browser_dark);
				}

				Provider p = ProviderManager.getInstance().getProviderById(pItem.getProviderId());
				provider.setBackgroundColor(p.getColor());
				int fileTypeResourceId = FileExtensionIdentifier.get(name);
				ivFileExtension.setImageDrawable(getDrawable(ivFileExtension.getResources(), p, fileTypeResourceId));

			}

			@Override
			public void onFillViewHolder(GenericViewHolder pViewHolder) {
				pViewHolder.add(R.id.pb);
				pViewHolder.add(R.id.ivCancel);
				pViewHolder.add(R.id.tvTitle);
				pViewHolder.add(R.id.tvDescription);
				pViewHolder.add(R.id.background);
				pViewHolder.add(R.id.provider);
				pViewHolder.add(R.id.ivFileExtension);
				pViewHolder.add(R.id.cancelTouchDelegate);
			}
		});

		registerViewType(R.layout.row_transfer, new IViewCallback() {

			@Override
			public void onFillViewData(Object item, int position, GenericViewHolder pViewHolder) {

				View background = pViewHolder.get(R.id.background);
				final Transfer pItem = (Transfer) item;

				TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);
				TextView tvAdditionalText = (TextView) pViewHolder.get(R.id.tvDescription);
				View provider = pViewHolder.get(R.id.provider);
				ImageView ivFileExtension = (ImageView) pViewHolder.get(R.id.ivFileExtension);
				TextView error = (TextView) pViewHolder.get(R.id.error);
				TextView done = (TextView) pViewHolder.get(R.id.done);

				String name;
				if (pItem.getDownload()) {
					name = FileNameModifier.modify(pItem.getRemoteEntry());
					tvName.setText(name);
				} else {
					File file = new File(pItem.getLocalEntry());
					name = file.getName();
					tvName.setText(name);
				}

				if (isSelected(position)) {
					background.setBackgroundColor(ApplicationConstants.HIGHLIGHT_COLOR);
				} else if (position % 2 == 0) {
					background.setBackgroundResource(R.drawable.row_file_browser_light);
				} else {
					background.setBackgroundResource(R.drawable.row_file_browser_dark);
				}

				// Size stays 0 when the remote entry is null or the local file no longer exists.
				long size = 0;

				if (pItem.getDownload()) {
					if(pItem.getRemoteEntry() != null) {
						size = pItem.getRemoteEntry().getSize();
					}
				} else {
					File file = new File(pItem.getLocalEntry());
					if(file.exists()) {
						size = file.length();
					}
				}

				String fileSize = readableFileSize(size);
				// Zero is shown as blank rather than the "0" that readableFileSize returns.
				if (size == 0) {
					fileSize = "";
				}
				tvAdditionalText.setText(fileSize);

				Provider p = ProviderManager.getInstance().getProviderById(pItem.getProviderId());
				provider.setBackgroundColor(p.getColor());
				// Three states: pending (not done, under 3 retries) shows the size; done shows
				// Uploaded or Downloaded; out of retries shows an error. The limit of 3 matches
				// the one the queues use when picking jobs.
				if (!pItem.getDone() && pItem.getRetries() < 3) {
					error.setVisibility(View.GONE);
					done.setVisibility(View.GONE);
					tvAdditionalText.setVisibility(View.VISIBLE);
				} else if (pItem.getDone()) {
					error.setVisibility(View.GONE);
					done.setVisibility(View.VISIBLE);
					if (pItem.getUpload()) {
						done.setText("Uploaded");
					} else {
						done.setText("Downloaded");
					}
					tvAdditionalText.setVisibility(View.GONE);
				} else if (!pItem.getDone() && pItem.getRetries() >= 3) {
					error.setVisibility(View.VISIBLE);
					done.setVisibility(View.GONE);
					tvAdditionalText.setVisibility(View.GONE);
					// The stored reason maps to one of five messages. Not-found and local-access
					// statuses share one, both permission statuses share another, and anything
					// unmatched falls to the general message.
					RequestStatus requestStatus = RequestStatusMapper.get(pItem.getErrorReason());
					if (requestStatus == RequestStatus.CONNECTION_PROBLEM) {
						error.setText(R.string.transfer_errorcode_2);
					} else if (requestStatus == RequestStatus.REMOTE_FILE_NOT_FOUND || requestStatus == RequestStatus.REMOTE_FOLDER_NOT_FOUND || requestStatus == RequestStatus.COULD_NOT_ACCESS_LOCAL_FILE) {
						error.setText(R.string.transfer_errorcode_5);
					} else if (requestStatus == RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE || requestStatus == RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER) {
						error.setText(R.string.transfer_errorcode_3);
					} else if (requestStatus == RequestStatus.CANCELED) {
						error.setText(R.string.transfer_errorcode_12);
					} else {
						error.setText(R.string.transfer_errorcode_6);
					}
				}

				int fileTypeResourceId = FileExtensionIdentifier.get(name);
				ivFileExtension.setImageDrawable(getDrawable(ivFileExtension.getResources(), p, fileTypeResourceId));

			}

			@Override
			public void onFillViewHolder(GenericViewHolder pViewHolder) {
				pViewHolder.add(R.id.tvTitle);
				pViewHolder.add(R.id.tvDescription);
				pViewHolder.add(R.id.background);
				pViewHolder.add(R.id.provider);
				pViewHolder.add(R.id.ivFileExtension);
				pViewHolder.add(R.id.error);
				pViewHolder.add(R.id.done);
			}
		});
	}

	private Drawable getDrawable(Resources res, Provider provider, int resourceId) {

		// Creates the provider's inner cache on first use, then decodes and tints an icon only on
		// its first request, so later binds reuse the same Drawable object across rows.
		SparseArray<Drawable> sparseArray = drawables.get(provider.getProviderId());
		if (sparseArray == null) {
			sparseArray = new SparseArray<Drawable>();
			drawables.put(provider.getProviderId(), sparseArray);
		}

		Drawable drawable = sparseArray.get(resourceId);
		if (drawable == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId);
			drawable = new BitmapDrawable(res, bitmap);
			// SRC_ATOP paints the provider colour only over the icon's opaque pixels, keeping its
			// shape.
			drawable.setColorFilter(new PorterDuffColorFilter(provider.getColor(), PorterDuff.Mode.SRC_ATOP));
			sparseArray.put(resourceId, drawable);
		}
		return drawable;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public static String readableFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// Chooses the power of 1024. For 1536, log10(1536)/log10(1024) is about 1.06, which
		// truncates to 1; the result is 1536/1024 = 1.5, shown as "1.5 KB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new StringBuilder().append(new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups))).append(" ").append(units[digitGroups]).toString();
	}

	/**
	 * Only stores the values; the bar changes when the in-progress row is next bound.
	 */
	public void setProgress(long progress, long total) {
		this.progress = progress;
		this.total = total;
	}

	public void setCanceling(boolean canceling) {
		this.canceling = canceling;
	}

	@Override
	public void onClick(View v) {
		// Marks canceling, asks the queue to cancel the running job, then rebinds all rows.
		canceling = true;
		queue.cancelCurrentJob();
		notifyDataSetChanged();
	}

	public boolean isInSelectionMode() {
		return inSelectionMode;
	}

	public void setInSelectionMode(boolean inSelectionMode) {
		this.inSelectionMode = inSelectionMode;
	}

	/**
	 * Wraps the running job so that getLayoutId gives it the in-progress layout instead of the
	 * history row.
	 */
	public static class CurrentTransfer {

		private final Transfer currentJob;

		public CurrentTransfer(Transfer currentJob) {
			this.currentJob = currentJob;
		}

		public Transfer getCurrentJob() {
			return currentJob;
		}

	}
}

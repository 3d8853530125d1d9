/*
 * Binds the stored accounts of one provider to list rows and handles taps on each row's
 * instant-upload switch. The constructor registers the single row layout with two callbacks. The
 * first collects the row's views into a view holder. The second fills them for each item: the
 * name, a percentage quota bar, the highlight or alternating background, the switch image and
 * which of three status containers shows. Each switch area carries its Account as a tag and shares
 * this adapter as its click listener. Turning the switch on goes through a folder picker shown by
 * the owning fragment. Turning it off saves the account directly.
 */
package com.soltevo.android.providers.ui.addaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.roberthahn.betterfragmentmanager.BetterFragment;
import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.LinkDao;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker_;
import com.soltevo.android.ui.views.AccountProgressBar;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

class AccountAdapter extends GenericStateAdapter implements View.OnClickListener {

	private final BetterFragment fragment;
	
	/**
	 * pContext supplies the Activity for the base adapter and is kept for showing dialogs and
	 * getting the fragment manager in onClick.
	 */
	public AccountAdapter(final BetterFragment pContext) {
		super(pContext.getActivity());
		this.fragment = pContext;
		this.registerViewType(R.layout.row_add_account, new IViewCallback() {

			@Override
			public void onFillViewHolder(GenericViewHolder viewHolder) {
				viewHolder.add(R.id.tvAccountName);
				viewHolder.add(R.id.background);
				viewHolder.add(R.id.switcher);
				viewHolder.add(R.id.quota);
				viewHolder.add(R.id.tvQuota);
				viewHolder.add(R.id.wrapperDDD);
				viewHolder.add(R.id.containerNoQuota);
				viewHolder.add(R.id.containerQuota);
				viewHolder.add(R.id.containerExpired);
			}

			@Override
			public void onFillViewData(Object pItem, int position, GenericViewHolder viewHolder) {
				Account account = (Account) pItem;

				TextView tvQuota = (TextView) viewHolder.get(R.id.tvQuota);
				
				ImageView switcher = (ImageView) viewHolder.get(R.id.switcher);
				TextView tvAccountName = (TextView) viewHolder.get(R.id.tvAccountName);
				View wrapperDDD = viewHolder.get(R.id.wrapperDDD);
				final View containerNoQuota = viewHolder.get(R.id.containerNoQuota);
				final View containerQuota = viewHolder.get(R.id.containerQuota);
				final View containerExpired = viewHolder.get(R.id.containerExpired);
				
				setTouchDelegate(wrapperDDD, 15);

				tvAccountName.setText(account.getName());
				
				AccountProgressBar quota = (AccountProgressBar) viewHolder.get(R.id.quota);
				// Used space as a whole percentage of the quota, truncated by the int cast: 250
				// used of 1000 gives 25, which matches the fixed max of 100.
				quota.setProgress((int)(((double) account.getQuotaUsed() / (double)account.getQuota() * 100D)));
				quota.setMax(100);
				quota.setText(readableFileSize(account.getQuotaUsed()));
				tvQuota.setText(readableFileSize(account.getQuota()));

				View background = viewHolder.get(R.id.background);
				// A selected row gets the highlight colour; otherwise even positions are light and
				// odd positions are dark.
				if (isSelected(position)) {
					background.setBackgroundColor(ApplicationConstants.HIGHLIGHT_COLOR);
				} else if (position % 2 == 0) {
					background.setBackgroundResource(R.drawable.row_file_browser_light);
				} else {
					background.setBackgroundResource(R.drawable.row_file_browser_dark);
				}

				if (account.getInstantUpload()) {
					switcher.setImageResource(R.drawable.switcher);
				} else {
					switcher.setImageResource(R.drawable.switcher_off);
				}

				// The tag is reassigned on every bind, so a click always reports the account this
				// row currently shows.
				wrapperDDD.setTag(account);
				wrapperDDD.setOnClickListener(AccountAdapter.this);
				
				// -234234 marks an expired Box account
				int id = account.getProviderId();
				if (id == 3 && account.getExpiresAt() == -234234L) {
					containerExpired.setVisibility(View.VISIBLE);
					containerNoQuota.setVisibility(View.INVISIBLE);
					containerQuota.setVisibility(View.INVISIBLE);
				} else {
					containerExpired.setVisibility(View.INVISIBLE);
					// The listed provider ids show the quota bar and any other id shows the
					// no-quota container. INVISIBLE rather than GONE keeps each container's space
					// in the layout.
					if (id == 1 || id == 2 || id == 3 || id == 9 || id == 4 || id == 5) {
						containerNoQuota.setVisibility(View.INVISIBLE);
						containerQuota.setVisibility(View.VISIBLE);
					} else {
						containerQuota.setVisibility(View.INVISIBLE);
						containerNoQuota.setVisibility(View.VISIBLE);
					}
				}			
			}
		});
	}
	
	/**
	 * Picks the 1024-based unit from the base-1024 logarithm and formats with at most one decimal.
	 * For 1536 the log is about 1.06, so index 1 gives 1536/1024 = "1.5 KB". Zero or negative
	 * sizes return "0 MB" early because their logarithm is undefined.
	 */
	public static String readableFileSize(long size) {
	    if(size <= 0) return "0 MB";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	@Override
	public int getLayoutId(Object pItem) {
		return R.layout.row_add_account;
	}

	/**
	 * Deletes every link of this account flagged as a system link, the flag AddAccountFragment
	 * sets on the camera-upload link it creates.
	 */
	private void deleteCameraLink(Account account) {
		QueryBuilder<Link> queryBuilder = DaoHelper.getLinkDao().queryBuilder();
		queryBuilder.where(LinkDao.Properties.SystemLink.eq(1), LinkDao.Properties.AccountId.eq(account.getId()));
		List<Link> list = queryBuilder.build().list();
		for (Link link : list) {
			DaoHelper.deleteLink(link);
		}
	}

	@Override
	public void onClick(View v) {
		if (InAppBillingHelper.showPROScreen(fragment.getFragmentManager())) {
			return;
		}

		Account account = (Account) v.getTag();

		// Runs in both branches, so switching on again through the picker does not leave the
		// previous camera link beside the new one.
		deleteCameraLink(account);

		// The flag is not set here. AddAccountFragment's RemoteFolderPickerEvent handler flips it
		// and creates the upload link.
		if (!account.getInstantUpload()) {
			RemoteFolderPicker picker = RemoteFolderPicker_.builder().accountId(account.getId()).build();
			fragment.showDialog(picker, 0);
		} else {
			account.setInstantUpload(false);
			DaoHelper.save(account, account.getId());

			// The image is changed directly on the clicked row, since this branch does not notify
			// the adapter.
			ImageView im = (ImageView) v.findViewById(R.id.switcher);

			if (account.getInstantUpload()) {
				im.setImageResource(R.drawable.switcher);
			} else {
				im.setImageResource(R.drawable.switcher_off);
			}

			// Posts on the default EventBus so subscribers can refresh after the change.
			EventBus.getDefault().post(new RefreshSideMenuEvent());
			EventBus.getDefault().post(new DownloadsAddedEvent());
			EventBus.getDefault().post(new UploadsAddedEvent());
		}
	}
}

/*
 * Lists stored accounts for a spinner, leaving out those whose provider id equals
 * ApplicationConstants.PROVIDER_LOCAL. The constructor registers a single row layout with its
 * callback, then queries the account table once, sorted by provider id and then name, and adds the
 * results; nothing here reloads the list afterwards. For each row the callback shows the account
 * name and its provider's logo tinted grey, while onFillViewHolder declares which child views the
 * holder caches. Item ids are the accounts' database ids, so a selected position maps straight
 * back to an Account.
 */
package com.soltevo.android.ui.accountpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.googlecode.androidannotations.annotations.EBean;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

@EBean
public class AccountPickerAdapter extends GenericStateAdapter {

	public AccountPickerAdapter(final Context pContext) {
		super(pContext);

		registerViewType(R.layout.row_spinner_account, new IViewCallback() {

			@Override
			public void onFillViewData(Object item, final int position, final GenericViewHolder pViewHolder) {
				Account pItem = (Account) item;
				ImageView ivLogo = (ImageView) pViewHolder.get(R.id.ivLogo);
				TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);

				tvName.setText(pItem.getName());

				Provider service = ProviderManager.getInstance().getProviderById(pItem.getProviderId());

				Drawable drawable = loadDrawable(tvName.getContext(), service.getLogo());
				// mutate gives this drawable its own state, so the colour filter does not also
				// tint other drawables that share the same loaded resource.
				drawable.mutate();
				drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#8b8b8b"), PorterDuff.Mode.SRC_ATOP));				
				ivLogo.setImageDrawable(drawable);
			}

			@Override
			public void onFillViewHolder(final GenericViewHolder pViewHolder) {
				pViewHolder.add(R.id.ivLogo);
				pViewHolder.add(R.id.tvTitle);
			}

		});

		
		QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
		// exclude accounts of provider 13
		queryBuilder.where(AccountDao.Properties.ProviderId.notEq(ApplicationConstants.PROVIDER_LOCAL));        
		// Sort example: accounts (provider 2, "b"), (1, "z"), (2, "a") come out as (1, "z"), (2,
		// "a"), (2, "b").
		queryBuilder.orderAsc(AccountDao.Properties.ProviderId, AccountDao.Properties.Name);
        List<Account> accounts = queryBuilder.build().list();

		addAll(accounts);
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getLayoutId(final Object pItem) {
		return R.layout.row_spinner_account;
	}

	@Override
	public long getItemId(final int position) {
		// The cast holds because the constructor adds only Account objects to the adapter.
		return ((Account) getItemAt(position)).getId();
	}

}

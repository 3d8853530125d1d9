/*
 * Adapter listing the stored accounts of one provider, chosen by serviceId, ordered by name
 * descending. The accounts are loaded once in the constructor, before the row callback is
 * registered, and each row shows only the account name. getIndexOf maps an account back to its
 * position in that list by comparing ids, and getItemId exposes the same database id for each
 * position.
 */
package com.soltevo.android.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;

import de.greenrobot.dao.query.QueryBuilder;

public class ChooseAccountAdapter extends GenericStateAdapter {

	private final LayoutInflater inflater;

	@SuppressLint("NewApi")
	public ChooseAccountAdapter(Context pContext, int serviceId) {
		super(pContext);
        inflater = LayoutInflater.from(pContext);
        
		
		QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
        queryBuilder.where(AccountDao.Properties.ProviderId.eq(serviceId));
        queryBuilder.orderDesc(AccountDao.Properties.Name);
        addAll(queryBuilder.build().list());
		
		
		registerViewType(R.layout.row_account_spinner_actionbar, new IViewCallback() {
			@Override
			public void onFillViewData(final Object pItem, final int position, final GenericViewHolder pViewHolder) {
				TextView tvTitle = (TextView) pViewHolder.get(R.id.title);
				Account item = (Account) pItem;

				tvTitle.setText(item.getName());
			}

			@Override
			public void onFillViewHolder(final GenericViewHolder pViewHolder) {
				pViewHolder.add(R.id.title);
			}
		});
	}
	
	/**
	 * Linear scan by id rather than by object identity; for items with ids 5, 2, 9, an account
	 * with id 2 gives index 1, and an id not in the list gives -1.
	 */
	public int getIndexOf(Account a) {
		int i = 0;
		for (Object o : getItems()) {
			Account acc = (Account) o;
			if (acc.getId() == a.getId()) {
				return i;
			} else {
				i++;
			}
		}
		return -1;
	}

	@Override
	public int getLayoutId(Object pItem) {
		return R.layout.row_account_spinner_actionbar;
	}

	@Override
	public long getItemId(int position) {
		// Returns the account's database id, the same value getIndexOf compares.
		return ((Account) getItemAt(position)).getId();
	}

}

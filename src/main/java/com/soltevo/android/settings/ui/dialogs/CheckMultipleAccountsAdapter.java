/*
 * Shows a checkbox list of accounts, each row with the account name and its provider's name, and
 * keeps which rows are checked in the selection state of GenericStateAdapter. The registered
 * callback makes this adapter the listener of each row's checkbox. On every bind it sets the box
 * from isSelected and tags it with the row position. onCheckedChanged reads that tag back to
 * toggle the matching position.
 */
package com.soltevo.android.settings.ui.dialogs;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.ProviderManager;
import com.github.sellatec.genericstateadapter.GenericStateAdapter;

import java.util.List;

public class CheckMultipleAccountsAdapter extends GenericStateAdapter implements CompoundButton.OnCheckedChangeListener {

	public CheckMultipleAccountsAdapter(Context pContext, List<Account> accounts) {
		super(pContext);
		registerViewType(R.layout.row_check_accounts, new IViewCallback() {
			@Override
			public void onFillViewHolder(GenericViewHolder viewHolder) {
				viewHolder.add(R.id.cb);
				viewHolder.add(R.id.tvTitle);
				viewHolder.add(R.id.tvDescription);
				
				CheckBox cb = (CheckBox) viewHolder.get(R.id.cb);
				// The checkbox is made non-focusable so that a tap on the row still reaches the
				// ListView's item-click handling.
				cb.setFocusable(false);
				cb.setOnCheckedChangeListener(CheckMultipleAccountsAdapter.this);
			}
			@Override
			public void onFillViewData(Object pItem, int position, final GenericViewHolder viewHolder) {
				Account account = (Account) pItem;
				
				TextView tvTitle = (TextView) viewHolder.get(R.id.tvTitle);
				TextView tvDescription = (TextView) viewHolder.get(R.id.tvDescription);

				tvTitle.setText(account.getName());
				tvDescription.setText(ProviderManager.getInstance().getProviderById(account.getProviderId()).getName());
				
				CheckBox cb = (CheckBox) viewHolder.get(R.id.cb);
				// The listener is detached while the box is set from the stored state. Otherwise
				// binding a recycled row would fire onCheckedChanged and toggle a position the
				// user never touched.
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(isSelected(position));
				cb.setOnCheckedChangeListener(CheckMultipleAccountsAdapter.this);
				cb.setTag(position); // setting position so we can check/uncheck correct element
			}
		});
		addAll(accounts);
	}

	@Override
	public int getLayoutId(Object pItem) {
		return R.layout.row_check_accounts;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		int position = (Integer) buttonView.getTag(); // get our set tag
		toggleSelection(position);
	}
}

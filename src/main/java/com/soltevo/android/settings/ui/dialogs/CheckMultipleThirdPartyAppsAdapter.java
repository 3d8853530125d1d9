/*
 * Shows a checkbox list of Record entries, with only the name visible in each row, and keeps which
 * rows are checked in the selection state of GenericStateAdapter. The registered callback makes
 * this adapter the listener of each row's checkbox. Each bind sets the box from isSelected and
 * tags it with the row position, which onCheckedChanged reads back to toggle that position.
 */
package com.soltevo.android.settings.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soltevo.android.R;
import com.github.sellatec.genericstateadapter.GenericStateAdapter;

import java.util.List;

public class CheckMultipleThirdPartyAppsAdapter extends GenericStateAdapter implements CompoundButton.OnCheckedChangeListener {

	public CheckMultipleThirdPartyAppsAdapter(Context pContext, List<Record> accounts) {
		super(pContext);
		registerViewType(R.layout.row_check_accounts, new IViewCallback() {
			@Override
			public void onFillViewHolder(GenericViewHolder viewHolder) {
				viewHolder.add(R.id.cb);
				viewHolder.add(R.id.tvTitle);
				viewHolder.add(R.id.tvDescription);
				
				CheckBox cb = (CheckBox) viewHolder.get(R.id.cb);
				// Non-focusable so that taps on the row still reach the ListView's item-click
				// handling.
				cb.setFocusable(false);
				cb.setOnCheckedChangeListener(CheckMultipleThirdPartyAppsAdapter.this);
			}
			@Override
			public void onFillViewData(Object pItem, int position, final GenericViewHolder viewHolder) {
				Record account = (Record) pItem;
				
				TextView tvTitle = (TextView) viewHolder.get(R.id.tvTitle);
				tvTitle.setText(account.getName());
				
				TextView tvDescription = (TextView) viewHolder.get(R.id.tvDescription);
				// The shared row layout has a description line, but records have no second text,
				// so it is hidden.
				tvDescription.setVisibility(View.GONE);
				
				CheckBox cb = (CheckBox) viewHolder.get(R.id.cb);
				// The listener is detached while the stored state is applied, so binding a
				// recycled row does not toggle the selection.
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(isSelected(position));
				cb.setOnCheckedChangeListener(CheckMultipleThirdPartyAppsAdapter.this);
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
	
	/**
	 * Pairs a display name with an int key. The key is what gets matched against the preselected
	 * ids and reported back through the event.
	 */
	public static class Record {
		private final String name;
		private final int key;
		
		public Record(String name, int key) {
			super();
			this.name = name;
			this.key = key;
		}
		public int getKey() {
			return key;
		}
		public String getName() {
			return name;
		}
	}
}

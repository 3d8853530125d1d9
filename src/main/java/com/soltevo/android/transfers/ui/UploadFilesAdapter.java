/*
 * List adapter of File items in which each row shows the file name and a remove icon. The adapter
 * is the click listener for every icon, and it removes the row whose position is stored in the
 * icon's tag.
 */
package com.soltevo.android.transfers.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadFilesAdapter 
extends GenericStateAdapter
implements View.OnClickListener {

	public UploadFilesAdapter(Context pContext) {
		super(pContext);
		this.registerView(pContext);
	}

	/**
	 * Sorts the caller's list in place by name, then appends only files not already held, using
	 * File.equals. Existing items keep their place, so the whole list is not re-sorted: holding
	 * [b] and adding [c, a] gives [b, a, c].
	 */
	@Override
	public <T> void addAll(List<T> pObjects) {
		// Try keep uploaded files sorted by name.
		final List<File> items  = (List<File>) pObjects;
		
		Collections.sort(items, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		for (File f : items) {
			if (!this.getItems().contains(f)) {
				this.add(f);	
			}			
		}
	}

	@Override
	public int getLayoutId(Object pItem) {
		return R.layout.row_file;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRemove: {
			// The tag is the position written during the last bind; notifyDataSetChanged rebinds
			// the rows, so the remaining tags are renumbered.
			Integer position = (Integer) v.getTag();
			this.remove(position.intValue());
			this.notifyDataSetChanged();
			break;
		}
		default: {
			break;
		}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	
	private void registerView(Context pContext) {

		this.registerViewType(R.layout.row_file, new IViewCallback() {

			@Override
			public void onFillViewData(Object item,
					int position,
					GenericViewHolder pViewHolder) {
				File pItem = (File) item;
				TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);
				tvName.setText(pItem.getName());
				ImageView ivStar = (ImageView) pViewHolder.get(R.id.ivRemove);
				// The tag is rewritten on every bind because row views are reused for other
				// positions.
				ivStar.setTag(position);
			}

			@Override
			public void onFillViewHolder(GenericViewHolder pViewHolder) {
				pViewHolder.add(R.id.tvTitle);
				pViewHolder.add(R.id.ivRemove);
				ImageView ivStar = (ImageView) pViewHolder.get(R.id.ivRemove);
				// The listener is attached once, when the holder is created, and it is shared by
				// all rows.
				ivStar.setOnClickListener(UploadFilesAdapter.this);
			}
		});
	}
}

/*
 * Binds the local file picker's rows through GenericStateAdapter. File items use the entry layout
 * with a name, an icon and a background. NavigateUpRecord items use a fixed layout with no bound
 * data. selectedFiles is the picker's own list and is read on every bind, so a notify after a
 * toggle is enough to update highlights.
 */
package com.soltevo.android.ui.filepicker.local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.ui.filebrowser.FileExtensionIdentifier;

import java.io.File;
import java.util.List;

class LocalFilePickerAdapter extends GenericStateAdapter {

	/**
	 * Tinted icons cached by drawable resource id, so each icon is loaded and tinted once per
	 * adapter.
	 */
	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

	public LocalFilePickerAdapter(Context pContext, final List<File> selectedFiles) {
		super(pContext);

		registerViewType(R.layout.file_folder_picker_entry, new IViewCallback() {
			
			public void onFillViewHolder(GenericViewHolder viewHolder) {
				viewHolder.add(R.id.tvTitle);
				viewHolder.add(R.id.ivFolder);
				viewHolder.add(R.id.background);
			}

			public void onFillViewData(Object pItem, int position, GenericViewHolder viewHolder) {
				File entry = (File)pItem;
				
				TextView tvName = (TextView) viewHolder.get(R.id.tvTitle);
				ImageView ivFolder = (ImageView) viewHolder.get(R.id.ivFolder);
				tvName.setText(entry.getName());

				// All folders share one icon. Files get an icon from FileExtensionIdentifier by
				// name, so every file mapping to the same resource reuses one cached Drawable.
				int resId = entry.isDirectory() ? R.drawable.ic_filebrowser_folder : FileExtensionIdentifier.get(entry.getName());
				Drawable drawable = drawables.get(resId);
				if (drawable == null) {
					drawable = loadDrawable(ivFolder.getContext(), resId);
					// The grey tint is applied once, when the icon is cached, and every row
					// sharing this id shows the same Drawable instance.
					drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_ATOP));
					drawables.put(resId, drawable);
				}
				ivFolder.setImageDrawable(drawable);
				
				View background = viewHolder.get(R.id.background);
				
				// Selected rows are highlighted. Other rows alternate light at even and dark at
				// odd positions, and positions include the up row, so the first file is dark when
				// that row is present.
				if (selectedFiles.contains(entry))				
					background.setBackgroundColor(ApplicationConstants.HIGHLIGHT_COLOR);
				else {
					if (position % 2 == 0)
						background.setBackgroundResource(R.drawable.row_file_browser_light);
					else
						background.setBackgroundResource(R.drawable.row_file_browser_dark);
				}
			}
		});

		registerViewType(R.layout.file_folder_picker_navigate_up, new IViewCallback() {
			public void onFillViewHolder(GenericViewHolder viewHolder) {
			}

			public void onFillViewData(Object pItem, int position, GenericViewHolder viewHolder) {
			}
		});
	}

	/**
	 * Every row is clickable, including the navigate-up row.
	 */
	public boolean isEnabled(int pPosition) {
		return true;
	}

	/**
	 * Returns 0 for any item that is neither a File nor a NavigateUpRecord.
	 */
	public int getLayoutId(Object pItem) {
		return pItem instanceof File ? R.layout.file_folder_picker_entry
				: pItem instanceof NavigateUpRecord ? R.layout.file_folder_picker_navigate_up : 0;
	}

	static class NavigateUpRecord {
	}
}

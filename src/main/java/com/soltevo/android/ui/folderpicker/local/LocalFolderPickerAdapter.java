/*
 * Binds the folder picker's rows through GenericStateAdapter. File items get a name, a cached
 * grey-tinted icon and a striped background. CreateFolderRecord and NavigateUpRecord items use
 * fixed layouts with no bound data. getLayoutId chooses the layout from the item's class, and
 * isEnabled lets only folders and the two record rows be clicked.
 */
package com.soltevo.android.ui.folderpicker.local;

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
import com.soltevo.android.R;
import com.soltevo.android.ui.filebrowser.FileExtensionIdentifier;

import java.io.File;

public class LocalFolderPickerAdapter extends GenericStateAdapter {

	/**
	 * Tinted icons cached by resource id, shared by every row that uses the same icon.
	 */
	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

	public LocalFolderPickerAdapter(Context pContext) {
		super(pContext);

		registerViewType(R.layout.file_folder_picker_entry, new IViewCallback() {
			
			public void onFillViewHolder(GenericViewHolder viewHolder) {
				viewHolder.add(R.id.ivFolder);
				viewHolder.add(R.id.tvTitle);
				viewHolder.add(R.id.background);
			}

			public void onFillViewData(Object pItem, int position, GenericViewHolder viewHolder) {
				File entry = (File)pItem;
				
				TextView tvName = (TextView) viewHolder.get(R.id.tvTitle);
				ImageView ivFolder = (ImageView) viewHolder.get(R.id.ivFolder);
				tvName.setText(entry.getName());

				// Folders share one icon, and files get theirs from FileExtensionIdentifier by
				// name. Each distinct id is loaded and tinted once.
				int resId = entry.isDirectory() ? R.drawable.ic_filebrowser_folder : FileExtensionIdentifier.get(entry.getName());
				Drawable drawable = drawables.get(resId);
				if (drawable == null) {
					drawable = loadDrawable(ivFolder.getContext(), resId);
					drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_ATOP));
					drawables.put(resId, drawable);
				}
				ivFolder.setImageDrawable(drawable);

				View background = viewHolder.get(R.id.background);

				// Stripes follow list position, which includes the create row and, when present,
				// the up row. With both rows shown, the first entry sits at position 2 and is
				// light.
				if (position % 2 == 0)
					background.setBackgroundResource(R.drawable.row_file_browser_light);
				else
					background.setBackgroundResource(R.drawable.row_file_browser_dark);

			}
		});

		registerViewType(R.layout.file_folder_picker_navigate_up, new IViewCallback() {
			public void onFillViewHolder(GenericViewHolder viewHolder) {
			}

			public void onFillViewData(Object pItem, int position, GenericViewHolder viewHolder) {
			}
		});
		
		registerViewType(R.layout.file_folder_picker_create_dir, new IViewCallback() {
			public void onFillViewHolder(GenericViewHolder viewHolder) {
			}

			public void onFillViewData(Object pItem, int position, GenericViewHolder viewHolder) {
			}
		});
	}
	
	/**
	 * Files that are not folders are disabled, so the ListView does not deliver their taps to the
	 * picker. Both record rows stay enabled.
	 */
	public boolean isEnabled(int pPosition) {
		boolean result = false;
		
		if(getItem(pPosition) instanceof File) {
			File file = (File)getItemAt(pPosition);
			result=file.isDirectory();
		} else {
			result=true;
		}
		return result;
	}

	/**
	 * Returns 0 for any item of another class.
	 */
	public int getLayoutId(Object pItem) {
		return pItem instanceof File ? R.layout.file_folder_picker_entry
				: pItem instanceof NavigateUpRecord ? R.layout.file_folder_picker_navigate_up :
				pItem instanceof CreateFolderRecord ? R.layout.file_folder_picker_create_dir :
					0;
	}

	/**
	 * A marker item with no state. Only its class matters, to getLayoutId and to the picker's
	 * click handler.
	 */
	public static class CreateFolderRecord {
	}
	
	static class NavigateUpRecord {
	}
}

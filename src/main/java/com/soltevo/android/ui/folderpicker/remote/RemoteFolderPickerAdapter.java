/*
 * A list adapter for the remote picker, with three row types chosen by item class: remote entries,
 * navigate-up and create-folder. getLayoutId maps each item to its layout, and the callbacks
 * registered in the constructor fill that layout. Navigate-up and create-folder rows show their
 * layouts unchanged. Entry rows show the name, a grey-tinted icon and alternating backgrounds, and
 * entries that are not folders are disabled.
 */
package com.soltevo.android.ui.folderpicker.remote;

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
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.filebrowser.FileExtensionIdentifier;
import com.soltevo.android.ui.filebrowser.FileNameModifier;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerAdapter;

@SuppressWarnings({"unchecked", "rawtypes"})
class RemoteFolderPickerAdapter extends GenericStateAdapter {

	// Marker type: an instance carries no data and only selects the navigate-up layout.
	static class NavigateUpRecord {

	}

	// Icons keyed by resource id, each loaded and tinted once and then shared by every row that
	// uses that id.
	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

	public RemoteFolderPickerAdapter(Context context) {
		super(context);
		registerViewType(R.layout.file_folder_picker_entry, new IViewCallback() {

			@Override
			public void onFillViewHolder(GenericViewHolder viewHolder) {
				viewHolder.add(R.id.tvTitle);
				viewHolder.add(R.id.background);
				viewHolder.add(R.id.ivFolder);
			}

			@Override
			public void onFillViewData(Object item, int position, final GenericViewHolder viewHolder) {
				final RemoteEntry entry = (RemoteEntry) item;
				final ImageView ivFolder = (ImageView) viewHolder.get(R.id.ivFolder);
				final TextView tvName = (TextView) viewHolder.get(R.id.tvTitle);
				tvName.setText(FileNameModifier.modify(entry));

				int resId = R.drawable.ic_filebrowser_folder;
				if (!entry.getFolder()) {
					// Files take the icon resource that FileExtensionIdentifier returns for the
					// displayed name.
					resId = FileExtensionIdentifier.get(FileNameModifier.modify(entry));
				}

				Drawable drawable = drawables.get(resId);
				if (drawable == null) {
					drawable = loadDrawable(ivFolder.getContext(), resId);
					// SRC_ATOP tints only the icon's opaque pixels, so its shape is kept; because
					// the Drawable is cached, the filter is set only once.
					drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_ATOP));
					drawables.put(resId, drawable);
				}
				ivFolder.setImageDrawable(drawable);
				final View background = viewHolder.get(R.id.background);
				// Counts every row, including the action rows: at a subfolder, create-folder is at
				// 0 and navigate-up at 1, so the first entry is at 2 and light.
				if (position % 2 == 0) {
					background.setBackgroundResource(R.drawable.row_file_browser_light);
				} else {
					background.setBackgroundResource(R.drawable.row_file_browser_dark);
				}
			}

		});

		registerViewType(R.layout.file_folder_picker_navigate_up, new IViewCallback() {

			@Override
			public void onFillViewHolder(GenericViewHolder viewHolder) {
			}

			@Override
			public void onFillViewData(Object item, int position, GenericViewHolder viewHolder) {
			}

		});

		registerViewType(R.layout.file_folder_picker_create_dir, new IViewCallback() {

			@Override
			public void onFillViewHolder(GenericViewHolder viewHolder) {
			}

			@Override
			public void onFillViewData(Object item, int position, GenericViewHolder viewHolder) {
			}

		});
	}

	@Override
	public boolean isEnabled(int position) {
		final Object item = getItem(position);
		if (item instanceof RemoteEntry) {
			final RemoteEntry entry = (RemoteEntry) getItemAt(position);
			return entry.getFolder();
		} else {
			return true;
		}
	}

	@Override
	public int getLayoutId(Object item) {
		// An item of any other type maps to 0, which is no registered layout.
		return (item instanceof RemoteEntry) ? R.layout.file_folder_picker_entry
				: (item instanceof NavigateUpRecord) ? R.layout.file_folder_picker_navigate_up
						: (item instanceof LocalFolderPickerAdapter.CreateFolderRecord) ? R.layout.file_folder_picker_create_dir : 0;
	}
}

/*
 * Feeds a list of camera folder paths plus an "add folder" row, picking the layout by item type.
 * The constructor adds the AddFolder item, so it comes before any folders added later. Tapping a
 * folder row's icon removes that item, redraws the list and posts a CameraFolderRemovedEvent on
 * the default EventBus.
 */
package com.soltevo.android.settings.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.transfers.DownloadHelper;
import com.github.sellatec.genericstateadapter.GenericStateAdapter;

import de.greenrobot.event.EventBus;

public class ManageCameraFoldersAdapter extends GenericStateAdapter implements View.OnClickListener {

    public ManageCameraFoldersAdapter(Context pContext) {
        super(pContext);

        registerViewType(R.layout.row_camera_folder, new IViewCallback() {
            @Override
            public void onFillViewHolder(GenericViewHolder v) {
                v.add(R.id.tvTitle);
                v.add(R.id.iv);
                v.add(R.id.background);
            }

            @Override
            public void onFillViewData(Object pItem, int pPosition, GenericViewHolder v) {
                String folder = (String) pItem;

                TextView tvTitle = (TextView) v.get(R.id.tvTitle);
                ImageView iv = (ImageView) v.get(R.id.iv);
                View background = v.get(R.id.background);

                // Backgrounds alternate between light and dark by even and odd position.
                if (pPosition % 2 == 0) {
                    background.setBackgroundResource(R.drawable.row_file_browser_light);
                } else {
                    background.setBackgroundResource(R.drawable.row_file_browser_dark);
                }

                // The adapter itself is the single click listener for all icons. The tag stores
                // the position at bind time, so onClick knows which item to remove.
                iv.setOnClickListener(ManageCameraFoldersAdapter.this);
                iv.setTag(pPosition);
                setTouchDelegate(iv, 20);

                // The SD-root path is removed for display. replace drops every occurrence, not
                // only a leading one.
                tvTitle.setText(folder.replace(DownloadHelper.getSDRoot().getAbsolutePath(), ""));
            }
        });

        registerViewType(R.layout.row_camera_folder_add, new IViewCallback() {
            @Override
            public void onFillViewHolder(GenericViewHolder v) {
                v.add(R.id.tvTitle);
                v.add(R.id.background);
            }

            @Override
            public void onFillViewData(Object pItem, int pPosition, GenericViewHolder v) {
                TextView tvTitle = (TextView) v.get(R.id.tvTitle);
                View background = v.get(R.id.background);

                if (pPosition % 2 == 0) {
                    background.setBackgroundResource(R.drawable.row_file_browser_light);
                } else {
                    background.setBackgroundResource(R.drawable.row_file_browser_dark);
                }

                // This row shows only a fixed label; its item carries no data.
                tvTitle.setText(R.string.add_folder);
            }
        });

        // Added at construction, this item holds position 0 unless something removes it.
        add(new AddFolder());
    }

    @Override
    public int getLayoutId(final Object pItem) {
        // Any item that is not an AddFolder is treated as a folder row, and onFillViewData casts
        // it to String.
        return pItem instanceof AddFolder ? R.layout.row_camera_folder_add : R.layout.row_camera_folder;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set at the last bind and is removed directly from the
        // adapter's items.
        int position = (Integer) v.getTag();
        remove(position);
        notifyDataSetChanged();

        // The event is posted with no arguments, so receivers must read the remaining folders from
        // the adapter themselves.
        EventBus.getDefault().post(new CameraFolderRemovedEvent());
    }

    /**
     * Only its type matters: getLayoutId uses it to choose the add-folder layout.
     */
    public class AddFolder {
    }
}

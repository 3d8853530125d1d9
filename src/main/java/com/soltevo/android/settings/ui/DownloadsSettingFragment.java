/*
 * Configures where downloads go. One checkbox chooses between a single download folder and
 * per-account folders. Exactly one of the two rows that follow it is enabled, depending on that
 * choice. Picking the single folder opens a local folder picker, whose result comes back as a
 * LocalFolderPickerEvent while the fragment is started; the result is saved and the rows are
 * reloaded. Choosing per-account folders swaps in the manage-folders screen on the back stack.
 * Folder paths are shown relative to the SD root.
 */
package com.soltevo.android.settings.ui;

import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.transfers.DownloadHelper;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.io.File;

@EFragment(R.layout.fragment_list)
public class DownloadsSettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

    /**
     * These keys are not row positions, since they start at 1. loadFromPreferences and
     * updateAdapter fetch rows by indices 0 to 2, taken from the order the rows are added.
     */
    private static final int KEY_SINGLE_DOWNLOAD = 1;
    private static final int KEY_SET_FOLDER = 2;
    private static final int KEY_CHOOSE_MULTIPLE_DOWNLOADS = 3;

    @ViewById
    ListView list;

    private BaseSettingAdapter adapter;

    @AfterViews
    protected void buildAdapter() {
        adapter = new BaseSettingAdapter(this, getActivity());

        // The add order fixes positions 0 (single folder), 1 (set folder) and 2 (per-account
        // folders), which the index-based getItemAt calls below rely on.
        adapter.add(new SettingEntryRow(KEY_SINGLE_DOWNLOAD, R.string.setting_download_folder,
                R.string.setting_download_folder_description, true));
        adapter.add(new SettingEntryRow(KEY_SET_FOLDER, R.string.setting_download_folder_set,
                R.string.setting_download_folder_set_description));
        adapter.add(new SettingEntryRow(KEY_CHOOSE_MULTIPLE_DOWNLOADS, R.string.setting_download_folder_accounts,
                R.string.setting_download_folder_accounts_description));

        list.setAdapter(adapter);
        list.setDivider(null);
        list.setDividerHeight(0);

        loadFromPreferences();
    }

    protected void loadFromPreferences() {
        SettingEntryRow rowSinglFolder = (SettingEntryRow) adapter.getItemAt(0);
        rowSinglFolder.setChecked(preferences().singleDownloadFolder().get());

        // An empty preference is replaced by a "Download" folder under the SD root and written
        // back. Later reads then see a real path, including the fallback used by the per-account
        // screen.
        SettingEntryRow row = (SettingEntryRow) adapter.getItemAt(1);
        String sFolder = preferences().downloadFolder().get();
        if (sFolder.length() == 0) {
            File folder = new File(DownloadHelper.getSDRoot(), "Download" + File.separator);
            sFolder = folder.getAbsolutePath();

            preferences().downloadFolder().put(sFolder);
        }

        // The full absolute path is set here, and updateAdapter then trims the SD-root prefix for
        // display.
        row.setStringDescription(sFolder);

        updateAdapter();
    }

    private void updateAdapter() {
        SettingEntryRow rowSinglFolder = (SettingEntryRow) adapter.getItemAt(0);
        SettingEntryRow rowSetFolder = (SettingEntryRow) adapter.getItemAt(1);
        SettingEntryRow rowMultipleFolders = (SettingEntryRow) adapter.getItemAt(2);

        // The two rows below the checkbox are enabled in opposite ways. If single-folder is
        // checked, only "set folder" is enabled; if it is unchecked, only the per-account row is.
        rowSetFolder.setEnabled(rowSinglFolder.isChecked());
        rowMultipleFolders.setEnabled(!rowSinglFolder.isChecked());

        // Example: with root "/mnt/sdcard", the text "/mnt/sdcard/Download" becomes "/Download". A
        // second call leaves it unchanged, because it no longer starts with the root.
        if (rowSetFolder.getStringDescription()
                .startsWith(DownloadHelper.getSDRoot().getAbsolutePath())) {
            rowSetFolder.setStringDescription(rowSetFolder.getStringDescription()
                    .replace(DownloadHelper.getSDRoot().getAbsolutePath(), ""));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * A null folder leaves the preference untouched. Otherwise the new path is saved and the rows
     * are reloaded, so the description is reformatted.
     */
    public void onEventMainThread(final LocalFolderPickerEvent event) {
        if (event.getFolder() != null) {
            preferences().downloadFolder().put(event.getFolder().getAbsolutePath());

            loadFromPreferences();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @ItemClick(R.id.list)
    public void onSettingClicked(final int position) {
        // Every tapped row has its checked flag flipped, but only the single-download key stores
        // that flag. The other two keys only open a screen.
        SettingEntryRow row = (SettingEntryRow) adapter.getItemAt(position);
        row.setChecked(!row.isChecked());
        onCheckedChanged(row);
    }

    @Override
    public void onCheckedChanged(final SettingEntryRow pRow) {
        switch (pRow.getKey()) {
            case KEY_SINGLE_DOWNLOAD:
                preferences().singleDownloadFolder().put(pRow.isChecked());
                break;

            case KEY_SET_FOLDER:
                // The chosen folder arrives later through onEventMainThread, not as a return
                // value.
                LocalFolderPicker dlg = LocalFolderPicker_.builder().build();
                showDialog(dlg, 0);
                break;

            case KEY_CHOOSE_MULTIPLE_DOWNLOADS:
                DownloadsSettingsManageFoldersFragment fragment = DownloadsSettingsManageFoldersFragment_.builder().build();
                // Replacing the fragmentContainer content and adding it to the back stack lets
                // Back return to this screen.
                getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
                break;
        }
        // Re-applies the enabled states, so toggling single-folder immediately switches which of
        // the two rows below it can be used.
        updateAdapter();
    }
}

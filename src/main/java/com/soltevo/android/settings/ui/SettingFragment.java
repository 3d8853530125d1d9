/*
 * Fills the top-level settings list and opens the chosen sub-screen in its place. buildAdapter
 * fills a BaseSettingAdapter with seven rows, each tagged with one KEY_ constant, and attaches it
 * to list. A click goes from onSettingClicked, through the row's key in onCheckedChanged, to a
 * fragment transaction. The fragment is also the adapter's listener, so the adapter can call
 * onCheckedChanged directly.
 */
package com.soltevo.android.settings.ui;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * The settings hub: one row per settings screen, each opening that screen.
 */
@EFragment(R.layout.fragment_list)
public class SettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

    /**
     * Row keys that onCheckedChanged switches on; a key without its own case falls through to the
     * About screen.
     */
    private static final int KEY_PHOTO_SYNC = 1;
    private static final int KEY_DOWNLOADS = 2;
    private static final int KEY_CONNECTION = 3;
    private static final int KEY_SECURITY = 4;
    private static final int KEY_BACKUP = 5;
    private static final int KEY_MORE = 6;
    private static final int KEY_ABOUT = 7;

    @ViewById
    ListView list;

    private BaseSettingAdapter adapter;

    @AfterViews
    protected void buildAdapter() {
        adapter = new BaseSettingAdapter(this, getActivity());
        adapter.add(new SettingEntryRow(KEY_PHOTO_SYNC, R.string.setting_headline_photo_sync));
        adapter.add(new SettingEntryRow(KEY_DOWNLOADS, R.string.setting_download_upload));
        adapter.add(new SettingEntryRow(KEY_CONNECTION, R.string.setting_headline_connection));
        adapter.add(new SettingEntryRow(KEY_SECURITY, R.string.setting_headline_security));
        adapter.add(new SettingEntryRow(KEY_BACKUP, R.string.setting_headline_backup_and_restore));
        adapter.add(new SettingEntryRow(KEY_MORE, R.string.setting_headline_more));
        adapter.add(new SettingEntryRow(KEY_ABOUT, R.string.setting_headline_about));
        // list must be bound by now, or this throws a NullPointerException.
        list.setAdapter(adapter);
        // A null divider with zero height draws no separators between rows.
        list.setDivider(null);
        list.setDividerHeight(0);
    }

    @ItemClick(R.id.list)
    public void onSettingClicked(final int position) {
        // The position is turned into its row and then handled as the adapter's callback would be;
        // the rows added in buildAdapter are all SettingEntryRow, which is what the cast expects.
        onCheckedChanged((SettingEntryRow) adapter.getItemAt(position));
    }

    @Override
    public void onCheckedChanged(SettingEntryRow entry) {
        Fragment fragment;
        switch (entry.getKey()) {
            case KEY_PHOTO_SYNC:
                fragment = CameraSettingFragment_.builder().build();
                break;
            case KEY_DOWNLOADS:
                fragment = DownloadsSettingFragment_.builder().build();
                break;
            case KEY_CONNECTION:
                fragment = ConnectionSettingFragment_.builder().build();
                break;
            case KEY_SECURITY:
                fragment = SecuritySettingFragment_.builder().build();
                break;
            case KEY_BACKUP:
                fragment = BackupSettingFragment_.builder().build();
                break;
            case KEY_MORE:
                fragment = MoreSettingFragment_.builder().build();
                break;
            // Covers KEY_ABOUT and any unknown key alike; for example, key 4 picks the security
            // screen, while key 7 or 99 both open About.
            default:
                fragment = AboutSettingFragment_.builder().build();
                break;
        }
        // replace swaps the hub out of fragmentContainer, and addToBackStack lets Back return to
        // it.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
    }
}

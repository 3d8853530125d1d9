/*
 * Presents two connection toggles, for mobile-network use and automatic folder refresh, backed by
 * preferences. After views are injected, buildAdapter adds the rows and fills their checked state
 * from preferences. A tap flips a row and goes through onCheckedChanged, which writes the
 * preference. For the network toggle it may also post a start or stop transfers event on the
 * default EventBus. While started, the fragment also receives CheckMultipleAccountsEvent and
 * stores the checked account ids as a single preference string.
 */
package com.soltevo.android.settings.ui;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.Utils;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.settings.ui.dialogs.CheckMultipleAccountsDialog;
import com.soltevo.android.settings.ui.dialogs.CheckMultipleAccountsEvent;
import com.soltevo.android.transfers.ui.events.StartTransfersEvent;
import com.soltevo.android.transfers.ui.events.StopTransfersEvent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.util.List;

@EFragment(R.layout.fragment_list)
public class ConnectionSettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

    /**
     * These keys double as row positions: loadFromPreferences passes them to getItemAt, so they
     * must match the order in which buildAdapter adds the rows (0 first, 1 second).
     */
    public static final int KEY_USE_NETWORK = 0;
    public static final int KEY_REFRESH_FOLDER = 1;
    public static final int KEY_REFRESH_REMOTE_FILESYSTEM = 2;

    @ViewById
    ListView list;

    private BaseSettingAdapter adapter;

    @AfterViews
    protected void buildAdapter() {
        // Passing this fragment as the listener routes the adapter's checkbox toggles into
        // onCheckedChanged, the same path that row taps use.
        adapter = new BaseSettingAdapter(this, getActivity());

        adapter.add(new SettingEntryRow(KEY_USE_NETWORK, R.string.setting_use_network,
                R.string.setting_use_network_description, true));
        adapter.add(new SettingEntryRow(KEY_REFRESH_FOLDER, R.string.setting_refresh_automatically,
                R.string.setting_refresh_automatically_description, true));
        list.setAdapter(adapter);
        list.setDivider(null);
        list.setDividerHeight(0);

        // This must run after the rows are added, because it fetches them by position and would
        // find nothing otherwise.
        loadFromPreferences();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering only between onStart and onStop means the event handler below runs only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Only the remote-filesystem key is acted on, and
     * events carrying any other key are ignored.
     */
    public void onEventMainThread(final CheckMultipleAccountsEvent event) {
        switch (event.getKey()) {
            case KEY_REFRESH_REMOTE_FILESYSTEM:
                // The checked ids are flattened into one preference string, and
                // PreferenceMapper.toLongList reads it back in onCheckedChanged.
                String preferenceString = PreferenceMapper.toPreferenceString(event.getCheckedAccountIds());
                preferences().refreshRemoteFilesystemIds().put(preferenceString);
                break;

            default:
                break;
        }
    }

    protected void loadFromPreferences() {
        SettingEntryRow row = (SettingEntryRow) adapter.getItemAt(KEY_USE_NETWORK);
        row.setChecked(preferences().useMobileNetwork().get());

        row = (SettingEntryRow) adapter.getItemAt(KEY_REFRESH_FOLDER);
        row.setChecked(preferences().refreshFolders().get());
    }

    @ItemClick(R.id.list)
    public void onSettingClicked(final int position) {
        // The row is flipped here and then handled exactly as if its checkbox had been toggled, so
        // both kinds of input share one persistence path.
        SettingEntryRow row = (SettingEntryRow) adapter.getItemAt(position);
        row.setChecked(!row.isChecked());
        onCheckedChanged(row);
    }

    @Override
    public void onCheckedChanged(final SettingEntryRow pRow) {
        switch (pRow.getKey()) {
            case KEY_USE_NETWORK:
                preferences().useMobileNetwork().put(pRow.isChecked());

                // The value is read back from preferences, not from the row. Allowing mobile data
                // starts transfers. Disallowing it stops them only when Wi-Fi is not connected, so
                // transfers over Wi-Fi keep running.
                if (preferences().useMobileNetwork().get()) {
                    EventBus.getDefault().post(new StartTransfersEvent());
                } else {
                    if (!Utils.isWifiConnected(getActivity())) {
                        EventBus.getDefault().post(new StopTransfersEvent());
                    }
                }
                break;

            case KEY_REFRESH_FOLDER:
                preferences().refreshFolders().put(pRow.isChecked());
                break;
            case KEY_REFRESH_REMOTE_FILESYSTEM:
                // The stored ids are handed to the dialog together with
                // KEY_REFRESH_REMOTE_FILESYSTEM, which is the key the event handler above matches
                // on.
                String preferenceString = preferences().refreshRemoteFilesystemIds().get();
                List<Long> accountIds = PreferenceMapper.toLongList(preferenceString);
                DialogFragment dialogFragment = CheckMultipleAccountsDialog
                        .build(KEY_REFRESH_REMOTE_FILESYSTEM, accountIds, R.string.setting_connection_refresh_remote_filesystems);
                dialogFragment.show(getFragmentManager(), null);
                break;
        }

        // Redraws every case, so the row's new checked state appears on screen.
        adapter.notifyDataSetChanged();
    }
}

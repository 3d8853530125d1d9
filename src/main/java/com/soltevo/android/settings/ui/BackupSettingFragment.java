/*
 * Shows the backup settings, covering local export and import and the online backup switches, and
 * keeps their checkboxes in step with shared preferences. Row taps and checkbox changes both reach
 * onCheckedChanged, which acts by key (opens the file picker, exports, starts the online backup
 * flow or writes a preference) and then calls loadFromPreferences to re-read the stored values.
 * Between onStart and onStop, the fragment and backupFlow receive event bus events: a file picker
 * result imports the first file, and UseOnlineBackupEvent triggers a refresh. Each refresh ends by
 * asking the service to manage push subscriptions.
 */
package com.soltevo.android.settings.ui;

import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.R;
import com.soltevo.android.localexport.LocalBackupHelper;
import com.soltevo.android.onlinebackup.ui.OnlineBackupFlowControlBean;
import com.soltevo.android.onlinebackup.ui.events.UseOnlineBackupEvent;
import com.soltevo.android.ui.filepicker.local.LocalFilePicker;
import com.soltevo.android.ui.filepicker.local.LocalFilePickerEvent;
import com.soltevo.android.ui.filepicker.local.LocalFilePicker_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.io.File;

@EFragment(R.layout.fragment_list)
public class BackupSettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

    public final static int KEY_USE_ONLINE_BACKUP = 1;
    public final static int KEY_USE_ONLINE_BACKUP_PUSH = 2;
    private static final int KEY_DELETE_ONLINE_BACKUP = 3;
    public final static int KEY_EXPORT = 4;
    private final static int KEY_IMPORT = 5;

    @ViewById
    ListView list;
    @Bean
    OnlineBackupFlowControlBean backupFlow;
    @Bean
    LocalBackupHelper backupHelper;
    private BaseSettingAdapter adapter;

    @AfterViews
    protected void buildAdapter() {
        // backupFlow is configured before any row can be tapped, because the delete and search
        // actions use its fragment manager and mode.
        backupFlow.setFragmentManager(getFragmentManager());
        backupFlow.setMode(OnlineBackupFlowControlBean.Mode.BACKUP_OR_CREATE);
        adapter = new BaseSettingAdapter(this, getActivity());
        adapter.add(new SettingEntryRow(KEY_EXPORT, R.string.setting_backup_export, R.string.setting_backup_export_descriptions));
        adapter.add(new SettingEntryRow(KEY_IMPORT, R.string.setting_backup_import, R.string.setting_backup_import_descriptions));
        adapter.add(new SettingEntryRow(KEY_USE_ONLINE_BACKUP, R.string.setting_use_online_backup, R.string.setting_use_online_backup_description, true));
        adapter.add(new SettingEntryRow(KEY_USE_ONLINE_BACKUP_PUSH, R.string.setting_push_title, R.string.setting_push_description, true));
        adapter.add(new SettingEntryRow(KEY_DELETE_ONLINE_BACKUP, R.string.delete_existing_online_backup));

        list.setAdapter(adapter);
        list.setDivider(null);
        list.setDividerHeight(0);
        // loadFromPreferences reads the adapter, so it can only run after the adapter is built
        // here; onStart calls it again to pick up changes made elsewhere.
        loadFromPreferences();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadFromPreferences();
        // Registering in onStart and unregistering in onStop limits event delivery to the visible
        // period; EventBus finds the onEventMainThread methods by name and calls them on the main
        // thread.
        backupFlow.registerEventHandler();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        backupFlow.unregisterEventHandler();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UseOnlineBackupEvent event) {
        loadFromPreferences();
    }

    @Trace
    public void onEventMainThread(LocalFilePickerEvent pickerEvent) {
        // An empty selection is ignored, and when several files are picked only the first is
        // imported.
        if (pickerEvent.getFiles().size() != 0) {
            File file = pickerEvent.getFiles().get(0);
            backupHelper.importFromFile(file);
        }
    }

    protected void loadFromPreferences() {
        SettingEntryRow onlineBackupEntry = (SettingEntryRow) adapter.getItemAt(0);
        // Positions follow the add order in buildAdapter, so index 2 is the online backup row and
        // index 3 is the push row, whatever the local names say.
        SettingEntryRow onlineBackupPushEntry = (SettingEntryRow) adapter.getItemAt(2);
        SettingEntryRow onlineBackupDeleteEntry = (SettingEntryRow) adapter.getItemAt(3);

        onlineBackupPushEntry.setChecked(preferences().useOnlineBackup().get());

        // This depends on the line above: the push row is enabled only while online backup is
        // checked.
        onlineBackupDeleteEntry.setEnabled(onlineBackupPushEntry.isChecked());
        onlineBackupDeleteEntry.setChecked(preferences().useOnlineBackupPush().get());

        adapter.notifyDataSetChanged();
        CloudiiService.getInstance().managePushSubscriptions();
    }

    @ItemClick(R.id.list)
    public void onSettingClicked(final int position) {
        SettingEntryRow settingEntryRow = (SettingEntryRow) adapter.getItemAt(position);
        // the online backup row's checked state is driven by the preference, not toggled here
        if (position != 2)
            settingEntryRow.setChecked(!settingEntryRow.isChecked());
        onCheckedChanged(settingEntryRow);
        CloudiiService.getInstance().managePushSubscriptions();
    }

    @Override
    public void onCheckedChanged(SettingEntryRow entry) {
        switch (entry.getKey()) {
            case KEY_IMPORT: {
                LocalFilePicker dlg = LocalFilePicker_.builder().cloudiiRestriction(true).build();
                showDialog(dlg, KEY_IMPORT);
                break;
            }
            case KEY_EXPORT: {
                backupHelper.exportToFile();
                break;
            }
            case KEY_USE_ONLINE_BACKUP: {
                // Turning the option on goes through backupFlow.searchOnlineBackup and does not
                // write the preference here. The row therefore stays unchecked until the
                // preference changes and a UseOnlineBackupEvent refreshes it. Turning it off
                // writes false directly.
                if (!preferences().useOnlineBackup().get()) {
                    backupFlow.searchOnlineBackup();
                } else {
                    preferences().useOnlineBackup().put(false);
                }
                break;
            }
            case KEY_USE_ONLINE_BACKUP_PUSH: {
                // Stores the flag that was just flipped in onSettingClicked or set by the checkbox
                // listener.
                preferences().useOnlineBackupPush().put(entry.isChecked());
                break;
            }
            case KEY_DELETE_ONLINE_BACKUP: {
                backupFlow.deleteBackup();
                break;
            }
        }
        loadFromPreferences();
    }
}

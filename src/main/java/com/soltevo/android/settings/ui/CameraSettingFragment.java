/*
 * Camera upload settings: a video upload switch, a row that opens the camera folder screen and a
 * row that opens a multiple-choice dialog of third-party apps. Row taps and checkbox changes reach
 * onCheckedChanged, which acts by key. The third-party choices are handled as indices 0, 1 and 2,
 * each tied to one app preference. The dialog opens with the indices that are currently set, and
 * its result event rewrites all three preferences and refreshes the upload watchers. Only the
 * video row is loaded from preferences.
 */
package com.soltevo.android.settings.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.instantupload.InstantUpload;
import com.soltevo.android.settings.ui.dialogs.CheckMultipleThirdPartyAppsDialog;
import com.soltevo.android.settings.ui.dialogs.CheckMultipleThirdPartyAppsEvent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_list)
public class CameraSettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

    public final static int KEY_VIDEO_UPLOAD = 1;
    public final static int USE_CAMERA_ZOOM = 2;
    public final static int KEY_REFRESH_FOLDER = 3;
    public final static int THIRD_PARTY_APPS = 4;
    public final static int USE_CYMERA = 5;
    public final static int KEY_CHOOSE_FOLDER = 6;

    @ViewById
    ListView list;
    private BaseSettingAdapter adapter;

    @AfterViews
    protected void buildAdapter() {
        adapter = new BaseSettingAdapter(this, getActivity());
        adapter.add(new SettingEntryRow(KEY_VIDEO_UPLOAD, R.string.setting_camera_upload_video, R.string.setting_camera_upload_video_description, true));
        adapter.add(new SettingEntryRow(KEY_CHOOSE_FOLDER, R.string.setting_camera_upload_choose_folder, R.string.setting_camera_upload_choose_folder_description));
        adapter.add(new SettingEntryRow(THIRD_PARTY_APPS, R.string.setting_camera_upload_third_party, R.string.setting_camera_upload_third_party_description));

        list.setAdapter(adapter);
        list.setDivider(null);
        list.setDividerHeight(0);
        loadFromPreferences();
    }


    protected void loadFromPreferences() {
        // Index 0 is the video row because buildAdapter adds it first.
        SettingEntryRow videoUploadEntry = (SettingEntryRow) adapter.getItemAt(0);
        videoUploadEntry.setChecked(preferences().cameraUploadVideos().get());
        adapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.list)
    public void onSettingClicked(final int position) {
        SettingEntryRow settingEntryRow = (SettingEntryRow) adapter.getItemAt(position);
        settingEntryRow.setChecked(!settingEntryRow.isChecked());
        onCheckedChanged(settingEntryRow);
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

    public void onEventMainThread(CheckMultipleThirdPartyAppsEvent event) {
        // All three are cleared first so that apps left unchecked in the dialog end up off; keys
        // [0, 2] turn on the first and third app and leave the second off. Keys other than 0, 1
        // and 2 are ignored.
        preferences().cameraUploadServiceInstagram().put(false);
        preferences().cameraUploadServiceCameraZOOMFX().put(false);
        preferences().cameraUploadServiceCymera().put(false);
        for (Integer key : event.getCheckedKeys()) {
            switch (key) {
                case 0:
                    preferences().cameraUploadServiceInstagram().put(true);
                    break;
                case 1:
                    preferences().cameraUploadServiceCameraZOOMFX().put(true);
                    break;
                case 2:
                    preferences().cameraUploadServiceCymera().put(true);
                    break;
            }
        }
        InstantUpload.manageWatchers(getActivity());
    }

    @Override
    public void onCheckedChanged(SettingEntryRow entry) {
        switch (entry.getKey()) {
            case KEY_CHOOSE_FOLDER: {
                // Replaces the content of fragmentContainer with the folder screen, and adding it
                // to the back stack lets the back button return here. The host activity's layout
                // must contain that container id.
                CameraFolderFragment dlg = CameraFolderFragment_.builder().build();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragmentContainer, dlg).addToBackStack(null).commit();
                break;
            }
            case KEY_VIDEO_UPLOAD: {
                // Saves the flag that onSettingClicked or the checkbox listener has just set.
                preferences().cameraUploadVideos().put(entry.isChecked());
                break;
            }
            case THIRD_PARTY_APPS: {

                // The index for each app must match the mapping in onEventMainThread, or the
                // dialog would show the wrong apps as checked.
                List<Integer> keys = new ArrayList<Integer>();
                if (preferences().cameraUploadServiceInstagram().get()) {
                    keys.add(0);
                }
                if (preferences().cameraUploadServiceCameraZOOMFX().get()) {
                    keys.add(1);
                }
                if (preferences().cameraUploadServiceCymera().get()) {
                    keys.add(2);
                }
                DialogFragment dlg = CheckMultipleThirdPartyAppsDialog.build(THIRD_PARTY_APPS, keys, R.string.setting_camera_upload_third_party);
                // The dialog is shown with a null tag, so no fragment tag is available to look it
                // up later.
                dlg.show(getFragmentManager(), null);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
}

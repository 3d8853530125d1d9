/*
 * Manages the list of camera folders, which is kept in preferences as one string and converted to
 * a list by PreferenceMapper. Tapping any row opens the local folder picker, and a picked folder's
 * absolute path is added to the end of the list. store writes the adapter's items, except the
 * first, back to the preference and then calls InstantUpload.manageWatchers. Picker and removal
 * events are received only between onStart and onStop, and both lead to store.
 */
package com.soltevo.android.settings.ui;

import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.instantupload.InstantUpload;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_list)
public class CameraFolderFragment extends BaseFragment {

    @ViewById
    ListView list;
    private ManageCameraFoldersAdapter adapter;

    @AfterViews
    protected void buildAdapter() {

        adapter = new ManageCameraFoldersAdapter(getActivity());

        String foldersString = preferences().cameraFolder().get();
        List<String> folderList = PreferenceMapper.toStringList(foldersString);

        adapter.addAll(folderList);

        list.setAdapter(adapter);
        list.setDivider(null);
        list.setDividerHeight(0);

        // Saving right after loading rewrites the preference from the adapter's items and
        // refreshes the upload watchers.
        store();
    }

    public void onEventMainThread(LocalFolderPickerEvent event) {
        // A picker event with a null folder is ignored.
        if (event.getFolder() != null) {
            adapter.add(event.getFolder().getAbsolutePath());
            adapter.notifyDataSetChanged();
            store();
        }
    }

    public void onEventMainThread(CameraFolderRemovedEvent event) {
        store();
    }

    private void store() {
        List<String> files = new ArrayList<String>();
        int cnt = 0;
        // the first adapter item is not stored
        for (Object obj : adapter.getItems()) {
            // cnt is compared before it is incremented, so only the first pass is skipped: items
            // [x, /a, /b] store just /a and /b.
            if (cnt++ == 0)
                continue;
            files.add((String) obj);
        }

        String string = PreferenceMapper.toPreferenceString(files);
        preferences().cameraFolder().put(string);
        // Watchers are reset after every save so that uploads follow the folder list just written.
        InstantUpload.manageWatchers(getActivity());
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
        // Every position opens the picker, whichever row was tapped.
        LocalFolderPicker dlg = LocalFolderPicker_.builder().build();
        showDialog(dlg, 0);
    }
}

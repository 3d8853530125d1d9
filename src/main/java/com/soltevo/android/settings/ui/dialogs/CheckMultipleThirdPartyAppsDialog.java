/*
 * Builds a dialog with a fixed checkbox list of third-party apps, pre-checks those whose keys were
 * passed in, and on OK posts a CheckMultipleThirdPartyAppsEvent with the setting key and the
 * checked records on the default EventBus. build stores the key, the title resource and the key
 * list, as a preference string, in the fragment arguments. onCreateDialog reads them back, so the
 * fragment must be made through build. Cancel posts nothing.
 */
package com.soltevo.android.settings.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soltevo.android.R;
import com.soltevo.android.settings.PreferenceMapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CheckMultipleThirdPartyAppsDialog extends DialogFragment implements AdapterView.OnItemClickListener  {
	private static String KEY_SETTING_KEY = "KEY_SETTING_KEY";
	private static String KEY_IDS = "KEY_IDS";
	private static String KEY_TITLE = "KEY_TITLE";
    private CheckMultipleThirdPartyAppsAdapter adapter;
	
	public static DialogFragment build(int key, List<Integer> ids, int title) {
		CheckMultipleThirdPartyAppsDialog dlg = new CheckMultipleThirdPartyAppsDialog();
		Bundle args = new Bundle();
		args.putInt(KEY_SETTING_KEY, key);
		args.putInt(KEY_TITLE, title);
		args.putString(KEY_IDS, PreferenceMapper.toPreferenceString(ids));
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Each record's key, not its position or name, is what callers store and pass back.
		// Changing a key breaks existing saved selections.
		List<CheckMultipleThirdPartyAppsAdapter.Record> records = new ArrayList<CheckMultipleThirdPartyAppsAdapter.Record>();
		records.add(new CheckMultipleThirdPartyAppsAdapter.Record("Instagram", 0));
		records.add(new CheckMultipleThirdPartyAppsAdapter.Record("Camera Zoom FX", 1));
		records.add(new CheckMultipleThirdPartyAppsAdapter.Record("Cymera", 2));
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_listview, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		
        adapter = new CheckMultipleThirdPartyAppsAdapter(getActivity(), records);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);  
        
        // index follows the order of records, which is also the order of the adapter rows. For
        // example, passing keys [2] selects only row 2.
        int index = 0;
        
        String preferenceString = getArguments().getString(KEY_IDS);
        List<Integer> preselectedAccounts = PreferenceMapper.toIntList(preferenceString);
        for (CheckMultipleThirdPartyAppsAdapter.Record r : records) {
        	if (preselectedAccounts.contains(r.getKey())) {
        		adapter.select(index);
        	}
        	index++;
        }
        // Redraws the rows so that the checkboxes show the preselection.
        adapter.notifyDataSetChanged();

		builder.setTitle(getArguments().getInt(KEY_TITLE));
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				int key = getArguments().getInt(KEY_SETTING_KEY);
				
				CheckMultipleThirdPartyAppsEvent event = new CheckMultipleThirdPartyAppsEvent(key);
				ArrayList<CheckMultipleThirdPartyAppsAdapter.Record> selectedItems = adapter.getSelectedItems();
				// The event receives the Record objects and turns them into keys when
				// getCheckedKeys is called.
				event.setCheckedKeys(selectedItems);
				
				EventBus.getDefault().post(event);
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		return builder.create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap anywhere on the row toggles the same selection that the checkbox listener toggles.
		adapter.toggleSelection(position);
	}
}

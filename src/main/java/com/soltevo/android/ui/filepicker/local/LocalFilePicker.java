/*
 * Shows a dialog that lists a local folder so the user can pick files. It starts at the SD root
 * from DownloadHelper, or at folderPath when that is given. Folder rows open that folder and the
 * navigate-up row goes to the parent, both by clearing and refilling the adapter. File rows toggle
 * membership in selectedFiles, a list shared with the adapter so row highlights follow it. With
 * cloudiiRestriction set, only folders and .cloudii files are listed, and the first file click
 * posts the selection and closes the dialog. Select posts a LocalFilePickerEvent with the list,
 * while Cancel and onCancel post a LocalFilePickerCanceledEvent.
 */
package com.soltevo.android.ui.filepicker.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;
import com.soltevo.android.transfers.DownloadHelper;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@EFragment
public class LocalFilePicker extends BetterDialogFragment implements AdapterView.OnItemClickListener {
    @SuppressWarnings("unused")
	private static final String LOG_TAG = LocalFilePicker.class.getSimpleName();

    private final File rootFolder = DownloadHelper.getSDRoot();
    /**
     * The folder being shown, replaced by folderPath at creation and on every navigation.
     */
    private File folder = DownloadHelper.getSDRoot();

    private ListView list;

    private LocalFilePickerAdapter adapter;
    
    @FragmentArg
    protected String folderPath;
    
    @FragmentArg
    protected boolean cloudiiRestriction;

    /**
     * The same list object is handed to the adapter. Navigation never clears it, so files picked
     * in different folders add up.
     */
    private final List<File> selectedFiles = new ArrayList<File>(); 

    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        setCancelable(false);

        // The path is not checked. A missing folder gives a null listing and so shows no entries.
        if (folderPath != null)
        	folder = new File(folderPath);
        
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remote_folder_picker, null);
        list = (ListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(this);

        // The adapter must exist before fillAdapter, because fillAdapter adds rows to it.
        adapter = new LocalFilePickerAdapter(getActivity(), selectedFiles);
        list.setAdapter(adapter);
        fillAdapter();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle("Select files");
    	builder.setNegativeButton("Cancel", null);
    	builder.setPositiveButton("Select", null);
    	
        return builder.create();
    }

    private void fillAdapter() {
        // In restricted mode only directories and names ending in .cloudii pass. endsWith is
        // case-sensitive, so a name ending in .CLOUDII is dropped.
        File[] listFiles = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				
				if (cloudiiRestriction)
					return pathname.isDirectory() || pathname.getName().endsWith(".cloudii");
				else
					return true;
			}
        });
        // listFiles() returns null for unreadable folders
        List<File> entries = listFiles != null ? Arrays.asList(listFiles) : new ArrayList<File>();
        // Folders sort before files. Within each group names are compared in lower case, so files
        // A.txt and b.txt come out as A.txt, b.txt, and folder zeta still precedes file a.txt.
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                if (file.isDirectory() && !file2.isDirectory()) {
                    return -1;
                } else if (!file.isDirectory() && file2.isDirectory()) {
                    return 1;
                } else {
                	return file.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
                }
            }
        });
        addAll(entries);
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void addAll(
    		List<File> entries) {

        // The up row appears whenever a parent exists, so navigation is not limited to the SD
        // root.
        if (folder.getParentFile() != null) {
            adapter.add(new LocalFilePickerAdapter.NavigateUpRecord());
        }
        adapter.addAll(entries);
    }

	@Override
	public boolean onPositiveButtonClicked() {
        EventBus.getDefault().post(new LocalFilePickerEvent(selectedFiles));
        return true;
	}

	@Override
	public boolean onNegativeButtonClicked() {
		
    	EventBus.getDefault().post(new LocalFilePickerCanceledEvent());
        return true;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
    	// A dialog cancel is reported with the same event as the Cancel button.
    	EventBus.getDefault().post(new LocalFilePickerCanceledEvent());
	}
	
	@Override
	public boolean onNeutralButtonClicked() {
		return false;
	}
	
	@Override
	public boolean onListItemClicked(int index) {
		return false;
	}

	@Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		Object object = adapter.getItem(position);

		// Rows are either a File or the NavigateUpRecord, so any other item falls through both
		// branches.
		if (object instanceof File) {

			File file = (File)object;
			
			if (file.isDirectory()) {
				
				folder = (File) object;
	            // Clearing and notifying first empties the visible list before fillAdapter adds
	            // the new folder's rows.
	            adapter.clear();
	            notifyAdapter();
	            fillAdapter();
			}
			else {
				// Toggle selection
				if (selectedFiles.contains(file))
					selectedFiles.remove(file);
				else selectedFiles.add(file);
				
				// Click Action
				if (cloudiiRestriction) {
					// The file was just toggled in, and this path closes the dialog, so the posted
					// list holds only this file.
					onPositiveButtonClicked();
					dismiss();
				}
				else {
					// Change the button caption to include the number of selected files
					Button button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);

					// The caption counts the whole selection across folders. For example, two
					// files picked in one folder and one in another give "Select (3)".
					if (selectedFiles.size() == 0)
						button.setText("Select");
					else button.setText("Select (" + selectedFiles.size() + ")");

					// Redraws the rows so the toggled file's highlight changes.
					notifyAdapter();
				}
			}

		} else if (object instanceof LocalFilePickerAdapter.NavigateUpRecord) {
			// Reached only when the up row was added, which means the folder had a parent, so this
			// is never null.
			folder = folder.getParentFile();
            adapter.clear();
            notifyAdapter();
            fillAdapter();
		}
	}
	
}

/*
 * Shows a dialog for choosing a local folder, starting at the SD root or at folderPath. The list
 * always begins with a create-folder row, then a navigate-up row when the folder has a parent,
 * then the folder's contents. Tapping a folder or the up row replaces folder and refills the list.
 * The create row opens AddDirectoryDialog, whose AddDirectoryEvent arrives through the EventBus
 * registration held between onStart and onStop and creates the directory on a background thread.
 * Select posts a LocalFolderPickerEvent with the current folder and the caller's tag.
 */
package com.soltevo.android.ui.folderpicker.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;
import com.soltevo.android.transfers.DownloadHelper;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.UiThread;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@EFragment
public class LocalFolderPicker extends BetterDialogFragment implements AdapterView.OnItemClickListener {

    private final File rootFolder = DownloadHelper.getSDRoot();
    /**
     * The folder being viewed. Select returns this folder, not any clicked row.
     */
    private File folder = DownloadHelper.getSDRoot();

    private ListView list;
    /**
     * Shown when the current folder has no entries.
     */
    View emptyContainer;

    private LocalFolderPickerAdapter adapter;

    @FragmentArg
    protected String tag;
    
    @FragmentArg
    protected String folderPath;
    
    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        setCancelable(false);

        if (folderPath != null)
        	folder = new File(folderPath);
        
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remote_folder_picker, null);

        list = (ListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(this);

        adapter = new LocalFolderPickerAdapter(getActivity());
        list.setAdapter(adapter);
        
        fillAdapter();
        
        emptyContainer = view.findViewById(R.id.emptyContainer);
        emptyContainer.setBackgroundColor(Color.parseColor("#f5f5f5"));

        // The refresh button is hidden. The folder is reread on every navigation and after each
        // directory creation.
        view.findViewById(R.id.btnRefresh).setVisibility(View.GONE);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle("Select folder");
    	builder.setNegativeButton("Cancel", null);
    	builder.setPositiveButton("Select", null);
    	
        return builder.create();
    }
    
    @UiThread
    protected void hideEmpty() {        
        // INVISIBLE keeps the container's space in the layout, unlike GONE.
        emptyContainer.setVisibility(View.INVISIBLE);
    }

    @UiThread
    protected void showEmpty() {
        emptyContainer.setVisibility(View.VISIBLE);
    }
    
    private void fillAdapter() {
        File[] listFiles = folder.listFiles();
        // A null listing, from a missing or unreadable folder, leaves this empty and shows the
        // empty view.
        List<File> entries = new ArrayList<File>();
        if (listFiles != null)
        	entries = Arrays.asList(folder.listFiles());
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                if (file.isDirectory() && !file2.isDirectory()) {
                    return -1;
                } else if (!file.isDirectory() && file2.isDirectory()) {
                    return 1;
                } else {
                    // Unlike the file picker, names compare case-sensitively, so folder Zeta sorts
                    // before folder alpha because uppercase letters come first.
                    return file.getName().compareTo(file2.getName());
                }
            }
        });
        addAll(entries);
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void addAll(final List<File> entries) {
        // Clears the adapter itself, so fillAdapter on its own replaces all rows. The create row
        // is always at position 0.
        adapter.clear();
        adapter.add(new LocalFolderPickerAdapter.CreateFolderRecord());
        if (folder.getParentFile() != null) {
            adapter.add(new LocalFolderPickerAdapter.NavigateUpRecord());
        }
        adapter.addAll(entries);
        // Only real entries count toward the empty view. The create and up rows are ignored.
        if (entries.size() == 0)        
            showEmpty();
        else
            hideEmpty();

    }

	@Override
	public boolean onPositiveButtonClicked() {
        // Posts the folder being viewed together with tag.
        EventBus.getDefault().post(new LocalFolderPickerEvent(folder, tag));
        return true;
	}

	@Override
	public boolean onNegativeButtonClicked() {
		
    	EventBus.getDefault().post(new LocalFolderPickerCanceledEvent());
        return true;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
    	EventBus.getDefault().post(new LocalFolderPickerCanceledEvent());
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

		if (object instanceof File) {

			File file = (File)object;
			
			// Plain files do nothing here. The adapter also marks their rows disabled.
			if (file.isDirectory()) {
				
				folder = (File) object;
	            adapter.clear();
	            notifyAdapter();
	            fillAdapter();
			}

		} else if (object instanceof LocalFolderPickerAdapter.NavigateUpRecord) {
			// The up row exists only when getParentFile was non-null, so folder stays non-null.
			folder = folder.getParentFile();
            adapter.clear();
            notifyAdapter();
            fillAdapter();
		} else if (object instanceof LocalFolderPickerAdapter.CreateFolderRecord) {
            AddDirectoryDialog dlg = AddDirectoryDialog.build();
            // The new dialog answers through AddDirectoryEvent, handled by onEvent while this
            // picker is started.
            dlg.show(getFragmentManager(), null);

		}
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so AddDirectoryEvent is received only while this dialog
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
    	super.onStop();
        EventBus.getDefault().unregister(this);
    }
    
	/**
	 * Hands the work to a background thread because mkdir touches the file system.
	 */
	public void onEvent(AddDirectoryEvent event) {
		addFolderInBackground(event);
	}
	
	@Background
	public void addFolderInBackground(AddDirectoryEvent event) {
		
		// File drops the trailing separator. A name that contains separators becomes a nested
		// path.
		File file = new File(folder, event.getValue() + File.separator);
		// mkdir returns false when the directory already exists or a parent is missing, which
		// leads to the error toast.
		boolean result = file.mkdir();

		if (result) {
			// The adapter is refilled on the UI thread, while the toast is queued separately.
			fillAdapterInMainThread();
			toast("Directory created.");
		}
		else
			toast("Error creating directory.");
	}
	
	@UiThread
	public void fillAdapterInMainThread() {
        // fillAdapter clears and adds the rows, and the notify then redraws the list.
        fillAdapter();
        notifyAdapter();
	}
	
    @UiThread
    public void toast(String msg) {
    	Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
	
}

/*
 * Builds a dialog where the user gathers local files, picks an account and a remote destination
 * folder, and queues each file as an upload transfer in the database. getDialog inflates the view
 * and fills the account spinner and the file list. It then restores the account and folder from
 * the fragment arguments or, failing that, from the last-used preferences. While started, the
 * fragment listens on the default EventBus for results from the local file picker and the remote
 * folder picker it opens; these add files or set the destination. onPositiveButtonClicked calls
 * uploadFiles once an account and at least one file are set, and cancelling or dismissing finishes
 * the host activity.
 */
package com.soltevo.android.transfers.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.ui.accountpicker.AccountPickerAdapter;
import com.soltevo.android.ui.filebrowser.FileNameModifier;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;
import com.soltevo.android.ui.filepicker.local.LocalFilePicker;
import com.soltevo.android.ui.filepicker.local.LocalFilePickerEvent;
import com.soltevo.android.ui.filepicker.local.LocalFilePicker_;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker_;
import com.soltevo.android.ui.views.SimpleSpinner;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * A dialog fragment to let the user choose where to store the uploads and for
 * which account.
 * 
 */
@EFragment
public class UploadFilesDialog extends BetterDialogFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        SimpleSpinner.ISimpleSpinnerListener {

    /**
     * @return A new instance of this dialog.
     */
    public static UploadFilesDialog build() {
        // Sets no arguments itself, so unless arguments are attached elsewhere, getDialog skips
        // the preselected files and the account and folder restore, which it reads only from a
        // non-null arguments bundle.
        return new UploadFilesDialog();
    }

    private String lastLocalFolder;

    // The chosen destination folder at the remote storage. Null means the
    // root folder.
    private RemoteEntry remoteParent;

    // user selected for which account the uploads are stored. Might be null.
    private Account selectedAccount;

    /**
     * This adapter holds all selected files for upload.
     */
    private UploadFilesAdapter selectedFilesAdapter;

    /**
     * Holds all found accounts.
     */
    private AccountPickerAdapter serviceAccountAdapter;

    /**
     * A spinner to choose the account for the upload.
     */
    private Spinner spAccount;

    /**
     * A spinner to choose the destination folder at the remote storage.
     */
    private SimpleSpinner spRemoteFolder;

    /* Input Annotations */

    @FragmentArg
    protected long accountId = -1;

    /**
     * -1 means no folder was given; getDialog then falls back to the last upload folder
     * preference.
     */
    @FragmentArg
    protected long parentId = -1;

    /**
     * The list of files to add to upload directly.
     */
    @FragmentArg
    protected String[] files = new String[0];

    /**
     * Fills the adapter with the local files.
     * 
     * @param files
     *            the list of local files.
     */
    private void addFiles(String[] files) {
        // A null array is ignored. Each path is wrapped in a File and kept only if it exists on
        // disk, so missing paths are dropped without notice.
        if (files != null) {
            ArrayList<File> workingList = new ArrayList<File>();
            for (String f : files) {
                File file = new File(f);
                if (file.exists()) {
                    workingList.add(file);
                }
            }
            selectedFilesAdapter.addAll(workingList);
            selectedFilesAdapter.notifyDataSetChanged();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.android.roberthahn.betterfragmentmanager.BetterDialogFragment#getDialog
     * (android.os.Bundle)
     */
    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        // Runs when the dialog is created and assigns the view and adapter fields used by the
        // later callbacks, so selectAccountWithId, onRemoteParentChange and onSpinnerClicked
        // depend on it having run.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_upload_files);
        View dialogView = inflater.inflate(R.layout.dialog_upload, null);

        spAccount = (Spinner) dialogView.findViewById(R.id.spAccount);
        serviceAccountAdapter = new AccountPickerAdapter(getActivity());
        spAccount.setAdapter(serviceAccountAdapter);
        spAccount.setOnItemSelectedListener(this);

        // With no accounts there is nothing to upload to, so the user is told and the fragment is
        // dismissed; onDismiss then finishes the host activity.
        if (serviceAccountAdapter.getCount() == 0) {
            Toast.makeText(getActivity(),
                    R.string.toast_upload_error_no_accounts_found,
                    Toast.LENGTH_LONG).show();
            dismiss();
        }

        spRemoteFolder = (SimpleSpinner) dialogView
                .findViewById(R.id.spRemoteFolder);
        spRemoteFolder.setListener(this);

        ListView list = (ListView) dialogView.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        // The footer row acts as the add-files entry; onItemClick recognises it by its id of -1.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.row_centered, null);
        ((TextView) view.findViewById(R.id.tvTitle))
                .setText(R.string.dialog_upload_files_textview_add_files);
        list.addFooterView(view);
        // The footer is added before setAdapter, which older Android versions require.
        selectedFilesAdapter = new UploadFilesAdapter(getActivity());
        list.setAdapter(selectedFilesAdapter);

        builder.setView(dialogView);

        builder.setPositiveButton(R.string.button_dialog_upload_files_positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Preselected paths are added before any account or folder is restored.
        if (getArguments() != null
                && getArguments().getStringArray("files") != null)
            addFiles(getArguments().getStringArray("files"));

        if (getArguments() != null) {
            // These locals shadow the @FragmentArg fields and are read straight from the bundle,
            // with -1 meaning not given.
            long accountId = getArguments().getLong("accountId", -1);
            long parentId = getArguments().getLong("parentId", -1);

            // An explicit account id wins. Otherwise the last account used for an upload is
            // restored, and it is selected in the spinner only if it still loads from the
            // database.
            if (accountId != -1) {
                selectedAccount = DaoHelper.load(Account.class, accountId);
                // selectedAccount is assigned before the spinner selection. When the spinner
                // reports this selection, onItemSelected then sees the same id and keeps the
                // restored folder instead of resetting it to the root.
                selectAccountWithId(accountId);
            } else {
                long lastAccountId = CloudiiService.getPreferences()
                        .lastUploadAccount().get();
                selectedAccount = DaoHelper.load(Account.class, lastAccountId);

                if (selectedAccount != null)
                    selectAccountWithId(lastAccountId);
            }

            // The folder follows the same order: explicit parentId first, else the last upload
            // folder. When neither loads, remoteParent stays null, meaning the root, and the
            // spinner text is not set here.
            if (parentId != -1) {
                remoteParent = DaoHelper.load(RemoteEntry.class, parentId);
                onRemoteParentChange();
            } else {
                long lastFolderId = CloudiiService.getPreferences()
                        .lastUploadFolder().get();
                remoteParent = DaoHelper.load(RemoteEntry.class, lastFolderId);

                if (remoteParent != null)
                    onRemoteParentChange();
            }
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling closes the host activity as well.
        getActivity().finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // Picker results reach this fragment only between onStart and onStop; onStop unregisters
        // to pair this call.
        EventBus.getDefault().register(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /*
     * Get called, when something has been picked in the LocalFilePicker.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LocalFilePickerEvent event) {
        // Converts the picked File objects back to absolute paths so they pass through the same
        // existence filter in addFiles as the initial arguments.
        String[] files = new String[event.getFiles().size()];
        int index = 0;
        for (File f : event.getFiles()) {
            files[index++] = f.getAbsolutePath();
        }
        addFiles(files);
    }

    /*
     * Get called, when a folder has been picked in the RemoteFolderPicker
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RemoteFolderPickerEvent event) {
        // The picked folder replaces the destination; the selected account is left as it is.
        remoteParent = event.getFolder();
        onRemoteParentChange();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal finishes the host activity too.
        getActivity().finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The footer row has no id and opens the local file picker.
        if (id == -1) {
            // Opens the local file picker as a child dialog; its result comes back as a
            // LocalFilePickerEvent.
            LocalFilePicker filePicker = LocalFilePicker_.builder().build();
            showDialog(filePicker, 0);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Only the account spinner is handled; selections from other views are ignored.
        switch (parent.getId()) {
        case R.id.spAccount:
            Account selectedAccount = (Account) serviceAccountAdapter
                    .getItemAt(position);

            // Switching to a different account resets the destination to the root, while
            // reselecting the same id keeps it. Example: restored account 5 with folder 12, and
            // the spinner reports account 5, so folder 12 stays; the user then picks account 7, so
            // remoteParent becomes null and the spinner shows "/".
            if (this.selectedAccount == null
                    || this.selectedAccount.getId() != selectedAccount.getId()) {
                this.selectedAccount = (Account) serviceAccountAdapter
                        .getItemAt(position);
                remoteParent = null;
                onRemoteParentChange();
            } else {
                // Reassigned even for the same id, so the field holds the adapter's instance.
                this.selectedAccount = (Account) serviceAccountAdapter
                        .getItemAt(position);
            }
            break;

        }
    }

    @Override
    public boolean onListItemClicked(int index) {
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked() {
        return false;
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onPositiveButtonClicked() {
        // An upload needs an account and at least one listed item; otherwise false is returned and
        // nothing is queued.
        if (selectedAccount != null
                && selectedFilesAdapter.getItems().size() > 0) {
            return uploadFiles();
        } else {
            return false;
        }
    }

    /**
     * Shows the path of the chosen remote folder in the spinner.
     */
    private void onRemoteParentChange() {
        // We will set the TextView with the actual path.
        RemoteEntry folder = remoteParent;
        // Walks from the chosen folder up through getParent and puts each modified name in front.
        // Example: folder B whose parent A has no parent turns "/" into "/B/", then "/A/B/". A
        // null remoteParent leaves "/".
        String path = "/";

        do {
            if (folder != null) {
                path = "/" + FileNameModifier.modify(folder) + path;
                folder = folder.getParent();
            }
        } while (folder != null);

        spRemoteFolder.setText(path);
    }

    @Override
    public void onSpinnerClicked(SimpleSpinner spinner) {
        // Passes a null folder id at the root so the picker starts there. selectedAccount must be
        // set, because its id is read without a check.
        Long folderId = null;
        if (remoteParent != null) {
            folderId = remoteParent.getId();
        }

        RemoteFolderPicker picker = RemoteFolderPicker_.builder()
                .accountId(selectedAccount.getId()).folderId(folderId).build();
        showDialog(picker, 0);
    }

    /**
     * Set the selection for the spinner with the given account.
     * 
     * @param accountId
     *            The accountId for the selection.
     */
    private void selectAccountWithId(long accountId) {
        // Linear search by id over the adapter items. If no item matches, the spinner selection is
        // left unchanged.
        int i = 0;
        for (Account a : serviceAccountAdapter.<Account>getItems()) {
            if (a.getId() == accountId) {
                spAccount.setSelection(i);
                break;
            }
            ++i;
        }
    }

    /**
     * Uploads the given list of files to the given destination.
     * 
     * @return always true
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected boolean uploadFiles() {
        // Builds one pending upload Transfer for each File in the adapter, all aimed at the same
        // account and folder.
        int uploadsAdded = 0;
        File src = null;
        for (Object o : selectedFilesAdapter.getItems()) {
            // Adapter items that are not File instances are skipped.
            if (o instanceof File) {
                src = (File) o;

                Transfer u = new Transfer();
                u.setAccount(selectedAccount);
                u.setDone(false);
                u.setDownload(false);
                u.setUpload(true);
                u.setErrorReason(0);
                u.setRemoteEntry(remoteParent);
                u.setLocalEntry(src.getAbsolutePath());
                u.setRetries(0);
                u.setProviderId(selectedAccount.getProviderId());
                u.setTemporarily(false);
                // The UId is derived from the transfer after its fields are set and serves as the
                // key for the duplicate check below.
                u.setUId(DaoHelper.generateTransferUID(u));
                // Remembers the account and folder for the next dialog, with 0 standing for the
                // root folder; getDialog reads these back when no argument is given.
                CloudiiService.getPreferences().lastUploadAccount()
                        .put(selectedAccount.getId());
                CloudiiService
                        .getPreferences()
                        .lastUploadFolder()
                        .put(remoteParent == null ? 0 : remoteParent.getId());

                // check whether an unfinished transfer with the same UId
                // already exists.
                QueryBuilder queryBuilder = DaoHelper.getTransferDao()
                        .queryBuilder();

                // Looks only for an unfinished transfer with the same UId, so a finished one does
                // not block uploading the same file again.
                queryBuilder
                        .where(TransferDao.Properties.Done.eq(false),
                                TransferDao.Properties.UId.eq(u.getUId()));
                queryBuilder.limit(1);
                Transfer transferModel = (Transfer) queryBuilder.build()
                        .unique();

                if (null == transferModel) {
                    // Only new transfers are saved and counted; a duplicate is skipped without
                    // notice. Example: three files of which one is already queued gives
                    // uploadsAdded 2.
                    DaoHelper.save(u, u.getId());
                    uploadsAdded++;
                }
            }
        }

        // The event and the toast appear only when at least one transfer was added.
        if (uploadsAdded > 0) {
            EventBus.getDefault().post(new UploadsAddedEvent());

            Toast.makeText(
                    getActivity(),
                    String.format(getString(R.string.toast_success_x_files_added_to_upload_queue), uploadsAdded), Toast.LENGTH_SHORT)
                    .show();
        }

        // Returns true even when every file was a duplicate.
        return true;
    }

}

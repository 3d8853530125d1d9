/*
 * Lets the user build a synchronization link from an account, a direction, local and remote
 * folders, an interval and a file size limit, then store it and hand it to LinkHelper. The two
 * SimpleSpinners open picker dialogs, and their results come back as EventBus events to the
 * onEventMainThread methods, which only arrive between onStart and onStop. Picking another account
 * resets both folders. On save the form values are copied into the single link field, which is
 * saved, passed to LinkHelper.sync and announced with a RefreshSideMenuEvent.
 */
package com.soltevo.android.links.ui;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.links.LinkHelper;
import com.soltevo.android.transfers.DownloadHelper;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.accountpicker.AccountPickerAdapter;
import com.soltevo.android.ui.filebrowser.FileNameModifier;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker_;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker_;
import com.soltevo.android.ui.views.SimpleSpinner;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.io.File;

@EFragment(R.layout.fragment_create_link)
@OptionsMenu(R.menu.fragment_create_lnk)
public class CreateLinkFragment extends BaseFragment implements SimpleSpinner.ISimpleSpinnerListener,
		AdapterView.OnItemSelectedListener {

	private static final String LOG_TAG = CreateLinkFragment.class
			.getSimpleName();

	@ViewById
	EditText etName;

	@ViewById
	Spinner spAccount;

	@ViewById
	Spinner spDirection;

	@ViewById
	SimpleSpinner spRemotePath;

	@ViewById
	SimpleSpinner spLocalPath;

	@ViewById
	Spinner spIntervall;

	@ViewById
	CheckBox cbDeleteFiles;

	@ViewById
	CheckBox cbIncludeSubfolders;

	@ViewById
	Spinner spFileSizeLimit;

	protected AccountPickerAdapter serviceAccountAdapter;

	/**
	 * The chosen remote folder; null stands for the remote root and is stored on the link as is.
	 */
	protected RemoteEntry remoteFolder;

	/**
	 * One Link object per fragment, reused by every save, so a second save writes the same object
	 * again with fresh form values.
	 */
	protected Link link = new Link();

	private File localFolder;

	@AfterViews
	@Trace
	protected void afterViews() {

		// register us as listener
		spLocalPath.setListener(this);
		spRemotePath.setListener(this);

		serviceAccountAdapter = new AccountPickerAdapter(getActivity());
		spAccount.setAdapter(serviceAccountAdapter);
		spAccount.setOnItemSelectedListener(this);

		DirectionSpinnerAdapter directionAdapter = new DirectionSpinnerAdapter(
				getActivity());
		spDirection.setAdapter(directionAdapter);

		String[] intervalls = getResources().getStringArray(
				R.array.synchronization_intervall);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.row_simple_spinner, intervalls);
		spIntervall.setAdapter(adapter);

		String[] fileLimits = getResources().getStringArray(
				R.array.synchronization_file_size_limit);
		ArrayAdapter<String> fileLimitAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.row_simple_spinner, fileLimits);
		spFileSizeLimit.setAdapter(fileLimitAdapter);

		// Runs before the default folder below is applied, so a local folder set in this hook is
		// replaced by the SD root.
		_afterViews();

		// init default folder
		onLocalFolderSelected(DownloadHelper.getSDRoot());
	}

	@Trace
	protected void _afterViews() {
	}

	@Trace
	public void onEventMainThread(LocalFolderPickerEvent event) {
		onLocalFolderSelected(event.getFolder());
	}

	@Trace
	public void onLocalFolderSelected(File localFolder) {
		// A null folder falls back to the external storage directory, and that fallback is what
		// gets stored.
		if (localFolder == null) {
			Log.d(LOG_TAG, "No folder was selected in Picker.");
			localFolder = Environment.getExternalStorageDirectory();
		} else {
			Log.d(LOG_TAG, "Picker returned: " + localFolder.getAbsolutePath());
		}

		setLocalFolder(localFolder);

		String displayName = localFolder.getAbsolutePath();
		// The trailing separator lets the root itself show as / after the cut: with a root of
		// /mnt/sdcard, /mnt/sdcard/ becomes /, and /mnt/sdcard/Photos becomes /Photos/.
		if (!displayName.endsWith(File.separator)) {
			displayName += File.separator;
		}

		/*
		 * cut the SD root, so the path is shown relative to it
		 */
		displayName = displayName.replace(DownloadHelper.getSDRoot()
				.getAbsolutePath(), "");
		// Empty only when the slash-terminated path equals the SD root path, which needs that root
		// path to end with a separator; String.replace removes every occurrence of the root path,
		// not only a leading one.
		if (displayName.length() == 0) {
			displayName = "/";
		}

		spLocalPath.setText(displayName);
	}

	@Trace
	public void onRemoteFolderSelected(RemoteEntry remoteFolder) {
		// A null folder means the root, so the stored remoteFolder is cleared as well.
		if (remoteFolder == null) {
			this.remoteFolder = null;
			spRemotePath.setText("/");
		} else {
			this.remoteFolder = remoteFolder;
			spRemotePath.setText(getRemotePath(remoteFolder));
		}
	}

	@Trace
	public void onEventMainThread(RemoteFolderPickerEvent event) {
		onRemoteFolderSelected(event.getFolder());
	}

	/**
	 * Walks from the entry up through getParent until it reaches null, prepending each name after
	 * FileNameModifier.modify. A file keeps no trailing slash while folders end with one: file
	 * b.txt in folder a under folder x gives /x/a/b.txt, and folder a alone gives /x/a/.
	 */
	@Trace
	protected String getRemotePath(RemoteEntry entry) {
		/*
		 * ensure we always start with /
		 */
		String result = "/";

		/*
		 * a file adds its own name first, then we continue with its parent
		 */
		if (!entry.getFolder()) {
			result += FileNameModifier.modify(entry);
			RemoteEntry parent = entry.getParent();
			entry = parent;

		}

		/*
		 * prepend the name of every folder up to the root
		 */
		while (entry != null) {
			result = "/" + FileNameModifier.modify(entry) + result;

			// work our way up the file structure
			RemoteEntry parent = entry.getParent();
			entry = parent;
		}

		return result;
	}

	@OptionsItem(R.id.menuSave)
	@Trace
	protected void onMenuSaveClicked() {
		String name = etName.getText().toString();
		// A blank or whitespace-only name only sets an error on the field; nothing is saved.
		if (name.trim().length() == 0) {
			etName.setError(getBetterActivity().getString(
					R.string.error_name_empty_synchronization));
		} else {
			// Both value arrays are indexed by the position in their label spinners, so each needs
			// an entry for every label.
			int[] intervalls = getResources().getIntArray(
					R.array.synchronization_intervall_value);
			int[] fileSizeLimits = getResources().getIntArray(
					R.array.synchronization_file_size_limit_value);
			// reset the execution state of the link

			link.setExecutions(0L);
			link.setLastFileTimestamp(0L);
			link.setLastExecutedAt(0L);

			// Direction position 0 gives download only, position 1 upload only, and any later
			// position both, as set by the direction lines below.
			link.setAccount(getAccount());

			// delete files
			link.setDeleteFiles(cbDeleteFiles.isChecked());
			// direction
			link.setDownload(spDirection.getSelectedItemPosition() != 1);
			// intervall
			link.setIntervall(intervalls[spIntervall.getSelectedItemPosition()]);
			// local path
			link.setLocalFilePath(getLocalFolder().getAbsolutePath());
			// name
			link.setName(etName.getText().toString().trim());
			// remote folder
			link.setRemoteEntry(remoteFolder);
			// service account id
			link.setProviderId(getAccount().getProviderId());
			// not a system link
			link.setSystemLink(0);
			// upload for every direction but the first one
			link.setUpload(spDirection.getSelectedItemPosition() == 0 ? false
					: true);
			// Links saved here are never limited to WLAN, so LinkHelper runs them on any
			// connection.
			link.setWlanOnly(false);
			// The size limit below uses int arithmetic: a value of 500 becomes 512000, and values
			// above 2097151 overflow before reaching the setter.
			link.setIncludeSubfolders(cbIncludeSubfolders.isChecked());

			// Stored in bytes as the wizard stores it: the array value times 1024.
			link.setFileSizeLimit(fileSizeLimits[spFileSizeLimit
					.getSelectedItemPosition()] * 1024);

			// Saved before the sync call; LinkHelper.sync then drops any queued job with the same
			// id, queues this object and starts its worker unless one is already running.
			DaoHelper.save(link, link.getId());
			// tell the LinkHelper we have a new link
			LinkHelper.getInstance().sync(link, getActivity());
			EventBus.getDefault().post(new RefreshSideMenuEvent());
			Toast.makeText(getActivity(), "Changes saved.", Toast.LENGTH_SHORT)
					.show();
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		// Picker results arrive only while registered, so a pick delivered after onStop is not
		// applied.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Resolves the account by the current spinner position each time, so save and the remote
	 * picker use whatever is selected when they run.
	 */
	private Account getAccount() {
		return (Account) serviceAccountAdapter.getItemAt(spAccount
				.getSelectedItemPosition());
	}

	@Override
	@Trace
	public void onSpinnerClicked(SimpleSpinner spinner) {
		Log.d(LOG_TAG, "A Spinner was clicked. ID: " + spinner.getId());

		switch (spinner.getId()) {
		case R.id.spLocalPath:
			Log.d(LOG_TAG, "Choose local folder clicked.");
			// Stays null if no local folder has been set, leaving the start folder to the picker.
			String localFolder = null;
			if (getLocalFolder() != null) {
				localFolder = getLocalFolder().getAbsolutePath();
			}

			LocalFolderPicker picker = LocalFolderPicker_.builder()
					.folderPath(localFolder).build();
			showDialog(picker, 0);

			break;
		case R.id.spRemotePath:
			Log.d(LOG_TAG, "Choose remote folder clicked.");
			// -1 is sent when no remote folder is chosen, which means the root.
			long folderId = -1;
			if (remoteFolder != null) {
				folderId = remoteFolder.getId();
			}

			RemoteFolderPicker rPicker = RemoteFolderPicker_.builder()
					.accountId(getAccount().getId()).folderId(folderId).build();
			showDialog(rPicker, 0);
			break;
		default:
			// not interested in that ;)
			break;
		}
	}

	/**
	 * Each account selection resets the local folder to external storage and the remote folder to
	 * the root, labelling both /.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		/*
		 * another account was selected, so reset both folders
		 */
		remoteFolder = null;

		setLocalFolder(Environment.getExternalStorageDirectory());

		spLocalPath.setText("/");
		spRemotePath.setText("/");
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Trace
	public File getLocalFolder() {
		return localFolder;
	}

	@Trace
	public void setLocalFolder(File localFolder) {
		Log.d(LOG_TAG, "localFolder: " + localFolder);
		this.localFolder = localFolder;
	}
}

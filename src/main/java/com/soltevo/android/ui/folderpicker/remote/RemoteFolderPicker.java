/*
 * A dialog for browsing an account's remote folders and picking one. getDialog loads the account
 * and its provider, builds the view and fills the list from the database, falling back to a
 * provider list request in the background when nothing is stored. Clicking a folder or the
 * navigate-up row changes selectedFolder and refills the list. The create-folder row opens
 * AddDirectoryDialog, whose AddDirectoryEvent arrives over EventBus while the fragment is started
 * and starts a background create. Select posts RemoteFolderPickerEvent with the current folder,
 * and the cancel paths post RemoteFolderPickerCanceledEvent.
 */
package com.soltevo.android.ui.folderpicker.remote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.list.RemoteEntrySorter;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.soltevo.android.providers.methods.results.ListResult;
import com.soltevo.android.ui.folderpicker.local.AddDirectoryDialog;
import com.soltevo.android.ui.folderpicker.local.AddDirectoryEvent;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerAdapter;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.UiThread;

import de.greenrobot.event.EventBus;

import java.util.List;

@EFragment
public class RemoteFolderPicker extends BetterDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String LOG_TAG = RemoteFolderPicker.class.getSimpleName();

	@FragmentArg
	protected Long accountId;

	@FragmentArg
	protected Long folderId;

	Button btnRetry;

	View errorContainer;
	TextView errorMessage;
	View emptyContainer;
	private Account account;

	private View progress;

	private ListView list;
	private RemoteFolderPickerAdapter adapter;

	private Provider provider;
	/**
	 * The folder being listed; null means the account root, and it is also what Select reports.
	 */
	private RemoteEntry selectedFolder = null;

	@Override
	public Dialog getDialog(Bundle savedInstanceState) {
		// The back key cannot close the dialog, so it ends through its buttons.
		setCancelable(false);

		account = DaoHelper.load(Account.class, accountId);
		provider = ProviderManager.getInstance().getProviderById(account.getProviderId());

		if (folderId != null && folderId > 0) {
			selectedFolder = DaoHelper.load(RemoteEntry.class, folderId);
		}

		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remote_folder_picker, null);

		errorContainer = view.findViewById(R.id.errorContainer);
		errorContainer.setBackgroundColor(Color.parseColor("#f5f5f5"));

		errorMessage = (TextView) view.findViewById(R.id.errorMessage);

		emptyContainer = view.findViewById(R.id.emptyContainer);
		view.findViewById(R.id.btnRetry).setOnClickListener(this);
		view.findViewById(R.id.btnRefresh).setOnClickListener(this);
		emptyContainer.setBackgroundColor(Color.parseColor("#f5f5f5"));

		progress = view.findViewById(R.id.progress);

		view.findViewById(R.id.btnRetry).setOnClickListener(this);

		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(this);

		adapter = new RemoteFolderPickerAdapter(getActivity());
		list.setAdapter(adapter);

		// Runs before the dialog exists; if nothing is stored for this folder, it starts a
		// background list request.
		fillAdapter();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setTitle("Select folder");
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton("Select", null);

		return builder.create();
	}

	public void validateRootFolder() {
		if (selectedFolder == null) {
			switch (provider.getProviderId()) {
			default:
				break;
			}
		}
	}

	/**
	 * Stored entries win. A non-empty database result is shown at once, with create-folder first
	 * and, below the root, navigate-up; for example, a subfolder with 3 stored entries gives 5
	 * rows. An empty result starts fetchListInBackground instead.
	 */
	private void fillAdapter() {
		final List<RemoteEntry> entries = loadFromDatabase();
		if (entries.size() > 0) {
			adapter.clear();
			adapter.add(new LocalFolderPickerAdapter.CreateFolderRecord());
			if (selectedFolder != null)
				adapter.add(new RemoteFolderPickerAdapter.NavigateUpRecord());
			addAll(entries);
			notifyAdapter();
		} else {
			fetchListInBackground();
		}
	}

	public void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Background
	@Trace
	public void fetchListInBackground() {
		// Queued to the main thread: shows progress and hides the error and empty views from any
		// earlier attempt.
		workerStarted();

		try {
			final IListMethod listMethod = provider.getListMethod();

			final ListResult result;
			// At the root the account itself is listed; otherwise the selected folder is listed.
			if (selectedFolder == null) {
				result = listMethod.execute(getActivity(), account);
			} else {
				result = listMethod.execute(getActivity(), selectedFolder);
			}

			if (result.getStatus() == RequestStatus.SUCCESS) {
				Log.i(LOG_TAG, "List-Request successfull.");
				Log.d(LOG_TAG, String.format("List-Request returned %d files and folders.", result.getFolderContents().size()));

				// The return value is not used, so showList receives the same list object.
				RemoteEntrySorter.sort(result.getFolderContents());

				showList(result.getFolderContents());

				// The empty view appears on top of a list that still holds the create-folder row
				// and, below the root, navigate-up.
				if (result.getFolderContents().size() == 0) {
					showEmpty();
				}
			} else {

				showError();

				Log.e(LOG_TAG, "List request failed. Error: " + result.getStatus());
			}
		} catch (Exception e) {

			// Any exception in the request ends here, including one from a null result.
			showList(null);

			showError();

			Log.e(LOG_TAG, "Unexpected error while performing ListMethod-Request.");
			e.printStackTrace();
		} finally {
			// Hides progress after success, failure and exception alike.
			workerFinished();
		}
	}

	/**
	 * Refills the list on the main thread, which alone may change the adapter of a shown list.
	 * After an exception (null entries) only navigate-up is kept, so the user can still leave the
	 * folder.
	 */
	@UiThread
	protected void showList(List<RemoteEntry> entries) {
		adapter.clear();
		if (entries != null)
			adapter.add(new LocalFolderPickerAdapter.CreateFolderRecord());
		if (selectedFolder != null)
			adapter.add(new RemoteFolderPickerAdapter.NavigateUpRecord());
		if (entries != null)
			addAll(entries);
		notifyAdapter();
	}

	private void addAll(final List<RemoteEntry> entries) {
		adapter.addAll(entries);
	}

	@UiThread
	protected void workerStarted() {
		progress.setVisibility(View.VISIBLE);
		errorContainer.setVisibility(View.INVISIBLE);
		emptyContainer.setVisibility(View.INVISIBLE);
	}

	@UiThread
	protected void showError() {
		emptyContainer.setVisibility(View.INVISIBLE);
		errorContainer.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void showEmpty() {
		errorContainer.setVisibility(View.INVISIBLE);
		emptyContainer.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void workerFinished() {
		progress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses the same root-or-folder choice as fetchListInBackground; fillAdapter calls size() on
	 * the result, so it must not be null.
	 */
	private List<RemoteEntry> loadFromDatabase() {
		final List<RemoteEntry> entries;
		if (selectedFolder == null) {
			entries = ListMethodHelper.getInstance().loadFromDatabase(account);
		} else {
			entries = ListMethodHelper.getInstance().loadFromDatabase(selectedFolder);
		}
		return entries;
	}

	@Override
	public boolean onPositiveButtonClicked() {
		// selectedFolder is null here when the account root is chosen.
		EventBus.getDefault().post(new RemoteFolderPickerEvent(selectedFolder, account));
		return true;
	}

	@Override
	public boolean onNegativeButtonClicked() {
		EventBus.getDefault().post(new RemoteFolderPickerCanceledEvent());
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		EventBus.getDefault().post(new RemoteFolderPickerCanceledEvent());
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Object object = adapter.getItem(position);
		if (object instanceof RemoteEntry) {
			// File rows are disabled by the adapter, so only folder entries reach this branch.
			selectedFolder = (RemoteEntry) object;
			// Clearing and redrawing first removes the old rows even when fillAdapter hands off to
			// a background fetch.
			adapter.clear();
			notifyAdapter();
			fillAdapter();
		} else if (object instanceof RemoteFolderPickerAdapter.NavigateUpRecord) {
			errorContainer.setVisibility(View.INVISIBLE);
			emptyContainer.setVisibility(View.INVISIBLE);
			// A navigate-up row is only added while selectedFolder is non-null, so this
			// dereference follows from how the rows are built.
			selectedFolder = selectedFolder.getParent();
			adapter.clear();
			notifyAdapter();
			fillAdapter();
		} else if (object instanceof LocalFolderPickerAdapter.CreateFolderRecord) {
			// The name entered comes back as an AddDirectoryEvent through onEvent, and only while
			// this fragment is registered between onStart and onStop.
			final AddDirectoryDialog dlg = AddDirectoryDialog.build();
			dlg.show(getFragmentManager(), null);
		}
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

	/**
	 * EventBus delivers here by method name and parameter type; the handoff keeps the create
	 * request off the posting thread.
	 */
	public void onEvent(final AddDirectoryEvent event) {
		addFolderInBackground(event);
	}

	@Background
	public void addFolderInBackground(AddDirectoryEvent event) {
		workerStarted();

		try {
			final ICreateFolderMethod createFolderMethod = provider.getCreateFolderMethod();
			// The new folder goes under selectedFolder, which is null at the account root,
			// together with the account.
			final CreateFolderResult execute = createFolderMethod.execute(getActivity(), selectedFolder, account, event.getValue());

			if (execute.getStatus() == RequestStatus.SUCCESS) {
				// fillAdapter touches the adapter, so this background method routes it through the
				// @UiThread wrapper.
				fillAdapterInMainThread();
				toast("Directory created.");
			} else {
				toast("Error creating directory.");
			}

		} finally {
			workerFinished();
		}
	}

	@UiThread
	public void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@UiThread
	public void fillAdapterInMainThread() {
		fillAdapter();
	}

	@Override
	public void onClick(View v) {
		// Both buttons go straight to the provider and skip the database, which fillAdapter would
		// read first.
		switch (v.getId()) {
		case R.id.btnRetry:
			fetchListInBackground();
			break;

		case R.id.btnRefresh:
			fetchListInBackground();
			break;

		default:
			break;
		}
	}

}

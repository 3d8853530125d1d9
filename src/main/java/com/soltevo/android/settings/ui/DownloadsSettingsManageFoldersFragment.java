/*
 * Lists every non-local account with its download folder and lets each folder be changed.
 * Per-account folders live in one preference as a list of strings, each an account id, DELIMITER
 * and a path. buildAdapter queries the accounts and parses the stored entries into folderMap.
 * Accounts without an entry fall back to the global download folder, and store() immediately
 * rewrites the preference from the adapter rows. A row tap opens a folder picker tagged with the
 * row position; the resulting LocalFolderPickerEvent updates that row and stores again.
 */
package com.soltevo.android.settings.ui;

import android.widget.ListView;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@EFragment(R.layout.fragment_list)
public class DownloadsSettingsManageFoldersFragment extends BaseFragment {

    /**
     * Entries saved with DELIMITER_OLD are converted to DELIMITER when read. Since store writes
     * only DELIMITER, the old form disappears after the first rewrite.
     */
    public static final String DELIMITER = "==AAB=F";
    private static final String DELIMITER_OLD = "==##++!!";

    @ViewById
    ListView list;

    private ManageDownloadFoldersAdapter adapter;

    /**
     * This maps each account id to the folder parsed from the preference, and is used only while
     * building the rows.
     */
    private HashMap<Long, String> folderMap = new HashMap<Long, String>();

    @AfterViews
    protected void buildAdapter() {
        adapter = new ManageDownloadFoldersAdapter(getActivity());

        QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
        // Local-provider accounts are excluded, and the rest are ordered by provider id and then
        // by name.
        queryBuilder.where(AccountDao.Properties.ProviderId.notEq(ApplicationConstants.PROVIDER_LOCAL));
        queryBuilder.orderAsc(AccountDao.Properties.ProviderId, AccountDao.Properties.Name);
        List<Account> loadAll = queryBuilder.build().list();

        String preferenceString = preferences().downloadFolderForAccounts().get();
        List<String> stringList = PreferenceMapper.toStringList(preferenceString);
        for (String s : stringList) {
            // Example: "7==##++!!/sdcard/x" becomes "7==AAB=F/sdcard/x" and splits into "7" and
            // "/sdcard/x". Each entry must contain the delimiter and a numeric id, or split[1] or
            // Long.valueOf throws.
            String[] split = s.replace(DELIMITER_OLD, DELIMITER).split(DELIMITER);
            String sId = split[0];
            String folder = split[1];

            long id = Long.valueOf(sId);

            folderMap.put(id, folder);
        }

        for (Account a : loadAll) {
            // An account with no stored entry shows the global download folder.
            String folder = folderMap.get(a.getId());
            if (folder == null) {
                folder = preferences().downloadFolder().get();
            }

            adapter.add(new ManageDownloadFoldersAdapter.AccountFolder(a, folder));
        }

        list.setAdapter(adapter);
        list.setDivider(null);
        list.setDividerHeight(0);

        // Storing right away saves the fallback folders and the new delimiter. Entries for ids not
        // returned by the query are dropped, because store writes only the adapter's rows.
        store();
    }

    public void onEventMainThread(final LocalFolderPickerEvent event) {
        if (event.getFolder() != null && event.getTag() != null) {
            // The tag is the row position string set in onSettingClicked. Events without a tag or
            // folder are skipped.
            int position = Integer.valueOf(event.getTag());
            ManageDownloadFoldersAdapter.AccountFolder accountFolder = (ManageDownloadFoldersAdapter.AccountFolder) adapter
                    .getItemAt(position);
            accountFolder.setFolder(event.getFolder().getAbsolutePath());
            adapter.notifyDataSetChanged();

            store();
        }
    }

    private void store() {
        List<String> stringList = new ArrayList<String>();
        List<ManageDownloadFoldersAdapter.AccountFolder> items = adapter.getItems();
        for (ManageDownloadFoldersAdapter.AccountFolder item : items) {
            // This builds the same "id + DELIMITER + path" form that buildAdapter parses.
            String s = item.getAccount().getId() + DELIMITER + item.getFolder();
            stringList.add(s);
        }

        String preferenceString = PreferenceMapper.toPreferenceString(stringList);
        preferences().downloadFolderForAccounts().put(preferenceString);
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
        // The position travels as the picker's tag so the result event can find which row to
        // update.
        LocalFolderPicker dlg = LocalFolderPicker_.builder()
                .tag("" + position)
                .build();
        showDialog(dlg, 0);
    }
}

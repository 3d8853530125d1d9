/*
 * Builds a dialog listing every stored account as a checkbox row, pre-checks those whose ids were
 * passed in, and on OK posts a CheckMultipleAccountsEvent with the caller's setting key and the
 * checked accounts on the default EventBus. build packs the key, the title resource and the id
 * list, as a preference string, into the fragment arguments. onCreateDialog reads them back, so
 * the fragment has to be created through build. Cancel posts nothing.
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
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.settings.PreferenceMapper;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CheckMultipleAccountsDialog extends DialogFragment implements AdapterView.OnItemClickListener  {
	/**
	 * These names key the argument Bundle entries that build writes and onCreateDialog reads.
	 */
	private static String KEY_SETTING_KEY = "KEY_SETTING_KEY";
	private static String KEY_IDS = "KEY_IDS";
	private static String KEY_TITLE = "KEY_TITLE";
    private CheckMultipleAccountsAdapter adapter;
	
	public static DialogFragment build(int key, List<Long> ids, int title) {
		CheckMultipleAccountsDialog dlg = new CheckMultipleAccountsDialog();
		Bundle args = new Bundle();
		args.putInt(KEY_SETTING_KEY, key);
		args.putInt(KEY_TITLE, title);
		args.putString(KEY_IDS, PreferenceMapper.toPreferenceString(ids));
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
		// Accounts are sorted by provider id, then name. This order fixes the row positions that
		// both the preselection loop and the adapter's selection refer to.
		queryBuilder.orderAsc(AccountDao.Properties.ProviderId, AccountDao.Properties.Name);
		List<Account> allAccounts = queryBuilder.build().list();
		String[] accounts = new String[allAccounts.size()];
		int index = 0;
		for (Account account : allAccounts) {
			accounts[index++] = account.getName();
		}
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_listview, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		
        adapter = new CheckMultipleAccountsAdapter(getActivity(), allAccounts);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);  
        
        // index restarts at 0 to walk allAccounts in the same order as the adapter rows, because
        // select takes a row position, not an account id. For example, if the second account's id
        // is in the list, row 1 is selected.
        index = 0;
        
        String preferenceString = getArguments().getString(KEY_IDS);
        List<Long> preselectedAccounts = PreferenceMapper.toLongList(preferenceString);
        for (Account account : allAccounts) {
        	if (preselectedAccounts.contains(account.getId())) {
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
				
				CheckMultipleAccountsEvent event = new CheckMultipleAccountsEvent(key);
				// These are the account objects at the positions selected when OK is pressed, from
				// either the row taps or the checkbox changes.
				ArrayList<Account> selectedItems = adapter.getSelectedItems();
				event.setCheckedAccounts(selectedItems);
				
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
		// A tap anywhere on the row toggles the same selection state that the checkbox listener
		// toggles.
		adapter.toggleSelection(position);
	}
}

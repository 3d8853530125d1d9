/*
 * Two general toggles, exit-on-double-back and anonymous statistics, read from and write to
 * CloudiiService's preferences. After views are injected, the rows are added and their checked
 * state is loaded. A tap flips a row, and onCheckedChanged writes the matching preference and
 * redraws the list.
 */
package com.soltevo.android.settings.ui;

import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_list)
public class MoreSettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

    /**
     * These keys are not row positions. loadFromPreferences uses positions 0 and 1, taken from the
     * add order in buildAdapter.
     */
    private static final int KEY_ANO_STAT = 4;
    public static final int KEY_BACK_BUTTON = 1;
    public static final int KEY_CACHE = 2;
    private static final int KEY_CACHE_DELETE = 3;

    @ViewById
    ListView list;

    private BaseSettingAdapter adapter;

    @AfterViews
    protected void buildAdapter() {
        adapter = new BaseSettingAdapter(this, getActivity());

        // The back-button row sits at position 0 and the statistics row at position 1, which is
        // the order loadFromPreferences expects.
        adapter.add(new SettingEntryRow(KEY_BACK_BUTTON, R.string.back_button, R.string.press_the_back_button_twice_to_exit_cloudii, true));
        adapter.add(new SettingEntryRow(KEY_ANO_STAT, R.string.setting_statistics, R.string.setting_statistics_description, true));

        list.setAdapter(adapter);
        list.setDivider(null);
        list.setDividerHeight(0);

        loadFromPreferences();
    }

    protected void loadFromPreferences() {
        // Preferences are reached through CloudiiService.getPreferences() here, not through the
        // fragment's preferences() used by the other settings screens.
        SettingEntryRow row = (SettingEntryRow) adapter.getItemAt(0);
        row.setChecked(CloudiiService.getPreferences().useBackButtonTwice().get());

        row = (SettingEntryRow) adapter.getItemAt(1);
        row.setChecked(CloudiiService.getPreferences().allowStatistics().get());
        adapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.list)
    public void onSettingClicked(final int position) {
        // The flipped row goes through the same handler as a checkbox toggle, so a tap and a
        // checkbox change both persist.
        SettingEntryRow row = (SettingEntryRow) adapter.getItemAt(position);
        row.setChecked(!row.isChecked());
        onCheckedChanged(row);
    }

    @Override
    public void onCheckedChanged(final SettingEntryRow pRow) {
        switch (pRow.getKey()) {
            case KEY_BACK_BUTTON:
                CloudiiService.getPreferences().useBackButtonTwice().put(pRow.isChecked());
                break;

            case KEY_ANO_STAT:
                CloudiiService.getPreferences().allowStatistics().put(pRow.isChecked());
                break;

            // Unknown keys write nothing, but the list is still redrawn below.
            default:
                break;
        }

        adapter.notifyDataSetChanged();
    }
}

/*
 * Builds a settings list screen as an abstract fragment: it wires a ListView to a SettingAdapter
 * and routes row taps and checkbox changes to a subclass. When the view is created, it creates the
 * adapter, lets the subclass add rows inside constructSettings, asks it to load each SettingEntry
 * from preferences, then redraws. Row taps and checkbox toggles both end in onSettingChecked,
 * which calls the subclass's onSettingClicked and redraws only when that returns true.
 */
package com.github.sellatec.simplesettingslibrary.entries.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.sellatec.simplesettingslibrary.R;
import com.github.sellatec.simplesettingslibrary.entries.BaseEntry;
import com.github.sellatec.simplesettingslibrary.entries.SettingEntry;

public abstract class BaseSettingsListFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        SettingAdapter.ISettingClickedHandler,
        SettingAdapter.ISettingCheckedHandler {

    private SettingAdapter adapter;
    /**
     * True only while constructSettings runs; addEntry checks it so rows can only be added during
     * construction.
     */
    private boolean inConstruction = false;

    public BaseSettingsListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create new adapter
        adapter = new SettingAdapter(this, view.getContext());

        // assign listener and adapter
        adapter.setOnSettingCheckedHandler(this);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // populate list
        _construct();

        // read in stored preferences
        reloadSettings();

        // tell UI to redraw the list adapter
        adapter.notifyDataSetChanged();
    }

    protected abstract void constructSettings();

    public SettingAdapter getAdapter() {
        return adapter;
    }

    /**
     * Throws a RuntimeException when called outside constructSettings, for example from a click
     * handler after the list is built.
     */
    protected void addEntry(BaseEntry entry) {
        if (!inConstruction) {
            throw new RuntimeException("Only call addEntry(SettingEntry) in the constructSettings() method.");
        }

        adapter.add(entry);
    }

    protected int getEntryLayout() {
        return R.layout.row_entry;
    }

    protected int getHeadlineLayout() {
        return R.layout.row_headline;
    }

    private void _construct() {
        // The flag brackets only the subclass call, so any addEntry made after _construct returns
        // is rejected.
        inConstruction = true;
        constructSettings();
        inConstruction = false;
    }

    protected final void refreshSettings() {
        adapter.notifyDataSetChanged();
    }

    protected final void reloadSettings() {
        // Headlines and any other non-SettingEntry items are skipped; each entry is passed to
        // loadFromPreferences, and the list redraws once at the end.
        for (Object e : adapter.getItems()) {
            if (e instanceof SettingEntry) {
                loadFromPreferences((SettingEntry) e);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter's isEnabled, which makes only SettingEntry rows
        // clickable.
        SettingEntry entry = (SettingEntry) adapter.getItemAt(position);
        onSettingChecked(entry);
    }

    @Override
    public abstract boolean onSettingClicked(SettingEntry entry);

    @Override
    public final void onSettingChecked(SettingEntry entry) {
        // Returning true redraws the list so changed check states show; false leaves the rows as
        // they are.
        boolean settingsChanged = onSettingClicked(entry);
        if (settingsChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract void loadFromPreferences(SettingEntry entry);
}

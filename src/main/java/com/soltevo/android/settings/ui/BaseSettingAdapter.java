/*
 * Renders SettingEntryRow items through GenericStateAdapter using one row layout. The constructor
 * registers a single view callback. onFillViewHolder caches the child views once per inflated row
 * and attaches one shared checkbox listener; onFillViewData binds a row's data each time it is
 * shown. The shared listener finds the row through the checkbox tag, stores the new state and
 * forwards it to the fragment's listener, so checkbox taps and list item taps end in the same
 * onCheckedChanged.
 */
package com.soltevo.android.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soltevo.android.R;
import com.github.sellatec.genericstateadapter.GenericStateAdapter;

public class BaseSettingAdapter extends GenericStateAdapter {

    public interface OnCheckedClickedListener {
        public void onCheckedChanged(SettingEntryRow entry);
    }

    public BaseSettingAdapter(OnCheckedClickedListener listener, Context pContext) {
        super(pContext);

        final CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag is reset on every bind, so a recycled checkbox always points to the row
                // it currently shows.
                SettingEntryRow entry = (SettingEntryRow) buttonView.getTag();
                entry.setChecked(isChecked);
                listener.onCheckedChanged(entry);
            }
        };

        registerViewType(R.layout.row_setting_text, new IViewCallback() {
            @Override
            public void onFillViewHolder(GenericViewHolder viewHolder) {
                viewHolder.add(R.id.tvTitle);
                viewHolder.add(R.id.tvDescription);
                viewHolder.add(R.id.cb);
                viewHolder.add(R.id.background);
                CheckBox cb = (CheckBox) viewHolder.get(R.id.cb);
                cb.setOnCheckedChangeListener(l);
            }

            @Override
            public void onFillViewData(Object pItem, int position, GenericViewHolder viewHolder) {
                SettingEntryRow setting = (SettingEntryRow) pItem;
                CheckBox cb = (CheckBox) viewHolder.get(R.id.cb);
                cb.setFocusable(false);
                TextView tvTitle = (TextView) viewHolder.get(R.id.tvTitle);
                TextView tvDescription = (TextView) viewHolder.get(R.id.tvDescription);
                View background = viewHolder.get(R.id.background);

                // A string description takes priority; otherwise a resource id above 0 is shown,
                // and 0 or below hides the description view.
                if (setting.getStringDescription() != null) {
                    tvDescription.setText(setting.getStringDescription());
                    tvDescription.setVisibility(View.VISIBLE);
                } else {
                    if (setting.getDescription() <= 0)
                        tvDescription.setVisibility(View.GONE);
                    else {
                        tvDescription.setText(setting.getDescription());
                        tvDescription.setVisibility(View.VISIBLE);
                    }
                }


                // The title follows the same rule: an id of 0 or below hides the view.
                if (setting.getTitle() <= 0)
                    tvTitle.setVisibility(View.GONE);
                else {
                    tvTitle.setText(setting.getTitle());
                    tvTitle.setVisibility(View.VISIBLE);
                }
                // detach the listener while restoring state so recycled views don't fire callbacks
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(setting.isChecked());
                cb.setOnCheckedChangeListener(l);
                cb.setTag(setting);

                if (!setting.isCheckable()) {
                    cb.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.VISIBLE);
                }

                // Even positions get the light background and odd ones the dark, so positions 0, 1
                // and 2 show light, dark and light.
                if (position % 2 == 0) {
                    background.setBackgroundResource(R.drawable.row_file_browser_light);
                } else {
                    background.setBackgroundResource(R.drawable.row_file_browser_dark);
                }

                cb.setEnabled(setting.isEnabled());
                tvTitle.setEnabled(setting.isEnabled());
                tvDescription.setEnabled(setting.isEnabled());

                // Colors are set in both branches on every bind, so a recycled view never keeps
                // the previous row's color.
                if (setting.isEnabled()) {
                    tvTitle.setTextColor(Color.parseColor("#2b2d36"));
                    tvDescription.setTextColor(Color.parseColor("#2b2d36"));
                } else {
                    tvTitle.setTextColor(Color.parseColor("#878787"));
                    tvDescription.setTextColor(Color.parseColor("#878787"));
                }
            }
        });
    }

    @Override
    public boolean isEnabled(int position) {
        // The ListView asks this for each position, so rows whose flag is false cannot be clicked
        // or selected.
        return ((SettingEntryRow) getItemAt(position)).isEnabled();
    }

    @Override
    public int getLayoutId(Object pItem) {
        // Every item uses the same layout, which matches the single view type registered in the
        // constructor.
        return R.layout.row_setting_text;
    }
}

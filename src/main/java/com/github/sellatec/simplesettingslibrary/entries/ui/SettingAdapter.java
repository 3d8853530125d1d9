/*
 * Adapts a mixed list of SettingHeadline and SettingEntry items to two row layouts whose ids come
 * from the fragment passed to the constructor. Each layout is registered with a callback that
 * first collects its child views into a holder, then fills them from an item; getLayoutId picks
 * the layout by item type. An optional IViewHolder callback runs after each built-in step so
 * callers can add views or data. Checkbox changes become onSettingChecked calls on the handler,
 * using the entry stored in the checkbox tag.
 */
package com.github.sellatec.simplesettingslibrary.entries.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.sellatec.genericstateadapter.GenericStateAdapter;
import com.github.sellatec.simplesettingslibrary.R;
import com.github.sellatec.simplesettingslibrary.entries.SettingEntry;
import com.github.sellatec.simplesettingslibrary.entries.SettingHeadline;

public class SettingAdapter extends GenericStateAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * The return value says whether settings changed; the fragment redraws only on true.
     */
    public interface ISettingClickedHandler {
        public boolean onSettingClicked(SettingEntry entry);
    }

    public interface ISettingCheckedHandler {
        public abstract void onSettingChecked(SettingEntry entry);
    }

    // region Callback for UI fill
    public interface IViewHolder {
        public void onEntryFillViewHolder(GenericViewHolder pViewHolder);
        public void onHeadlineFillViewHolder(GenericViewHolder pViewHolder);

        public void onEntryFillView(SettingEntry pItem, int position, GenericViewHolder pViewHolder);
        public void onHeadlineFillView(SettingHeadline pItem, int position, GenericViewHolder pViewHolder);
    }
    private IViewHolder viewHolderCallback;
    // endregion

    private ISettingCheckedHandler handler;

    private final int headlineLayoutId;
    private final int entryLayoutId;

    public SettingAdapter(final BaseSettingsListFragment pContext, Context context) {
        super(context);

        // Both ids are read once here, so what the fragment's layout methods return later is not
        // seen.
        headlineLayoutId = pContext.getHeadlineLayout();
        entryLayoutId = pContext.getEntryLayout();

        // register headlines
        registerViewType(headlineLayoutId, new IViewCallback() {
            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder) {
                // Custom headline layouts need this id, because onFillViewData reads it back as a
                // TextView.
                pViewHolder.add(R.id.tvLineOne);

                if (viewHolderCallback != null) {
                    viewHolderCallback.onHeadlineFillViewHolder(pViewHolder);
                }
            }

            @Override
            public void onFillViewData(Object pItem, int position, GenericViewHolder pViewHolder) {
                SettingHeadline headline = (SettingHeadline) pItem;

                TextView tvLineOne = (TextView) pViewHolder.get(R.id.tvLineOne);
                tvLineOne.setText(headline.getTitle());

                if (viewHolderCallback != null) {
                    viewHolderCallback.onHeadlineFillView(headline, position, pViewHolder);
                }
            }
        });

        // register normal entries
        registerViewType(entryLayoutId, new SettingAdapter.IViewCallback() {

            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder) {
                // Custom entry layouts need all three ids. The checkbox is made non-focusable
                // because a focusable child inside a ListView row keeps the row itself from
                // receiving item clicks.
                pViewHolder.add(R.id.tvLineOne);
                pViewHolder.add(R.id.tvLineTwo);
                pViewHolder.add(R.id.cbActive);
                ((CheckBox) pViewHolder.get(R.id.cbActive)).setFocusable(false);

                if (viewHolderCallback != null) {
                    viewHolderCallback.onEntryFillViewHolder(pViewHolder);
                }
            }

            @Override
            public void onFillViewData(Object pItem, int position, GenericViewHolder pViewHolder) {
                SettingEntry entry = (SettingEntry) pItem;

                TextView tvLineOne = (TextView) pViewHolder.get(R.id.tvLineOne);
                TextView tvLineTwo = (TextView) pViewHolder.get(R.id.tvLineTwo);
                CheckBox cbActive = (CheckBox) pViewHolder.get(R.id.cbActive);

                // one
                if (entry.getStringTitle() != null) {
                    // A non-null string title wins over getTitle. The description follows the same
                    // order, and its fallback's int value goes to setText as a string resource id.
                    tvLineOne.setText(entry.getStringTitle());
                } else {
                    tvLineOne.setText(entry.getTitle());
                }

                // two
                if (entry.hasDescription()) {
                    tvLineTwo.setVisibility(View.VISIBLE);
                    if (entry.getStringDescription() != null) {
                        tvLineTwo.setText(entry.getStringDescription());
                    } else {
                        tvLineTwo.setText(entry.getDescription().intValue());
                    }
                } else {
                    // GONE rather than INVISIBLE, so rows without a description collapse to one
                    // line.
                    tvLineTwo.setVisibility(View.GONE);
                }

                // three
                if (entry.isCheckable()) {
                    cbActive.setVisibility(View.VISIBLE);

                    // Recycled rows still carry the listener. Detaching it first keeps setChecked,
                    // which applies stored data, from firing onCheckedChanged as if the user had
                    // toggled the box.
                    cbActive.setOnCheckedChangeListener(null);
                    cbActive.setChecked(entry.isChecked());
                    cbActive.setOnCheckedChangeListener(SettingAdapter.this);
                } else {
                    cbActive.setVisibility(View.GONE);
                }

                // disabled feature
                tvLineOne.setEnabled(entry.isEnabled());
                tvLineTwo.setEnabled(entry.isEnabled());
                cbActive.setEnabled(entry.isEnabled());
                // The tag ties the recycled checkbox to the entry it shows now; onCheckedChanged
                // reads it back.
                cbActive.setTag(entry);

                if (viewHolderCallback != null) {
                    viewHolderCallback.onEntryFillView(entry, position, pViewHolder);
                }
            }
        });
    }

    @Override
    public boolean isEnabled(int position) {
        // Headline rows return false, so ListView delivers no item clicks for them.
        return getItem(position) instanceof SettingEntry;
    }

    @Override
    public int getLayoutId(Object pItem) {
        // Any item that is not a SettingHeadline gets the entry layout and is later cast to
        // SettingEntry.
        return (pItem instanceof SettingHeadline) ? headlineLayoutId : entryLayoutId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a handler, toggles are ignored. The fragment registers itself, so a toggle
        // reaches its subclass's onSettingClicked.
        if (getOnSettingCheckedHandler() != null) {
            getOnSettingCheckedHandler().onSettingChecked((SettingEntry) buttonView.getTag());
        }
    }

    public ISettingCheckedHandler getOnSettingCheckedHandler() {
        return handler;
    }

    public void setOnSettingCheckedHandler(ISettingCheckedHandler handler) {
        this.handler = handler;
    }

    public IViewHolder getViewHolderCallback() {
        return viewHolderCallback;
    }

    /**
     * It is read on every fill, but holders built before it is set never get its onFillViewHolder
     * step.
     */
    public void setViewHolderCallback(IViewHolder viewHolderCallback) {
        this.viewHolderCallback = viewHolderCallback;
    }
}

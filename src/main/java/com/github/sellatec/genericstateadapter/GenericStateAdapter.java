/*
 * A ListView adapter that holds items of any type, asks the subclass which layout each item uses,
 * and hands view setup to a callback registered for that layout. Call registerViewType for every
 * layout before the list is shown, because getViewTypeCount and getItemViewType read those
 * registrations. Selection is kept as a list of the items themselves, matched with equals, so
 * positions are worked out on demand from the current data. select and unselect report the old and
 * new selection counts to an optional listener and refresh the list. The data mutators do not
 * refresh the list, so callers must call notifyDataSetChanged after them.
 */
package com.github.sellatec.genericstateadapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GenericStateAdapter extends BaseAdapter
{
    private final List<Object> mData = new ArrayList<Object>();

    private final LayoutInflater mInflater;
    /**
     * Maps a layout resource ID to a view-type index. BaseAdapter requires these indices to fall
     * in 0 to getViewTypeCount() minus one.
     */
    private final SparseIntArray mLayouts = new SparseIntArray();
    private final SparseArray<IViewCallback> mCallbacks = new SparseArray<IViewCallback>();
    /**
     * Drawables cached by resource ID, filled by loadDrawable and never cleared.
     */
    private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

    /**
     * Holds the selected items themselves, so contains and remove match them with equals.
     */
    private final List<Object> mSelected = new ArrayList<Object>();

    private final View.OnClickListener selectionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            // The tag is the boxed row position that makeSelectableCheckbox stores on each bind.
            final Integer position = (Integer) v.getTag();
            GenericStateAdapter.this.toggleSelection(position.intValue());
        }
    };

    public GenericStateAdapter(final Context pContext)
    {
        mInflater = LayoutInflater.from(pContext);
    }

    public <T> List<T> getItems()
    {
        return (List<T>) mData;
    }

    public final void registerViewType(final int pLayoutId, final IViewCallback pIViewCallback)
    {
        // The index is the current size, so distinct layouts get 0, 1, 2 and so on in registration
        // order.
        this.mLayouts.put(pLayoutId, this.mLayouts.size());
        this.mCallbacks.put(pLayoutId, pIViewCallback);
    }

    /**
     * The result should be a layout passed to registerViewType. Otherwise getItemViewType gets
     * SparseIntArray's default of 0, and getView finds no callback, so the row is left unfilled.
     */
    public abstract int getLayoutId(Object pEntry);

    public boolean isSelected(final int position)
    {
        // Goes through the item at this position, so two equal items at different positions share
        // one selected state.
        return this.mSelected.contains(this.getItem(position));
    }

    public boolean isSelected(final Object item)
    {
        return this.mSelected.contains(item);
    }

    public void select(final int position)
    {
        if (!this.isSelected(position))
        {
            // The count is taken before the add so the listener gets old and new values, for
            // example 2 then 3.
            int count = this.mSelected.size();

            this.mSelected.add(this.getItem(position));

            if (getSelectionChangeListener() != null)
            {
                getSelectionChangeListener().onSelectionChanged(count, this.mSelected.size());
            }

            this.notifyDataSetChanged();
        }
    }

    public void unselect(final int position)
    {
        if (this.isSelected(position))
        {
            int count = this.mSelected.size();

            this.mSelected.remove(this.getItem(position));

            if (getSelectionChangeListener() != null)
            {
                getSelectionChangeListener().onSelectionChanged(count, this.mSelected.size());
            }

            this.notifyDataSetChanged();
        }
    }

    public <T> ArrayList<T> getSelectedItems()
    {
        ArrayList<T> result = new ArrayList<T>();

         // Copies into a new list, so changing the result does not change the selection.
         for (Object pos : this.mSelected)
        {
            result.add((T) pos);
        }

        return result;
    }

    public Integer[] getSelectedPositions()
    {
        final List<Integer> positions = new ArrayList<Integer>();

        // Checks each data item against the selection. Selected items that are no longer in the
        // data are skipped, and every position holding an equal item is reported.
        for (int i = 0; i < this.mData.size(); i++)
        {
            if (this.mSelected.contains(this.mData.get(i)))
            {
                positions.add(i);
            }
        }

        return positions.toArray(new Integer[0]);
    }

    public void toggleSelection(final int position)
    {
        if (!this.isSelected(position))
        {
            this.select(position);
        }
        else
        {
            this.unselect(position);
        }
    }

    public void clearSelection()
    {
        // Unlike unselect, this does not notify the selection listener.
        this.mSelected.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount()
    {
        return this.mCallbacks.size();
    }

    @Override
    public final int getItemViewType(final int pPosition)
    {
        // Turns the item's layout ID into the dense index that was recorded at registration.
        return this.mLayouts.get(this.getLayoutId(getItem(pPosition)));
    }

    @Override
    public final int getCount()
    {
        return this.mData.size();
    }

    @Override
    public final Object getItem(final int pPosition)
    {
        return this.mData.get(pPosition);
    }

    public final <T> T getItemAt(final int pPosition)
    {
        return (T) this.mData.get(pPosition);
    }

    @Override
    public long getItemId(final int pPosition)
    {
        // Every item reports ID 0.
        return 0;
    }

    @Override
    public View getView(final int pPosition, View pConvertView, final ViewGroup pParent)
    {
        final Object object = this.getItem(pPosition);
        final int layoutId = this.getLayoutId(object);
        final IViewCallback callback = this.mCallbacks.get(layoutId);

        GenericViewHolder holder;

        // Views are inflated only when there is no recycled one. onFillViewHolder runs once per
        // inflated view to cache its child views, while onFillViewData runs on every bind. A
        // recycled view always has the same view type, because getItemViewType is keyed by layout.
        if (pConvertView == null)
        {
            // Because the root is null, the layout params of the inflated root are not resolved
            // against the parent.
            pConvertView = this.mInflater.inflate(layoutId, null);

            holder = new GenericViewHolder(pConvertView);

            if (callback != null)
            {
                callback.onFillViewHolder(holder);
            }

            pConvertView.setTag(holder);
        }
        else
        {
            // Relies on the holder that was stored as the tag when this view was inflated.
            holder = (GenericViewHolder) pConvertView.getTag();
        }

        if (callback != null)
        {
            callback.onFillViewData(object, pPosition, holder);
        }

        return pConvertView;
    }

    public void add(final Object pObject)
    {
        this.mData.add(pObject);
    }

    public void set(final int index, final Object pObject)
    {
        this.mData.set(index, pObject);
    }

    public <T> void addAll(final List<T> pObjects)
    {
        this.mData.addAll(pObjects);
    }

    public <T> void addAll(final T[] pObjects)
    {
        for (T s : pObjects)
        {
            this.add(s);
        }
    }

    public void remove(final int pPosition)
    {
        // Removing data leaves mSelected unchanged. A removed item then still appears in
        // getSelectedItems but not in getSelectedPositions.
        this.mData.remove(pPosition);
    }

    public void remove(final Object pObject)
    {
        this.mData.remove(pObject);
    }

    public void clear()
    {
        this.mData.clear();
    }

    protected void makeSelectableCheckbox(CompoundButton cbSelected, int position)
    {
        // A focusable child would take focus away from the list row, which stops the row's item
        // clicks.
        cbSelected.setFocusable(false);
        cbSelected.setOnClickListener(selectionClickListener);
        // The tag is reset on every bind because the checkbox may be recycled into another
        // position.
        cbSelected.setTag(position);
        cbSelected.setChecked(isSelected(position));

        // Widens the touch area by 15 dp on each side, for example by 45 px at 480 dpi.
        int pSpace = (int) convertDpToPixel(15, cbSelected.getContext());
        setTouchDelegate(cbSelected, pSpace);
    }

    public Drawable loadDrawable(Context c, int resId)
    {
        // The Context is used only on the first load of each resource ID. Later calls return the
        // same cached instance.
        Drawable d = drawables.get(resId);

        if (d == null)
        {
            d = c.getResources().getDrawable(resId);
            drawables.put(resId, d);
        }

        return d;
    }

    public static void setTouchDelegate(final View pView, final int pTop, final int pRight, final int pBottom, final int pLeft)
    {
        // The parent must be a View. A View holds only one touch delegate, so a later call for
        // another child of the same parent replaces this one.
        final View parent = (View) pView.getParent();

        // Posted so that it runs after layout, when the hit rectangle has real bounds.
        parent.post(new Runnable()
        {
            @Override
            public void run()
            {
                final Rect r = new Rect();
                // The hit rectangle is in the parent's coordinates, which is what TouchDelegate
                // expects.
                pView.getHitRect(r);

                r.left -= pLeft;
                r.right += pRight;
                r.top -= pTop;
                r.bottom += pBottom;

				/* Sets the touch delegate for the specified View so that it
                 can represent the other View */
                parent.setTouchDelegate(new TouchDelegate(r, pView));
            }
        });
    }

    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by dpi / 160. For example, 15 dp at 240 dpi gives 22.5, which the caller
        // truncates to 22.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static void setTouchDelegate(final View pView, final int pSpace)
    {
        setTouchDelegate(pView, pSpace, pSpace, pSpace, pSpace);
    }

    public interface IViewCallback
    {
        void onFillViewHolder(final GenericViewHolder pHolder);

        void onFillViewData(final Object pObject, final int pPosition, final GenericViewHolder pHolder);
    }

    public ISelectionChangeListener getSelectionChangeListener()
    {
        return selectionChangeListener;
    }

    public void setSelectionChangeListener(ISelectionChangeListener selectionChangeListener)
    {
        this.selectionChangeListener = selectionChangeListener;
    }

    public class GenericViewHolder
    {
        /**
         * Child views keyed by resource ID, filled through add. get returns null for any ID that
         * was never added.
         */
        private final HashMap<Integer, View> mViews = new HashMap<Integer, View>();

        private final View mConvertView;

        public GenericViewHolder(final View pConvertView)
        {
            this.mConvertView = pConvertView;
        }

        public void add(final int pResourceId)
        {
            // Looks the view up once per inflated view, so later binds can skip findViewById.
            this.mViews.put(pResourceId, this.mConvertView.findViewById(pResourceId));
        }

        public <ViewClass extends View> ViewClass get(final int pResourceId)
        {
            // This is an unchecked cast, so asking for the wrong type fails with
            // ClassCastException where the caller assigns the result.
            return (ViewClass) this.mViews.get(pResourceId);
        }
    }

    public interface ISelectionChangeListener
    {
        public void onSelectionChanged(int oldSelectionCount, int newSelectionCount);
    }

    /**
     * While this is null, select and unselect notify no one.
     */
    private ISelectionChangeListener selectionChangeListener = null;
}

/*
 * Backs a list view with a mutable item list whose rows can use several layouts, each paired with
 * a callback. A subclass picks each item's layout through getLayoutId, and registerViewType gives
 * that layout a view-type index and a callback. getView inflates the layout, caches its child
 * views in a GenericViewHolder and lets the callback bind the data. Selection is kept as a
 * separate list of item objects, shown through checkboxes set up by makeSelectableCheckbox and
 * reported to an optional listener.
 */
package com.branero.androidutils;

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

	/*
	 * Interfaces and abstract methods
	 */

	public static interface IViewCallback
	{
		public void onFillViewHolder(GenericViewHolder holder);

		public void onFillViewData(final Object pData, int pPos, GenericViewHolder holder);
	}

	public static interface ISelectionChangeListener
	{
		/** Triggered when the selection changed. E.g. to rebuild your toolbar-buttons. */
		public void onSelectionChanged(int previousCount, int count);
	}

	public abstract int getLayoutId(final Object pData);

	/*
	 * Variables
	 */

	private final List<Object> mData = new ArrayList<Object>();
	private final SparseIntArray mLayouts = new SparseIntArray();
	private final SparseArray<IViewCallback> mCallbacks = new SparseArray<IViewCallback>();
	private final LayoutInflater mInflater;

	private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();
	private ISelectionChangeListener selectionChangeListener = null;

	/*
	 * Getter & Setter
	 */

	public <T> List<T> getItems()
	{
		return (List<T>) mData;
	}

	/*
	 * Implementation
	 */

	public final void registerViewType(final int pLayoutId, final IViewCallback pIViewCallback)
	{
		// Type indexes are handed out in registration order: the first layout gets 0, the next 1,
		// keeping them below getViewTypeCount as ListView requires.
		mLayouts.put(pLayoutId, mLayouts.size());
		mCallbacks.put(pLayoutId, pIViewCallback);
	}

	@Override
	public int getViewTypeCount()
	{
		return mCallbacks.size();
	}

	@Override
	public final int getItemViewType(int pPosition)
	{
		// SparseIntArray.get yields 0 for a layout id never registered, so such an item is treated
		// as type 0.
		return mLayouts.get(getLayoutId(getItem(pPosition)));
	}

	public GenericStateAdapter(final Context pContext)
	{
		mInflater = LayoutInflater.from(pContext);
	}

	// ////////// Selection ////////////

	private final List<Object> mSelected = new ArrayList<Object>();

	/**
	 * Selection is held by item object and matched with equals, so an item stays selected when it
	 * moves within the data.
	 */
	public boolean isSelected(final int position)
	{
		return mSelected.contains(getItem(position));
	}

	public boolean isSelected(final Object item)
	{
		return mSelected.contains(item);
	}

	public void select(final int position)
	{
		if (!isSelected(position))
		{
			// The counts before and after the change are both passed to the listener, e.g. 2 then
			// 3, before the views are refreshed.
			int count = mSelected.size();
			mSelected.add(getItem(position));
			if (getSelectionChangeListener() != null)
			{
				getSelectionChangeListener().onSelectionChanged(count, mSelected.size());
			}
			notifyDataSetChanged();
		}
	}

	public void unselect(final int position)
	{
		if (isSelected(position))
		{
			int count = mSelected.size();
			mSelected.remove(getItem(position));
			if (getSelectionChangeListener() != null)
			{
				getSelectionChangeListener().onSelectionChanged(count, mSelected.size());
			}
			notifyDataSetChanged();
		}
	}

	public <T> ArrayList<T> getSelectedItems()
	{
		ArrayList<T> result = new ArrayList<T>();
		for (Object item : mSelected)
		{
			result.add((T) item);
		}
		return result;
	}

	public Integer[] getSelectedPositions()
	{
		Integer[] result = new Integer[mSelected.size()];
		for (int i = 0; i < result.length; i++)
		{
			// indexOf gives -1 for a selected item that has since been removed from the data.
			result[i] = mData.indexOf(mSelected.get(i));
		}
		return result;
	}

	public void toggleSelection(final int position)
	{
		if (!isSelected(position))
		{
			select(position);
		}
		else
		{
			unselect(position);
		}
	}

	public void clearSelection()
	{
		mSelected.clear();
		notifyDataSetChanged();
	}

	// ////////// /Selection ////////////

	@Override
	public final int getCount()
	{
		return mData.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return mData.get(position);
	}

	public final <T> T getItemAt(final int pPos)
	{
		return (T) mData.get(pPos);
	}

	@Override
	public long getItemId(int pPosition)
	{
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent)
	{
		final Object data = getItem(pPosition);
		final int layoutId = getLayoutId(data);

		final GenericViewHolder holder;

		final IViewCallback callback = mCallbacks.get(layoutId);

		// A recycled view comes from a row of the same view type, hence the same layout, so its
		// tagged holder already has the right child views. Only new views are inflated and get
		// onFillViewHolder.
		if (pConvertView == null)
		{
			pConvertView = mInflater.inflate(layoutId, null);

			holder = new GenericViewHolder(pConvertView);

			if (callback != null)
			{
				callback.onFillViewHolder(holder);
			}

			pConvertView.setTag(holder);
		}

		else
		{
			holder = (GenericViewHolder) pConvertView.getTag();
		}

		// Data is bound on every call, for new and recycled views alike, since a recycled view
		// still shows its previous item.
		if (callback != null)
		{
			callback.onFillViewData(data, pPosition, holder);
		}

		return pConvertView;
	}

	// ////////// Adapter /////////////////

	public void add(final Object pObject)
	{
		// None of the data methods notify observers or touch the selection, so rows refresh only
		// after notifyDataSetChanged, and a removed item can stay selected.
		this.mData.add(pObject);
	}

	public void set(final int pPos, final Object pObject)
	{
		this.mData.set(pPos, pObject);
	}

	public <T> void addAll(final List<T> pObjects)
	{
		this.mData.addAll(pObjects);
	}

	public <T> void addAll(final T[] pObjects)
	{
		for (final T o : pObjects)
		{
			this.add(o);
		}
	}

	public void remove(final int pPosition)
	{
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

	// //////////////////////////

	public class GenericViewHolder
	{

		private final HashMap<Integer, View> mViews = new HashMap<Integer, View>();
		private final View mConvertView;

		public GenericViewHolder(View pConvertView)
		{
			mConvertView = pConvertView;
		}

		@SuppressWarnings("unchecked")
		public <ViewClass extends View> ViewClass get(final int pResourceId)
		{
			return (ViewClass) mViews.get(pResourceId);
		}

		public void add(final int pResourceId)
		{
			// Child views are looked up once, when the holder is filled, so later get calls skip
			// findViewById; get returns null for an id never added.
			mViews.put(pResourceId, mConvertView.findViewById(pResourceId));
		}
	}

	// /////////////////////

	/**
	 * 
	 * @param pCtx
	 * @param pResourceID
	 * @return the drawable for the id given.
	 */
	public Drawable loadDrawable(Context pCtx, final int pResourceID)
	{
		final Drawable result;
		// Drawables are cached per resource id for the adapter's lifetime, so every call returns
		// the same instance for an id.
		final Drawable cached = this.drawables.get(pResourceID);
		if (cached != null)
		{
			result = cached;
		}
		else
		{
			result = pCtx.getResources().getDrawable(pResourceID);
			this.drawables.put(pResourceID, result);
		}

		return result;

	}

	protected void makeSelectableCheckbox(final CompoundButton cbSelected, final int pos)
	{
		// A focusable checkbox would take focus from the list row and stop row clicks.
		cbSelected.setFocusable(false);

		cbSelected.setOnClickListener(selectionClickListener);
		// The position is stored as the tag so the shared click listener can toggle the right
		// item.
		cbSelected.setTag(pos);
		cbSelected.setChecked(isSelected(pos));

		// At 320 dpi, 15 dp gives 30 px of extra touch area on each side.
		int pSpace = (int) convertDpToPixel(15, cbSelected.getContext());

		setTouchDelegate(cbSelected, pSpace);

	}

	/**
	 * Extends the hit rectangle of a view.
	 * 
	 * @param pView
	 * @param pTop
	 * @param pRight
	 * @param pBottom
	 * @param pLeft
	 */
	public static void setTouchDelegate(final View pView, final int pTop, final int pRight, final int pBottom,
			final int pLeft)
	{
		final View parent = (View) pView.getParent();
		// Posting defers the work to a later pass of the UI thread, once the view normally has its
		// real bounds. The parent holds a single delegate, so a later call replaces it.
		parent.post(new Runnable()
		{

			@Override
			public void run()
			{
				final Rect r = new Rect();
				pView.getHitRect(r);
				
				// Example: a hit rect of (100, 100, 140, 140) grown by 30 on every side becomes
				// (70, 70, 170, 170).
				r.left -= pLeft;
				r.right += pRight;
				r.top -= pTop;
				r.bottom += pBottom;
				parent.setTouchDelegate(new TouchDelegate(r, pView));
			}
		});
	}

	/**
	 * Extends the hit rectangle of a view.
	 * 
	 * @param pView
	 * @param pSpace
	 */
	public static void setTouchDelegate(final View pView, final int pSpace)
	{
		setTouchDelegate(pView, pSpace, pSpace, pSpace, pSpace);
	}

	public static float convertDpToPixel(float dp, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Android's baseline density is 160 dpi, so 15 dp at 480 dpi becomes 45 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	private final View.OnClickListener selectionClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag holds the row position. Toggling updates the selection, informs the listener
			// and refreshes the views.
			final Integer position = (Integer) v.getTag();
			toggleSelection(position);
		}
	};

	public ISelectionChangeListener getSelectionChangeListener()
	{
		return selectionChangeListener;
	}

	public void setSelectionChangeListener(ISelectionChangeListener selectionChangeListener)
	{
		this.selectionChangeListener = selectionChangeListener;
	}

}

/*
 * Makes a list grow to fit its rows instead of scrolling. Whenever the item count changes, the
 * view measures itself at full screen width and at most screen height, then sets its layout height
 * to the measured result.
 */
package com.branero.androidutils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExtendingListView extends ListView
{

	private int old_count = 0;

	public ExtendingListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// old_count starts at 0, so an empty list is never remeasured.
		if (getCount() != old_count)
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY);
			final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels,
					View.MeasureSpec.AT_MOST);
			measure(widthMeasureSpec, heightMeasureSpec);
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
			setLayoutParams(params);
			old_count = getCount();
		}
		super.onDraw(canvas);
	}
}

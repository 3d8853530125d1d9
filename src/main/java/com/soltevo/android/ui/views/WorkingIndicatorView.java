/*
 * Shows a dark bar with an indeterminate horizontal progress bar that slides up into view while
 * work is pending and slides back down when it ends. A counter of pending work decides when to
 * animate: work() raises it and slides in only on the first raise, and hide() lowers it and slides
 * out at zero. The tag methods drive the same counter.
 */
package com.soltevo.android.ui.views;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.branero.androidutils.Misc;

import java.util.ArrayList;

public class WorkingIndicatorView extends LinearLayout {
	private ProgressBar progressbar;
	
	/**
	 * Number of work() calls not yet matched by hide(); never left below zero.
	 */
	private int showing = 0; 
	
	private final ArrayList<String> workingTags = new ArrayList<>();
	
	public WorkingIndicatorView(Context context) {
		super(context);
		init(context);
	}
	
	public WorkingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
    public void hide() {
    	hide(300);
    }
	
    public void hide(int duration) {
		showing -= 1;
    	if (showing <= 0) {
    		// Extra hide() calls are clamped, so the next work() still brings the counter to one
    		// and slides the bar in.
    		if (showing < 0) showing = 0;
    		ObjectAnimator.ofFloat(this, "translationY", 0, getMeasuredHeight())
    			.setDuration(duration).start();
    	}
    }

    public synchronized void hideByTag(String tag) {
    	if (workingTags.contains(tag)) {
    		workingTags.remove(tag);
    		hide();
    	}
    }

    private void hideInstantly() {
    	hide(0);
    }

	
	private void init(Context context) {
		setBackgroundColor(Color.parseColor("#2b2d36"));
		
		int padding = (int) Misc.convertDpToPixel(10, context);
		setPadding(padding, padding, padding, padding);
		
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(progressbar);
		progressbar.setIndeterminate(true);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressbar.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		progressbar.setLayoutParams(layoutParams);
		
		// Measuring with no limits fills getMeasuredHeight() now, before any layout, which
		// hideInstantly() below needs as the slide distance.
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(widthMeasureSpec, heightMeasureSpec);
		
		hideInstantly();
	}

	public void setProgressbarColor(int color) {
		Drawable drawable = progressbar.getIndeterminateDrawable();
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
	}

	public void reset() {
		showing = 0;
		hideInstantly();
	}
	
	@Override
	@TargetApi(11)
	public void setTranslationY(final float translationY) {
		// Below API 11 the offset is shown with a zero-length TranslateAnimation that keeps its
		// end state.
		if(Build.VERSION.SDK_INT >= 11) {
			super.setTranslationY(translationY);
		} else {
			TranslateAnimation anim = new TranslateAnimation(0, 0, translationY, translationY);
			anim.setFillAfter(true);
			anim.setDuration(0);
			startAnimation(anim);
		}		
	}
	
	public void work() {
		showing += 1;
		// Example: two work() calls give 1 then 2, so only the first slides in; two hide() calls
		// are then needed before it slides out.
		if (showing <= 1) {
			ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, "translationY", getMeasuredHeight(), 0);
			ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
			ofFloat.setDuration(300).start();
		}
	}

	public synchronized void workByTag(String tag) {
		// A tag already pending is ignored, so each tag adds at most one to the counter and needs
		// one hideByTag to remove.
		if (!workingTags.contains(tag)) {
			workingTags.add(tag);
			work();
		}
	}
}

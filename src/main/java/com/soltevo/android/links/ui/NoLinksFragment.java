/*
 * Fragment shown with the fragment_no_links layout; once its background view has been laid out, it
 * paints the view with a radial gradient running from white at the center to light gray. The size
 * of the gradient comes from the view's measured height. The layout listener removes itself after
 * the first run, so the drawable is built only once.
 */
package com.soltevo.android.links.ui;

import android.annotation.TargetApi;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_no_links)
public class NoLinksFragment extends BaseFragment {

    private static final String LOG_TAG = NoLinksFragment.class.getSimpleName();

    @ViewById
    View background;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    protected void afterViews() {
        ViewTreeObserver viewTreeObserver = background.getViewTreeObserver();
        // If the observer is no longer alive, no listener is added and the background keeps its
        // layout-defined appearance.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Width and height are read here rather than in afterViews because they are
                    // still 0 until the first layout pass.
                    int w = background.getWidth();
                    int h = background.getHeight();

                    ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
                    // Example: a 480x800 view puts the center at (240, 400) with radius 800. The
                    // farthest corner lies about 466 px away, so that view only shows the inner
                    // part of the white-to-gray ramp. The height must be positive, since
                    // RadialGradient rejects a non-positive radius.
                    Shader mShader = new RadialGradient((int) (w / 2.0f), (int) (h / 2.0f), h, 0xffffffff, 0xffd8d8d8, Shader.TileMode.REPEAT);
                    mDrawable.getPaint().setShader(mShader);


                    // setBackground and removeOnGlobalLayoutListener exist only from API 16
                    // (JELLY_BEAN); older versions use the earlier names of the same calls.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        background.setBackground(mDrawable);
                        // Unregistering makes the painting one-shot; without it, every later
                        // layout pass would build and set a new drawable. The observer is fetched
                        // again because the one captured in afterViews may no longer be alive.
                        background.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        background.setBackgroundDrawable(mDrawable);
                        background.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

    }
}

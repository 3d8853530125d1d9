/*
 * Wraps SearchBean for AndroidAnnotations: it supplies the root context, binds the no-results view
 * from the activity, runs searchInBacground on the BackgroundExecutor and posts showEmpty to a
 * Handler. Callers create an instance with getInstance_, then call afterSetContentView_ once the
 * activity's layout exists.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class SearchBean_
    extends SearchBean
{

    private Context context_;
    /**
     * Bound to the Looper of the constructing thread, so showEmpty runs on that thread.
     */
    private Handler handler_ = new Handler();

    private SearchBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            // Skipped for a non-Activity context, which leaves the view unset.
            noSearchResultContainer = findViewById(R.id.noSearchResultContainer);
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Copies the context into the inherited field that the search method receives.
        context = this.context_;
    }

    public static SearchBean_ getInstance_(Context context) {
        return new SearchBean_(context);
    }

    /**
     * Updates the context but leaves the previously bound view in place.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showEmpty(final int itemsResulted) {
        // runnable on UI thread
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // Exceptions from the parent are logged here and not rethrown.
                    SearchBean_.super.showEmpty(itemsResulted);
                } catch (RuntimeException e) {
                    Log.e("SearchBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void searchInBacground(final String searchword, final Account account) {
        // non UI methods as background runnable
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // A RuntimeException is logged and swallowed, but the parent's finally block
                    // has already posted the finished event.
                    SearchBean_.super.searchInBacground(searchword, account);
                } catch (RuntimeException e) {
                    Log.e("SearchBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}

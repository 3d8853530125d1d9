/*
 * Wraps ListBean and wires it to an Activity. It stores the context, gets the click bean from
 * ListClickBean_.getInstance_ and runs afterInject; once the layout is set it binds ListBean's
 * view fields and the retry and refresh buttons, then runs afterViews. Each override forwards to
 * the ListBean method of the same name. showEmpty, showList, showError,
 * notifyAdapterPendingInUiThread, fillAdapter and appendAdapter are posted to a Handler,
 * fetchListInBackground goes to BackgroundExecutor, and the rest run on the caller's thread. Every
 * wrapper except fillAdapter and appendAdapter logs entry, exit and duration in milliseconds when
 * the "ListBean" tag is loggable at INFO.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.RemoteEntry;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

/**
 * The class is final and its constructor is private, so instances come only from getInstance_.
 */
public final class ListBean_
    extends ListBean
{

    /**
     * Every binding step works from this context; view lookups and listener wiring happen only
     * when it is an Activity.
     */
    private Context context_;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the bean, so posted
     * wrappers run on that thread. Building the bean on the main thread is what makes them UI
     * work, and building it on a thread without a Looper throws.
     */
    private Handler handler_ = new Handler();

    /**
     * init_ runs here so context and listClickLogicBean are set before any caller can use the
     * bean.
     */
    private ListBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Call this only after the Activity's content view is set, or every lookup returns null.
     * Fields are bound first, then the click listeners, then the click bean binds its own views,
     * and afterViews runs last so ListBean sees all of them. With a non-Activity context nothing
     * happens, afterViews included.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            header = ((View) findViewById(R.id.header));
            errorMessage = ((TextView) findViewById(R.id.errorMessage));
            btnRetry = ((Button) findViewById(R.id.btnRetry));
            emptyMessage = ((TextView) findViewById(R.id.emptyMessage));
            errorContainer_ref = ((View) findViewById(R.id.errorContainer_ref));
            emptyContainer = ((View) findViewById(R.id.emptyContainer));
            list = ((ListView) findViewById(R.id.list));
            {
                // The listener is attached only if the layout has this button; a layout without it
                // is accepted silently.
                View view = findViewById(R.id.btnRetry);
                if (view!= null) {
                    view.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            onRetryClicked();
                        }

                    }
                    );
                }
            }
            {
                // btnRefresh has no field here, only a click listener.
                View view = findViewById(R.id.btnRefresh);
                if (view!= null) {
                    view.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            onRefreshClicked();
                        }

                    }
                    );
                }
            }
            ((ListClickBean_) listClickLogicBean).afterSetContentView_();
            afterViews();
        }
    }

    /**
     * Casts the context to Activity, so any other context gives a ClassCastException;
     * afterSetContentView_ calls it only inside its instanceof check.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return ((View) activity_.findViewById(id));
    }

    /**
     * context and listClickLogicBean are assigned before afterInject, so ListBean's afterInject
     * can already use both.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        context = ((Context) context_);
        listClickLogicBean = ListClickBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Creates a new instance bound to the given context.
     * @param context The Android context.
     * @return The ListBean_ instance.
     */
    public static ListBean_ getInstance_(Context context) {
        return new ListBean_(context);
    }

    /**
     * Swaps the context and repeats init_, so listClickLogicBean is fetched again and afterInject
     * runs a second time; views stay bound to the old layout until afterSetContentView_ is called
     * again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Runs on the caller's thread, here the retry button's click handler. Timing happens only when
     * loggable; finally logs the exit line even if super throws, and the exception still
     * propagates. Example: start 1000 and end 1042 log 42 ms.
     */
    public void onRetryClicked() {
        if (Log.isLoggable("ListBean", Log.INFO)) {
            long start_ = System.currentTimeMillis();
            Log.i("ListBean", "Entering [protected void onRetryClicked() ]");
            try {
                super.onRetryClicked();
            } finally {
                long end_ = System.currentTimeMillis();
                long duration_ = (end_-start_);
                Log.i("ListBean", ("Exiting [protected void onRetryClicked() ], duration in ms: "+ duration_));
            }
        } else {
            super.onRetryClicked();
        }
    }

    /**
     * Returns at once and the work runs later on handler_'s thread. A RuntimeException there is
     * logged under "ListBean_" and swallowed, so it never reaches the looper and the caller gets
     * no failure signal.
     */
    public void showEmpty() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("ListBean", Log.INFO)) {
                        long start_ = System.currentTimeMillis();
                        Log.i("ListBean", "Entering [public void showEmpty() ]");
                        try {
                            ListBean_.super.showEmpty();
                        } finally {
                            long end_ = System.currentTimeMillis();
                            long duration_ = (end_ - start_);
                            Log.i("ListBean", ("Exiting [public void showEmpty() ], duration in ms: " + duration_));
                        }
                    } else {
                        ListBean_.super.showEmpty();
                    }
                } catch (RuntimeException e) {
                    Log.e(("ListBean_"), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Posted counterpart of notifyAdapterPendable, which runs synchronously on the calling thread.
     */
    public void notifyAdapterPendingInUiThread() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("ListBean", Log.INFO)) {
                        long start_ = System.currentTimeMillis();
                        Log.i("ListBean", "Entering [protected void notifyAdapterPendingInUiThread() ]");
                        try {
                            ListBean_.super.notifyAdapterPendingInUiThread();
                        } finally {
                            long end_ = System.currentTimeMillis();
                            long duration_ = (end_ - start_);
                            Log.i("ListBean", ("Exiting [protected void notifyAdapterPendingInUiThread() ], duration in ms: " + duration_));
                        }
                    } else {
                        ListBean_.super.notifyAdapterPendingInUiThread();
                    }
                } catch (RuntimeException e) {
                    Log.e(("ListBean_"), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Reached from init_ on every construction and rebind.
     */
    public void afterInject() {
        if (Log.isLoggable("ListBean", Log.INFO)) {
            long start_ = System.currentTimeMillis();
            Log.i("ListBean", "Entering [protected void afterInject() ]");
            try {
                super.afterInject();
            } finally {
                long end_ = System.currentTimeMillis();
                long duration_ = (end_-start_);
                Log.i("ListBean", ("Exiting [protected void afterInject() ], duration in ms: "+ duration_));
            }
        } else {
            super.afterInject();
        }
    }

    /**
     * Reached only from afterSetContentView_, after the views are bound.
     */
    public void afterViews() {
        if (Log.isLoggable("ListBean", Log.INFO)) {
            long start_ = System.currentTimeMillis();
            Log.i("ListBean", "Entering [void afterViews() ]");
            try {
                super.afterViews();
            } finally {
                long end_ = System.currentTimeMillis();
                long duration_ = (end_-start_);
                Log.i("ListBean", ("Exiting [void afterViews() ], duration in ms: "+ duration_));
            }
        } else {
            super.afterViews();
        }
    }

    /**
     * Wired to btnRefresh in afterSetContentView_.
     */
    public void onRefreshClicked() {
        if (Log.isLoggable("ListBean", Log.INFO)) {
            long start_ = System.currentTimeMillis();
            Log.i("ListBean", "Entering [protected void onRefreshClicked() ]");
            try {
                super.onRefreshClicked();
            } finally {
                long end_ = System.currentTimeMillis();
                long duration_ = (end_-start_);
                Log.i("ListBean", ("Exiting [protected void onRefreshClicked() ], duration in ms: "+ duration_));
            }
        } else {
            super.onRefreshClicked();
        }
    }

    /**
     * Posts from one thread run in order on the one looper, so showList followed by showError runs
     * in that order.
     */
    public void showList() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("ListBean", Log.INFO)) {
                        long start_ = System.currentTimeMillis();
                        Log.i("ListBean", "Entering [public void showList() ]");
                        try {
                            ListBean_.super.showList();
                        } finally {
                            long end_ = System.currentTimeMillis();
                            long duration_ = (end_ - start_);
                            Log.i("ListBean", ("Exiting [public void showList() ], duration in ms: " + duration_));
                        }
                    } else {
                        ListBean_.super.showList();
                    }
                } catch (RuntimeException e) {
                    Log.e(("ListBean_"), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Unlike notifyAdapterPendingInUiThread, this runs synchronously on the caller's thread.
     */
    public void notifyAdapterPendable() {
        if (Log.isLoggable("ListBean", Log.INFO)) {
            long start_ = System.currentTimeMillis();
            Log.i("ListBean", "Entering [public void notifyAdapterPendable() ]");
            try {
                super.notifyAdapterPendable();
            } finally {
                long end_ = System.currentTimeMillis();
                long duration_ = (end_-start_);
                Log.i("ListBean", ("Exiting [public void notifyAdapterPendable() ], duration in ms: "+ duration_));
            }
        } else {
            super.notifyAdapterPendable();
        }
    }

    /**
     * Same posting and error handling as showEmpty.
     */
    public void showError() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("ListBean", Log.INFO)) {
                        long start_ = System.currentTimeMillis();
                        Log.i("ListBean", "Entering [public void showError() ]");
                        try {
                            ListBean_.super.showError();
                        } finally {
                            long end_ = System.currentTimeMillis();
                            long duration_ = (end_ - start_);
                            Log.i("ListBean", ("Exiting [public void showError() ], duration in ms: " + duration_));
                        }
                    } else {
                        ListBean_.super.showError();
                    }
                } catch (RuntimeException e) {
                    Log.e(("ListBean_"), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs ListBean's fetch on a BackgroundExecutor thread and returns at once; the boolean is
     * captured as a final copy. That thread is not handler_'s, so view work from the fetch belongs
     * in the posted methods such as fillAdapter.
     */
    public void fetchListInBackground(final boolean showWorkingIndicator) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("ListBean", Log.INFO)) {
                        long start_ = System.currentTimeMillis();
                        Log.i("ListBean", "Entering [public void fetchListInBackground(boolean) ]");
                        try {
                            ListBean_.super.fetchListInBackground(showWorkingIndicator);
                        } finally {
                            long end_ = System.currentTimeMillis();
                            long duration_ = (end_ - start_);
                            Log.i("ListBean", ("Exiting [public void fetchListInBackground(boolean) ], duration in ms: " + duration_));
                        }
                    } else {
                        ListBean_.super.fetchListInBackground(showWorkingIndicator);
                    }
                } catch (RuntimeException e) {
                    Log.e(("ListBean_"), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs on the caller's thread, unlike the posted fillAdapter and appendAdapter.
     */
    public void updateAdapterFromDatabase() {
        if (Log.isLoggable("ListBean", Log.INFO)) {
            long start_ = System.currentTimeMillis();
            Log.i("ListBean", "Entering [public void updateAdapterFromDatabase() ]");
            try {
                super.updateAdapterFromDatabase();
            } finally {
                long end_ = System.currentTimeMillis();
                long duration_ = (end_-start_);
                Log.i("ListBean", ("Exiting [public void updateAdapterFromDatabase() ], duration in ms: "+ duration_));
            }
        } else {
            super.updateAdapterFromDatabase();
        }
    }

    /**
     * Posted without the timing log. The runnable keeps a reference to result, not a copy, so
     * changes the caller makes before it runs are seen by ListBean.fillAdapter.
     */
    public void fillAdapter(final List<RemoteEntry> result) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ListBean_.super.fillAdapter(result);
                } catch (RuntimeException e) {
                    Log.e(("ListBean_"), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Posted in order with the other wrappers, so a fillAdapter posted earlier from the same
     * thread runs before this append.
     */
    public void appendAdapter(final List<RemoteEntry> result) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ListBean_.super.appendAdapter(result);
                } catch (RuntimeException e) {
                    Log.e(("ListBean_"), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}

/*
 * Subclass that injects the context, activity and delegate bean, wires the list's click listeners,
 * and wraps the traced methods with timing logs. The constructor runs init_, which fills the
 * fields and then calls afterInject. afterSetContentView_ must be called once the activity's
 * layout is set, because only then does it find R.id.list and route taps and long presses to the
 * handlers. Each traced method logs entry, exit and duration when INFO logging is on for the
 * "ListClickBean" tag; otherwise it just calls the parent.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.soltevo.android.R;
import com.soltevo.android.transfers.ui.TransferAdapter;

public final class ListClickBean_
    extends ListClickBean
{
    private Context context_;

    private ListClickBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // With a non-Activity context nothing is wired, because findViewById casts the context to
        // Activity.
        if (context_ instanceof Activity) {
            {
                AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.list));
                // If the list view is not found, no listener is attached and clicks never reach
                // the bean.
                if (view!= null) {
                    view.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                        public void onItemClick(AdapterView<?> adapterView_, View view, int position, long id) {
                            ListClickBean_.this.onListItemClick(position);
                        }

                    }
                    );
                }
            }
            {
                AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.list));
                if (view!= null) {
                    view.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {


                        public boolean onItemLongClick(AdapterView<?> adapterView_, View view, int position, long id) {
                            ListClickBean_.this.onListItemLongClick(position);
                            // Returning true consumes the long press, so the list does not also
                            // deliver a normal click for it.
                            return true;
                        }

                    }
                    );
                }
            }
            ((ActionItemClickDelegeteBean_)actionModeBean).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Throws ClassCastException when the context is not an Activity, which is why
        // afterSetContentView_ checks the type first.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        }
        // Each init_ creates a new delegate, so rebind replaces it as well.
        actionModeBean = ActionItemClickDelegeteBean_.getInstance_(context_);
        // afterInject runs last, after every field is set.
        afterInject();
    }

    public static ListClickBean_ getInstance_(Context context) {
        return new ListClickBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void onListItemClick(int position) {
        // Level 4 is Log.INFO. The check runs on every call, so the timing path follows the tag's
        // current log level.
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void onListItemClick(int) ]");
            try {
                super.onListItemClick(position);
            } finally {
                // Duration is computed in finally, so the exit line is logged even when the
                // handler throws. For example, a start of 1000 and an end of 1012 log 12 ms.
                long duration = (System.currentTimeMillis()-start);
                Log.i("ListClickBean", ("Exiting [protected void onListItemClick(int) ], duration in ms: "+ duration));
            }
        } else {
            super.onListItemClick(position);
        }
    }

    public void afterInject() {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void afterInject() ]");
            try {
                super.afterInject();
            } finally {
                long duration = (System.currentTimeMillis()-start);
                Log.i("ListClickBean", ("Exiting [protected void afterInject() ], duration in ms: "+ duration));
            }
        } else {
            super.afterInject();
        }
    }

    public void onListItemLongClick(int position) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void onListItemLongClick(int) ]");
            try {
                super.onListItemLongClick(position);
            } finally {
                long duration = (System.currentTimeMillis()-start);
                Log.i("ListClickBean", ("Exiting [protected void onListItemLongClick(int) ], duration in ms: "+ duration));
            }
        } else {
            super.onListItemLongClick(position);
        }
    }

    public void setAdapter(TransferAdapter adapter) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [public void setAdapter(com.soltevo.android.transfers.ui.TransferAdapter) ]");
            try {
                super.setAdapter(adapter);
            } finally {
                long duration = (System.currentTimeMillis()-start);
                Log.i("ListClickBean", ("Exiting [public void setAdapter(com.soltevo.android.transfers.ui.TransferAdapter) ], duration in ms: "+ duration));
            }
        } else {
            super.setAdapter(adapter);
        }
    }

    public void onActionItemClick(int itemId) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [public void onActionItemClick(int) ]");
            try {
                super.onActionItemClick(itemId);
            } finally {
                long duration = (System.currentTimeMillis()-start);
                Log.i("ListClickBean", ("Exiting [public void onActionItemClick(int) ], duration in ms: "+ duration));
            }
        } else {
            super.onActionItemClick(itemId);
        }
    }

}

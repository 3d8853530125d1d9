/*
 * Extends MainActivity and wires it up. Before the parent's onCreate runs, it fetches the backup
 * helper. Each setContentView call then looks up the views, prepares the helper and runs the
 * start-up steps in a fixed order. toast is moved onto the main thread and checkPromotionCode onto
 * a background thread. Request code 999 is routed to onPinResult, and IntentBuilder_ builds the
 * intent that starts this class.
 */
package com.soltevo.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.soltevo.android.localexport.LocalBackupHelper_;
import com.soltevo.android.ui.views.WorkingIndicatorView;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class MainActivity_
    extends MainActivity
{

    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so backupHelper is already set while MainActivity's own
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // setContentView is overridden below, so this call also runs afterSetContentView_.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        backupHelper = LocalBackupHelper_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // Lookups work only once a layout is set; a layout lacking one of these IDs leaves that
        // field null.
        workingIndicatorView1 = ((WorkingIndicatorView) findViewById(R.id.workingIndicatorView1));
        navigationDrawerContainer = ((View) findViewById(R.id.navigationDrawerContainer));
        lvNavDrawer = ((ListView) findViewById(R.id.left_drawer));
        navDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        ((LocalBackupHelper_) backupHelper).afterSetContentView_();
        // The field lookups and the helper's preparation come first, so these three calls run with
        // every view field assigned.
        showDiscountDialog();
        afterViews();
        setupSidemenu();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads do this, so setting content a second time repeats every lookup and
        // all three start-up calls.
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the parent first; code 999 is then also handed to onPinResult with
        // its result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  999 :
                MainActivity_.this.onPinResult(resultCode, data);
                break;
        }
    }

    @Override
    public void toast(final String msg) {
        // handler_ is bound to the thread that built the activity, which is the main thread. The
        // parent's toast therefore runs there whatever thread calls this, and the call returns
        // before the toast shows.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    MainActivity_.super.toast(msg);
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void checkPromotionCode() {
        // The parent's check runs on a background thread and this returns at once; runtime errors
        // are logged the same way.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    MainActivity_.super.checkPromotionCode();
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MainActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public MainActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}

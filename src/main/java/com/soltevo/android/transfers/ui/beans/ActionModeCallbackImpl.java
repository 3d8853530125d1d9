/*
 * Action mode callback that can swap its menu on request and forwards item clicks and the end of
 * the mode to a handler. changeLayout stores the wanted menu resource and invalidates the mode.
 * onPrepareActionMode then inflates that menu only if it differs from the one shown, tracked in
 * currentLayoutId.
 */
package com.soltevo.android.transfers.ui.beans;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.soltevo.android.R;

class ActionModeCallbackImpl implements ActionMode.Callback {

    interface IOnActionItemClickHandler {

        void onActionItemClick(int itemId);

        void onDestroyClicked();
    }

    private static final String LOG_TAG = ActionModeCallbackImpl.class
            .getSimpleName();

    /**
     * Receives the action item clicks and the destruction of the action mode.
     */
    private final IOnActionItemClickHandler handler;

    /**
     * Menu resource to show next; it starts as the transfer action menu.
     */
    private int nextLayoutId = R.menu.actionmode_fragment_transfer;

    /**
     * Menu resource currently inflated; 0 means none, which forces the next prepare to inflate.
     */
    private int currentLayoutId = 0;

    public ActionModeCallbackImpl(IOnActionItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (handler != null) {
            handler.onActionItemClick(item.getItemId());
        }

        // Returns false after forwarding, so the click is reported as not consumed here.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Reset so onPrepareActionMode inflates the menu for every new action mode, even when
        // nextLayoutId is unchanged.
        currentLayoutId = 0;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (handler != null) {
            handler.onDestroyClicked();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Example: after changeLayout with a new resource, prepare clears the menu, inflates it
        // and returns true so the menu is redrawn; a second prepare with no change returns false.
        if (currentLayoutId != nextLayoutId) {
            Log.i(LOG_TAG, "Layout requires to be changed.");
            MenuInflater inflater = mode.getMenuInflater();
            menu.clear();
            inflater.inflate(nextLayoutId, menu);
            currentLayoutId = nextLayoutId;
            return true;
        } else {
            Log.i(LOG_TAG, "Layout does not requires to be changed.");
            return false;
        }
    }

    public void changeLayout(ActionMode mode, int layoutId) {
        this.nextLayoutId = layoutId;
        Log.i(LOG_TAG, "Change ActionMode's layout.");
        // Invalidating makes the framework call onPrepareActionMode again, where the new menu is
        // inflated.
        mode.invalidate();
    }
}

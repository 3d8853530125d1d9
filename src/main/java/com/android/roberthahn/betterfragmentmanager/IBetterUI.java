/*
 * Declares UI helpers shared by the activity, fragment and dialog fragment classes: showing or
 * hiding dialogs by id, and typed view lookup.
 */
package com.android.roberthahn.betterfragmentmanager;

import android.view.View;

public interface IBetterUI {

    /**
     * Passing the same dialogId to hideDialog later finds and dismisses this dialog.
     */
    public abstract void showDialog(final BetterDialogFragment dialog, final int dialogId);

    public abstract void hideDialog(final int dialogId);

    public abstract <ViewType extends View> ViewType findView(View parent, int id);

    public abstract <ViewType extends View> ViewType findView(int id);

}

/*
 * Subclass that binds the select-all bean to a Context. It does not override execute, so execute
 * runs on the caller's thread.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class SelectAllBean_
    extends SelectAllBean
{
    private Context context_;

    private SelectAllBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) return;
    }

    public View findViewById(int id) {
        // Assumes an Activity context and throws ClassCastException otherwise.
        // afterSetContentView_ does nothing here beyond its type check.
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
    }

    public static SelectAllBean_ getInstance_(Context context) {
        return new SelectAllBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

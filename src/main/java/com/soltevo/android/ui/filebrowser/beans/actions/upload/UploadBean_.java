/*
 * Creates UploadBean instances bound to a Context. getInstance_ builds one, and init_ runs from
 * both the constructor and rebind. init_ fills the inherited activity field only when the context
 * is a BetterFragmentActivity. findViewById casts the context to Activity, so it throws
 * ClassCastException for any other context.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.upload;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;

public final class UploadBean_
    extends UploadBean
{

    private Context context_;

    private UploadBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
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
        if (context_ instanceof BetterFragmentActivity) {
            activity = ((BetterFragmentActivity) this.context_);
        }
    }

    public static UploadBean_ getInstance_(Context context) {
        return new UploadBean_(context);
    }

    /**
     * Swaps the context and reruns init_. If the new context is not a BetterFragmentActivity,
     * activity keeps its previous value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

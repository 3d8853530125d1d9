/*
 * Subclass of ActionItemClickDelegeteBean that holds the Android context and fills the inherited
 * activity and the three action beans. Instances come from getInstance_, and rebind repeats the
 * same wiring with a new context.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ActionItemClickDelegeteBean_
    extends ActionItemClickDelegeteBean
{

    private Context context_;

    private ActionItemClickDelegeteBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to the three child beans only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((CancelBean_) cancelBean).afterSetContentView_();
            ((RetryBean_) retryBean).afterSetContentView_();
            ((DeleteBean_) deleteBean).afterSetContentView_();
        }
    }

    /**
     * Casts the context to Activity for the lookup, so it needs an Activity context.
     */
    public View findViewById(int id) {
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
        // CancelBean_.getInstance_ builds a new object on each call, so rebind also replaces the
        // cancel bean.
        cancelBean = CancelBean_.getInstance_(context_);
        retryBean = RetryBean_.getInstance_(context_);
        deleteBean = DeleteBean_.getInstance_(context_);
    }

    public static ActionItemClickDelegeteBean_ getInstance_(Context context) {
        return new ActionItemClickDelegeteBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

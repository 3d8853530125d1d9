/*
 * Concrete AccountBackup that holds a Context; getInstance_ builds a new instance on every call
 * and rebind replaces the held context. findViewById casts that context to Activity, so it needs
 * an Activity-bound instance.
 */
package com.soltevo.android.onlinebackup.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AccountBackup_
        extends AccountBackup {

    private Context context_;

    private AccountBackup_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = (Activity) this.context_;
        }
    }

    /**
     * Nothing is cached: two calls give two separate instances, each with its own context.
     */
    public static AccountBackup_ getInstance_(Context context) {
        return new AccountBackup_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

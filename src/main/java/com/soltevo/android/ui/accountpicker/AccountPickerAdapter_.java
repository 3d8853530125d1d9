/*
 * Final subclass of AccountPickerAdapter created through getInstance_, which keeps the given
 * Context so that rebind can later replace it and findViewById can search the current Activity's
 * views.
 */
package com.soltevo.android.ui.accountpicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AccountPickerAdapter_
    extends AccountPickerAdapter
{


    private Context context_;

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private AccountPickerAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static AccountPickerAdapter_ getInstance_(Context context) {
        return new AccountPickerAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Requires context_ to be an Activity; any other Context makes this cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

}

/*
 * Fills the dialog's accountId and accountName fields from the fragment arguments before the
 * parent's onCreate runs, so the dialog's own setup already sees them. FragmentBuilder_ writes the
 * two values into a Bundle under the same keys that injectFragmentArguments_ reads back, and build
 * attaches that Bundle to a new instance. The parent alone provides the view; contentView_ only
 * keeps it so findViewById can search within it.
 */
package com.soltevo.android.providers.ui.addaccount;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ChooseActionDialog_
    extends ChooseActionDialog
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the argument fields are set when the parent uses
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ChooseActionDialog_.FragmentBuilder_ builder() {
        return new ChooseActionDialog_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves the field as it was, so a dialog built without accountId keeps
            // the parent's value for it.
            if (args_.containsKey("accountId")) {
                try {
                    // The builder stores a boxed Long, which this cast unboxes; any other type
                    // under the key throws ClassCastException, which is logged and leaves the
                    // field unchanged.
                    accountId = ((long) args_.get("accountId"));
                } catch (ClassCastException e) {
                    Log.e("ChooseActionDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("accountName")) {
                try {
                    // A null stored under the key passes the cast and sets accountName to null.
                    accountName = ((String) args_.get("accountName"));
                } catch (ClassCastException e) {
                    Log.e("ChooseActionDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ChooseActionDialog build() {
            ChooseActionDialog_ fragment_ = new ChooseActionDialog_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public ChooseActionDialog_.FragmentBuilder_ accountId(long accountId) {
            // Stored through putSerializable, so the reader above gets it back with Bundle.get and
            // casts it to long.
            args_.putSerializable("accountId", accountId);
            return this;
        }

        public ChooseActionDialog_.FragmentBuilder_ accountName(String accountName) {
            args_.putString("accountName", accountName);
            return this;
        }

    }
}

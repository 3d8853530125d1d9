/*
 * Extends UploadActivity. It copies the accountId and parentId extras into its fields, sets the
 * layout and then calls showUploadDialog. Extras are read before the parent's onCreate, and again
 * whenever setIntent replaces the intent. IntentBuilder_ writes the same two keys that
 * injectExtras_ reads.
 */
package com.soltevo.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

public final class UploadActivity_
    extends UploadActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are copied before super.onCreate, so both IDs hold their final values before the
        // layout or the dialog exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The overridden setContentView runs afterSetContentView_, so the dialog is shown during
        // onCreate, right after the layout is set.
        setContentView(R.layout.activity_upload);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    private void afterSetContentView_() {
        showUploadDialog();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload shows the dialog, so a second setContentView call would show it again.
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

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent with no extras leaves both fields at -1.
        if (extras_!= null) {
            if (extras_.containsKey("accountId")) {
                try {
                    // The cast fails for any type other than Long. For example, an Integer 5
                    // stored under accountId is logged and leaves accountId at its current value.
                    accountId = ((Long) extras_.get("accountId"));
                } catch (ClassCastException e) {
                    Log.e("UploadActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("parentId")) {
                try {
                    parentId = ((Long) extras_.get("parentId"));
                } catch (ClassCastException e) {
                    Log.e("UploadActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only keys present in the new intent overwrite their field; a missing key keeps the
        // previous value rather than going back to -1.
        injectExtras_();
    }

    public static UploadActivity_.IntentBuilder_ intent(Context context) {
        return new UploadActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, UploadActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public UploadActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public UploadActivity_.IntentBuilder_ accountId(Long accountId) {
            // The value is stored as a Long object, which is the type injectExtras_ casts to.
            intent_.putExtra("accountId", accountId);
            return this;
        }

        public UploadActivity_.IntentBuilder_ parentId(Long parentId) {
            intent_.putExtra("parentId", parentId);
            return this;
        }

    }

}

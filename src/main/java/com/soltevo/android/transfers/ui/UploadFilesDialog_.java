/*
 * Hands upload parameters to UploadFilesDialog through the fragment arguments. FragmentBuilder_
 * writes accountId, parentId and files into a Bundle, and build attaches it to a new instance.
 * injectFragmentArguments_ copies them back into the superclass fields during onCreate, before
 * super.onCreate runs. No views are bound, and onCreateView returns whatever the superclass
 * returns.
 */
package com.soltevo.android.transfers.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class UploadFilesDialog_
    extends UploadFilesDialog
{

    /**
     * Holds the superclass's view, which may be null; findViewById then returns null.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the superclass already sees accountId, parentId and files
        // there.
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // No fallback layout: a null from the superclass is passed on unchanged.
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

    public static UploadFilesDialog_.FragmentBuilder_ builder() {
        return new UploadFilesDialog_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("accountId")) {
                try {
                    // putSerializable stored a boxed Long, which this cast unboxes; a value of
                    // another type throws ClassCastException, which is logged, and the field keeps
                    // its default.
                    accountId = ((long) args_.get("accountId"));
                } catch (ClassCastException e) {
                    Log.e("UploadFilesDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("parentId")) {
                try {
                    parentId = ((long) args_.get("parentId"));
                } catch (ClassCastException e) {
                    Log.e("UploadFilesDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("files")) {
                try {
                    // The String[] is cast back; a missing key leaves files at its default, for
                    // example when the builder's files method was never called.
                    files = ((String[]) args_.get("files"));
                } catch (ClassCastException e) {
                    Log.e("UploadFilesDialog_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public UploadFilesDialog build() {
            UploadFilesDialog_ fragment_ = new UploadFilesDialog_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public UploadFilesDialog_.FragmentBuilder_ accountId(long accountId) {
            // The long is boxed to a Long for the Bundle; for example, accountId(5) stores Long 5,
            // which injectFragmentArguments_ reads back as 5.
            args_.putSerializable("accountId", accountId);
            return this;
        }

        public UploadFilesDialog_.FragmentBuilder_ parentId(long parentId) {
            args_.putSerializable("parentId", parentId);
            return this;
        }

        public UploadFilesDialog_.FragmentBuilder_ files(String[] files) {
            args_.putSerializable("files", files);
            return this;
        }

    }
}

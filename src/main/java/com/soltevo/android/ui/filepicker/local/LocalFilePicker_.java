/*
 * Passes a start folder and the cloudiiRestriction flag to LocalFilePicker as fragment arguments.
 * The builder stores folderPath as a String and cloudiiRestriction as a boxed Boolean. In
 * onCreate, before the superclass runs, injectFragmentArguments_ reads each key that is present
 * back into its field. The view is the superclass's own, and nothing is bound here.
 */
package com.soltevo.android.ui.filepicker.local;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class LocalFilePicker_
    extends LocalFilePicker
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are injected first, so the superclass's onCreate already sees folderPath and
        // cloudiiRestriction.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // May be null; unlike the list fragments, there is no layout to fall back on.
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

    public static LocalFilePicker_.FragmentBuilder_ builder() {
        return new LocalFilePicker_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is checked separately, so a builder that set only folderPath leaves
            // cloudiiRestriction at its default.
            if (args_.containsKey("folderPath")) {
                try {
                    folderPath = ((String) args_.get("folderPath"));
                } catch (ClassCastException e) {
                    Log.e("LocalFilePicker_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("cloudiiRestriction")) {
                try {
                    // A non-Boolean value throws ClassCastException, which is logged while the
                    // flag keeps its prior value.
                    cloudiiRestriction = ((boolean) args_.get("cloudiiRestriction"));
                } catch (ClassCastException e) {
                    Log.e("LocalFilePicker_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LocalFilePicker build() {
            LocalFilePicker_ fragment_ = new LocalFilePicker_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public LocalFilePicker_.FragmentBuilder_ folderPath(String folderPath) {
            // A null path is still stored, and the injection step then sets folderPath to null.
            args_.putString("folderPath", folderPath);
            return this;
        }

        public LocalFilePicker_.FragmentBuilder_ cloudiiRestriction(boolean cloudiiRestriction) {
            args_.putSerializable("cloudiiRestriction", cloudiiRestriction);
            return this;
        }

    }
}

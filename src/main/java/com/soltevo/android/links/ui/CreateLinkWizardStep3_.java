/*
 * Subclass of CreateLinkWizardStep3 that wires its views. onCreateView inflates
 * fragment_create_link_wizard_step3 only when the parent returns no view. onViewCreated then binds
 * cbIncludeSubfolders, cbDeleteFiles and spFileSizeLimit and calls afterViews. findViewById
 * searches contentView_, so nothing is found before onCreateView.
 */
package com.soltevo.android.links.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import com.soltevo.android.R;

public final class CreateLinkWizardStep3_
    extends CreateLinkWizardStep3
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        cbIncludeSubfolders = ((CheckBox) findViewById(R.id.cbIncludeSubfolders));
        cbDeleteFiles = ((CheckBox) findViewById(R.id.cbDeleteFiles));
        spFileSizeLimit = ((Spinner) findViewById(R.id.spFileSizeLimit));
        // Runs last, so afterViews sees all three fields bound; each is null if the layout lacks
        // its id.
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_create_link_wizard_step3, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the parent's onViewCreated, so the parent cannot use these fields
        // in that method.
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored the view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static CreateLinkWizardStep3_.FragmentBuilder_ builder() {
        return new CreateLinkWizardStep3_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The returned fragment carries an empty arguments Bundle, since the builder has no
         * setters.
         */
        public CreateLinkWizardStep3 build() {
            CreateLinkWizardStep3_ fragment_ = new CreateLinkWizardStep3_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}

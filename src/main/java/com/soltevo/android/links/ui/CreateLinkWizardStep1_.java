/*
 * Subclass of CreateLinkWizardStep1 that wires its views. onCreate first obtains
 * serviceAccountAdapter from AccountPickerAdapter_.getInstance_ and then runs the parent's
 * onCreate. onCreateView inflates fragment_create_link_wizard_step1 only when the parent returns
 * no view, and onViewCreated then binds etName, spAccount and spIntervall, runs the adapter's own
 * view setup and calls afterViews. findViewById searches contentView_, so nothing is found before
 * onCreateView.
 */
package com.soltevo.android.links.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import com.soltevo.android.R;
import com.soltevo.android.ui.accountpicker.AccountPickerAdapter_;

public final class CreateLinkWizardStep1_
    extends CreateLinkWizardStep1
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate, so the parent's onCreate can already use the adapter.
        serviceAccountAdapter = AccountPickerAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        etName = ((EditText) findViewById(R.id.etName));
        spAccount = ((Spinner) findViewById(R.id.spAccount));
        spIntervall = ((Spinner) findViewById(R.id.spIntervall));
        ((AccountPickerAdapter_) serviceAccountAdapter).afterSetContentView_();
        // Runs last, after all three fields are bound; any of them is null if the layout lacks its
        // id.
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_create_link_wizard_step1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

    public static CreateLinkWizardStep1_.FragmentBuilder_ builder() {
        return new CreateLinkWizardStep1_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public CreateLinkWizardStep1 build() {
            CreateLinkWizardStep1_ fragment_ = new CreateLinkWizardStep1_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}

/*
 * Subclass of CreateLinkWizard that wires its views and keeps its wizard state across recreation.
 * onCreate restores seven fields from the saved Bundle before the parent's onCreate runs, and
 * onSaveInstanceState writes the same seven keys. onCreateView inflates
 * fragment_create_link_wizard only when the parent returns no view. onViewCreated binds the three
 * buttons and viewPager, hooks each button to its click method and then calls afterViews.
 */
package com.soltevo.android.links.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.soltevo.android.R;

public final class CreateLinkWizard_
    extends CreateLinkWizard
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's onCreate already sees the restored values.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        btnNext = ((Button) findViewById(R.id.btnNext));
        btnPrevious = ((Button) findViewById(R.id.btnPrevious));
        btnSave = ((Button) findViewById(R.id.btnSave));
        // Each field is null if the layout lacks its id.
        viewPager = ((ViewPager) findViewById(R.id.viewPager));
        {
            View view = findViewById(R.id.btnNext);
            // A missing button is skipped quietly, leaving its action with no click listener.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onNextClicked();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.btnPrevious);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onPreviousClicked();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.btnSave);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onSaveClicked();
                    }
                });
            }
        }
        // Runs after every listener is set, so afterViews sees the buttons fully wired.
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_create_link_wizard, container, false);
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

    public static CreateLinkWizard_.FragmentBuilder_ builder() {
        return new CreateLinkWizard_.FragmentBuilder_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Each key must match the one read in restoreSavedInstanceState_; a key written under
        // another name reads back as 0 or null.
        bundle_.putLong("accountId", accountId);
        bundle_.putInt("directionIndex", directionIndex);
        bundle_.putInt("intervalIndex", intervalIndex);
        bundle_.putInt("fileSizeLimitIndex", fileSizeLimitIndex);
        bundle_.putString("localFolder", localFolder);
        bundle_.putString("name", name);
        bundle_.putLong("remoteFolder", remoteFolder);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no Bundle, and the fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        // A missing key reads as 0 for the numbers and null for the strings.
        accountId = savedInstanceState.getLong("accountId");
        directionIndex = savedInstanceState.getInt("directionIndex");
        intervalIndex = savedInstanceState.getInt("intervalIndex");
        fileSizeLimitIndex = savedInstanceState.getInt("fileSizeLimitIndex");
        localFolder = savedInstanceState.getString("localFolder");
        name = savedInstanceState.getString("name");
        remoteFolder = savedInstanceState.getLong("remoteFolder");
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
        public CreateLinkWizard build() {
            CreateLinkWizard_ fragment_ = new CreateLinkWizard_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}

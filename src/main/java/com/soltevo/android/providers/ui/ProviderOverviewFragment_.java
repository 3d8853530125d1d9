/*
 * Extends ProviderOverviewFragment by supplying its view, binding the grid field and routing grid
 * taps to onGridItemClicked. onCreateView keeps the root view in contentView_, inflating
 * fragment_provider_overview when the parent returns none; onViewCreated then binds the grid and
 * finally calls afterViews, so afterViews runs after grid is assigned. findViewById searches only
 * contentView_. builder() gives a FragmentBuilder_ that creates the fragment with an empty
 * argument Bundle.
 */
package com.soltevo.android.providers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import com.soltevo.android.R;

public final class ProviderOverviewFragment_
    extends ProviderOverviewFragment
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
        // Assigned even when the layout lacks R.id.grid, leaving grid null; only the listener step
        // below checks for that.
        grid = ((GridView) findViewById(R.id.grid));
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.grid));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the position is passed on; the row id and the clicked view are
                        // dropped.
                        onGridItemClicked(position);
                    }
                });
            }
        }
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's own view wins; fragment_provider_overview is inflated only when the parent
        // supplies none.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_provider_overview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Null until onCreateView has stored the root, so lookups made earlier find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ProviderOverviewFragment_.FragmentBuilder_ builder() {
        return new ProviderOverviewFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ProviderOverviewFragment build() {
            ProviderOverviewFragment_ fragment_ = new ProviderOverviewFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}

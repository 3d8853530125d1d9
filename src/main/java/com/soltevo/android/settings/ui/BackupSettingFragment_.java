/*
 * Extends BackupSettingFragment by injecting its backupFlow and backupHelper, providing its list
 * view, forwarding row taps to onSettingClicked and then calling buildAdapter. init_ fetches both
 * helpers for the fragment's activity before the parent's onCreate, so they are set by the time
 * the parent uses them. After the view exists, each helper gets its own afterSetContentView_ call
 * before buildAdapter runs. findViewById searches only contentView_, and FragmentBuilder_ creates
 * the fragment with an empty argument Bundle.
 */
package com.soltevo.android.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import com.soltevo.android.R;
import com.soltevo.android.localexport.LocalBackupHelper_;
import com.soltevo.android.onlinebackup.ui.OnlineBackupFlowControlBean_;

public final class BackupSettingFragment_
    extends BackupSettingFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity, so this depends on onCreate running while the fragment is attached to
        // its activity.
        backupFlow = OnlineBackupFlowControlBean_.getInstance_(getActivity());
        backupHelper = LocalBackupHelper_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        list = ((ListView) findViewById(R.id.list));
        {
            // Without R.id.list the listener is skipped, yet the helper calls and buildAdapter
            // below still run.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onSettingClicked(position);
                    }
                });
            }
        }
        ((OnlineBackupFlowControlBean_) backupFlow).afterSetContentView_();
        ((LocalBackupHelper_) backupHelper).afterSetContentView_();
        // Runs last, after list and both helpers have finished their view setup.
        buildAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_list is inflated only when the parent's onCreateView returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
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

    public static BackupSettingFragment_.FragmentBuilder_ builder() {
        return new BackupSettingFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public BackupSettingFragment build() {
            BackupSettingFragment_ fragment_ = new BackupSettingFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}

/*
 * Third wizard step, with two option checkboxes and a file size limit spinner. It keeps no state
 * and only reposts each change on the EventBus. A checkbox change is sent with the checkbox's view
 * id and its new state, and a spinner choice with its position in the size limit string array.
 */
package com.soltevo.android.links.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EFragment(R.layout.fragment_create_link_wizard_step3)
public class CreateLinkWizardStep3 extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

    @ViewById
    protected CheckBox cbIncludeSubfolders;

    @ViewById
    protected CheckBox cbDeleteFiles;

    @ViewById
    protected Spinner  spFileSizeLimit;

    @AfterViews
    protected void afterViews()
    {
        // The posted position indexes into this array's order.
        String[] someItems = getResources().getStringArray( R.array.synchronization_file_size_limit );
        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>( getActivity(), R.layout.row_simple_spinner,
                someItems );
        spFileSizeLimit.setAdapter( aAdapter );
        spFileSizeLimit.setOnItemSelectedListener( this );

        cbDeleteFiles.setOnCheckedChangeListener( this );
        cbIncludeSubfolders.setOnCheckedChangeListener( this );

    }

    @Override
    public void onCheckedChanged( CompoundButton pButtonView, boolean isChecked )
    {
        // The view id is the only thing that tells a receiver which of the two checkboxes changed.
        EventBus.getDefault().post( new LinkWizardCheckStateChangedEvent( pButtonView.getId(), isChecked ) );
    }

    @Override
    public void onItemSelected( AdapterView<?> pArg0, View pArg1, int pArg2, long pArg3 )
    {
        // Only the position is sent; the label text is not.
        EventBus.getDefault().post( new LinkWizardFileSizeLimitSelected( pArg2 ) );
    }

    @Override
    public void onNothingSelected( AdapterView<?> pArg0 )
    {
    }
}

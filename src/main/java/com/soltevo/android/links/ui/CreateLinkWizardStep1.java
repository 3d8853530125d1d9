/*
 * First wizard page, which collects the link name, the account and the sync interval. afterViews
 * fills the account spinner from the injected adapter and the interval spinner from the interval
 * string array, then listens for selection and text changes. Account selections and every name
 * edit are posted on the EventBus for CreateLinkWizard. The interval is not posted; the wizard
 * reads spIntervall directly when saving.
 */
package com.soltevo.android.links.ui;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.soltevo.android.R;
import com.soltevo.android.ui.accountpicker.AccountPickerAdapter;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EFragment(R.layout.fragment_create_link_wizard_step1)
public class CreateLinkWizardStep1
        extends Fragment
        implements AdapterView.OnItemSelectedListener, TextWatcher
{

    @ViewById
    protected EditText etName;
    @ViewById
    protected Spinner spAccount;
    /**
     * Protected so the wizard can read the selected position at save time and use it as an index
     * into its value array.
     */
    @ViewById
    protected Spinner spIntervall;
    @Bean
    protected AccountPickerAdapter serviceAccountAdapter;
    @AfterViews
    protected void afterViews()
    {
        spAccount.setAdapter(serviceAccountAdapter);
        spAccount.setOnItemSelectedListener(this);
        // Labels come from synchronization_intervall, while the wizard indexes
        // synchronization_intervall_value with the same position, so both arrays must keep the
        // same order and length.
        String[] intervalls = getResources().getStringArray(R.array.synchronization_intervall);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner,
                intervalls);
        spIntervall.setAdapter(adapter);
        etName.addTextChangedListener(this);
    }

    public long getAccountId()
    {
        // Asks the adapter for the row id at the current position instead of using the spinner's
        // getSelectedItemId.
        return serviceAccountAdapter.getItemId(spAccount.getSelectedItemPosition());
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Posts the row id the spinner passes in, which the wizard stores as accountId; a Spinner
        // also reports its initial selection once the adapter has rows.
        EventBus.getDefault().post(new LinkWizardAccountSelectedEvent(id));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Fires after every edit, including one that empties the field, so the wizard receives ""
        // and disables Next.
        EventBus.getDefault().post(new LinkWizardNameChanged(editable.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {

    }
}

/*
 * Builds the about screen as a list of setting rows and turns taps on those rows into actions.
 * buildAdapter runs once the list view is injected and adds the rows, and their order sets their
 * list positions. onSettingClicked flips a tapped row's checked flag and passes the row to
 * onCheckedChanged, the same callback the adapter fires when a row's checkbox changes.
 * onCheckedChanged switches on the row key to show a licenses dialog, compose an email or open a
 * web page, then redraws the list.
 */
package com.soltevo.android.settings.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_list)
public class AboutSettingFragment extends BaseFragment implements BaseSettingAdapter.OnCheckedClickedListener {

    /**
     * Rows are matched in onCheckedChanged by entry.getKey(), not by position, so each added row
     * needs its own key to reach its case.
     */
    public static final int KEY_VERSION = 1;
    public static final int KEY_LICENSE = 2;
    private static final int KEY_CHANGELOG = 3;
    private static final int KEY_REPORT = 4;
    private static final int KEY_DEVELOPER = 5;
    private static final int KEY_DESIGNER = 6;
    private static final int KEY_CONTACT = 7;

    @ViewById
    ListView list;
    private BaseSettingAdapter adapter;

    @AfterViews
    protected void buildAdapter() {
        // Passing this fragment as the listener routes checkbox changes inside row views to
        // onCheckedChanged.
        adapter = new BaseSettingAdapter(this, getActivity());

        // If the package lookup throws NameNotFoundException, the version row is never added and
        // every later row moves up one position.
        try {
            // The version resource is given as both title and description, but
            // setStringDescription replaces the description, because the adapter shows a string
            // description before a resource one.
            SettingEntryRow settingEntryRow = new SettingEntryRow(KEY_VERSION, R.string.setting_version, R.string.setting_version);
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            settingEntryRow.setStringDescription(version);
            // A disabled row is drawn grey, and the adapter's isEnabled makes the ListView treat
            // it as not clickable.
            settingEntryRow.setEnabled(false);
            adapter.add(settingEntryRow);
        } catch (PackageManager.NameNotFoundException e) {
        }
        adapter.add(new SettingEntryRow(KEY_LICENSE, R.string.setting_licenses));
        adapter.add(new SettingEntryRow(KEY_CONTACT, R.string.setting_contact, R.string.setting_contact_description));
        adapter.add(new SettingEntryRow(KEY_REPORT, R.string.setting_report_issue));
        adapter.add(new SettingEntryRow(KEY_DEVELOPER, R.string.setting_developer, R.string.setting_developer_name));
        adapter.add(new SettingEntryRow(KEY_DESIGNER, R.string.setting_designer, R.string.setting_designer_name));

        list.setAdapter(adapter);
        // Dividers are removed because each row draws its own alternating light or dark
        // background.
        list.setDivider(null);
        list.setDividerHeight(0);
        loadFromPreferences();
    }

    protected void loadFromPreferences() {
        SettingEntryRow onlineBackupEntry = (SettingEntryRow) adapter.getItemAt(0);

        // Redraws every row from the current SettingEntryRow state.
        adapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.list)
    public void onSettingClicked(final int position) {
        // The position comes from the ListView and matches the add order in buildAdapter; the flag
        // is flipped to mimic a checkbox tap before the shared handler runs.
        SettingEntryRow settingEntryRow = (SettingEntryRow) adapter.getItemAt(position);
        settingEntryRow.setChecked(!settingEntryRow.isChecked());
        onCheckedChanged(settingEntryRow);
    }

    @Override
    public void onCheckedChanged(SettingEntryRow entry) {
        // Keys with no case, such as the version row, do nothing except the redraw at the end.
        switch (entry.getKey()) {
            case KEY_LICENSE: {
                WebViewDialog dlg = new WebViewDialog();
                Bundle args = new Bundle();
                args.putString("page", "licenses.html");
                // getText returns a CharSequence; concatenating it with an empty string turns it
                // into the String that putString needs.
                args.putString("title", "" + getText(R.string.setting_licenses));
                dlg.setArguments(args);
                showDialog(dlg, 0);
                break;
            }
            case KEY_CONTACT: {
                sendContactEmail();
                break;
            }
            case KEY_REPORT: {
                sendReportIssueEmail();
                break;
            }
            case KEY_DEVELOPER: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example"));
                startActivity(browserIntent);
                break;
            }
            case KEY_DESIGNER: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://designer.example"));
                startActivity(browserIntent);
                break;
            }
        }
        // Redraws so that the checked flag flipped in onSettingClicked shows on screen.
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds an ACTION_SEND intent with a fixed recipient, a subject made of the app name and
     * versionName, and an empty body, and shows a chooser. Any exception while building or
     * starting it is caught, and then nothing appears.
     */
    private void sendContactEmail()
    {
        Intent emailIntent;
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cloudii " + version);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Contact Cloudii"));
        } catch (Exception e) {

        }
    }

    /**
     * Only NameNotFoundException is caught here; when it is thrown, no email is composed.
     */
    private void sendReportIssueEmail() {
        Intent emailIntent;
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            // Despite its name, this string becomes the body (EXTRA_TEXT), and the subject is set
            // separately. It starts with device details and then empty headings for the user to
            // fill in.
            String emailSubject = "";
            emailSubject = emailSubject + "Device: " + Build.MODEL + "\n";
            emailSubject = emailSubject + "Brand: " + Build.BRAND + "\n";
            emailSubject = emailSubject + "Manufacturer: " + Build.MANUFACTURER + "\n";
            // SDK_INT is the numeric API level; the double newline separates the device block from
            // the headings.
            emailSubject = emailSubject + "SDK: " + Build.VERSION.SDK_INT + "\n\n";
            emailSubject = emailSubject + "How to reproduce the problem:" + "\n\n\n";
            emailSubject = emailSubject + "Expected behavior:" + "\n\n\n";
            emailSubject = emailSubject + "Actual behavior:" + "\n\n\n";
            emailSubject = emailSubject + "Additional Information:" + "\n\n\n";


            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cloudii " + version + " [ISSUE]");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailSubject);
            startActivity(Intent.createChooser(emailIntent, "Report Issue"));
        } catch (PackageManager.NameNotFoundException e) {

        }
    }
}

/*
 * Once its views exist, shows the upload dialog for the account and parent folder that arrive as
 * intent extras, passing both IDs to the dialog's builder.
 */
package com.soltevo.android;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.transfers.ui.UploadFilesDialog_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

/**
 * Transparent host of the upload dialog; the dialog finishes it when it closes.
 */
@EActivity(R.layout.activity_upload)
public class UploadActivity extends BetterFragmentActivity {

    /**
     * Both IDs stay -1 when their extra is absent or not a Long.
     */
    @Extra
    long accountId = -1;

    @Extra
    long parentId = -1;

    @AfterViews
    protected void showUploadDialog() {
        showDialog(UploadFilesDialog_.builder().accountId(accountId).parentId(parentId).build(), 0);
    }
}

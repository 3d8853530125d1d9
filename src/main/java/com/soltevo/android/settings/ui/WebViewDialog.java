/*
 * Builds an alert dialog whose body is a WebView showing an asset page, with a single OK button
 * that closes it.
 */
package com.soltevo.android.settings.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.R;

/**
 * Shows a page that the app ships in its assets (argument "page") under the title in "title".
 */
public class WebViewDialog extends BetterDialogFragment {

    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Both page and title come from getArguments, so arguments must be set before the dialog
        // is built; page is a path relative to the assets folder.
        webView.loadUrl("file:///android_asset/" + getArguments().getString("page"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setView(webView)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }

    @Override
    public boolean onPositiveButtonClicked() {
        dismiss();
        return true;
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked() {
        return false;
    }

    @Override
    public boolean onListItemClicked(int itemPosition) {
        return false;
    }
}

/*
 * Redeems a promotion code. A click shows a progress dialog and hands the trimmed code to redeem
 * on a background thread. redeem queries Parse, records the use and chooses a message. onRedeemed
 * then dismisses the dialog and shows the message as a toast on the UI thread. progressDialog is
 * the state these three steps share.
 */
package com.soltevo.android.billing;

import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.onlinebackup.NoGoogleAccountsException;
import com.soltevo.android.onlinebackup.OnlineBackupBean;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Redeems a promotion code: a code that the backend holds as a PromotionCode and that nobody used
 * before is recorded as a UsedPromotionCode under the user's e-mail hash, which makes the user PRO
 * (the check in MainActivity finds it again on a new install).
 */
@EFragment(R.layout.fragment_enter_promo_code)
public class PromoCodeFragment extends BaseFragment {

    @ViewById
    EditText promoCode;

    @ViewById
    Button btnRedeem;

    private ProgressDialog progressDialog;

    @Click(R.id.btnRedeem)
    protected void onRedeemClicked() {
        // Indeterminate dialog; it is dismissed only in onRedeemed.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.redeeming_promotion_code), true);
        // The code is trimmed, so " ABC " looks up "ABC", and an all-blank entry becomes empty and
        // is rejected in redeem.
        redeem(promoCode.getText().toString().trim());
    }

    @Background
    protected void redeem(String code) {
        String message;
        try {
            // Fetched before any query, so a device without Google accounts gets its message
            // without Parse being asked.
            List<String> emails = OnlineBackupBean.getEmailsAsSha1Hashes(StartupApplication.getContext());
            ParseQuery codes = new ParseQuery("PromotionCode");
            codes.whereEqualTo("code", code);
            ParseQuery used = new ParseQuery("UsedPromotionCode");
            used.whereEqualTo("code", code);
            // An empty code skips the network entirely. Otherwise the code is invalid unless a
            // PromotionCode matches it exactly, and only then does the used-code query run.
            if (code.length() == 0 || codes.find().isEmpty()) {
                message = "This promotion code is not valid.";
            } else if (!used.find().isEmpty()) {
                message = "This promotion code has already been used.";
            } else {
                ParseObject usedCode = new ParseObject("UsedPromotionCode");
                usedCode.put("code", code);
                // Only the first e-mail hash is stored with the code.
                usedCode.put("email", emails.get(0));
                usedCode.save();
                // This is the preference that isPRO() reads, so the user counts as PRO from now
                // on; the side menu is then told to refresh.
                StartupApplication.getPref().boughtLicenseKey().put(true);
                EventBus.getDefault().post(new RefreshSideMenuEvent());
                message = getString(R.string.thank_you_for_purchasing_cloudii_pro);
            }
        } catch (NoGoogleAccountsException e) {
            message = getString(R.string.no_google_account_on_this_devices);
        } catch (ParseException e) {
            // A Parse failure in either query or in the save ends here; when the save fails, the
            // preference is left unset.
            message = getString(R.string.error_connection_problem);
        }
        // Each handled path sets message, so the dialog gets dismissed once per redeem call.
        onRedeemed(message);
    }

    @UiThread
    protected void onRedeemed(String message) {
        progressDialog.dismiss();
        Toast.makeText(StartupApplication.getContext(), message, Toast.LENGTH_LONG).show();
    }
}

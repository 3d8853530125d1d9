/*
 * Subclass of PromoCodeFragment that wires its views and threads. onCreateView inflates
 * fragment_enter_promo_code when the parent returns no view, and onViewCreated then binds
 * promoCode and btnRedeem and hooks the button to onRedeemClicked. redeem hands the parent's
 * redeem to BackgroundExecutor, and onRedeemed posts the parent's onRedeemed through handler_, so
 * the result comes back on the thread that created the fragment. contentView_ is the shared state:
 * findViewById searches it, so views can only be found after onCreateView has stored it.
 */
package com.soltevo.android.billing;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.soltevo.android.R;

public final class PromoCodeFragment_
    extends PromoCodeFragment
{

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment, normally the main thread.
     */
    private Handler handler_ = new Handler();

    private View contentView_;

    private void init_(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ has nothing to do here, but it runs before the parent's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each field stays null if the layout lacks that id, since findViewById then returns null.
        promoCode = ((EditText) findViewById(R.id.promoCode));
        btnRedeem = ((Button) findViewById(R.id.btnRedeem));
        {
            View view = findViewById(R.id.btnRedeem);
            // Without the button no click listener is set, and redeeming cannot start from the UI.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onRedeemClicked();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enter_promo_code, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after the parent's onViewCreated returns, so the parent cannot use
        // them inside that method.
        afterSetContentView_();
    }

    /**
     * Looks only inside this fragment's own view, and returns null before onCreateView has run.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static PromoCodeFragment_.FragmentBuilder_ builder() {
        return new PromoCodeFragment_.FragmentBuilder_();
    }

    @Override
    public void redeem(final String code) {
        // Returns at once; the parent's redeem runs later on a background thread, so its effects
        // are not visible when this call returns.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    PromoCodeFragment_.super.redeem(code);
                } catch (RuntimeException e) {
                    Log.e("PromoCodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void onRedeemed(final String message) {
        // Moves the parent's onRedeemed onto the handler's thread, so a background redeem can
        // report here safely for view access.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    PromoCodeFragment_.super.onRedeemed(message);
                } catch (RuntimeException e) {
                    Log.e("PromoCodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Makes a fragment with an arguments Bundle; there are no setters, so the Bundle stays empty.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public PromoCodeFragment build() {
            PromoCodeFragment_ fragment_ = new PromoCodeFragment_();
            // Arguments are set before the fragment is returned, which is before it is attached.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}

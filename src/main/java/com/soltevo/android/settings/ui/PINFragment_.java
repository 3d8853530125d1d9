/*
 * Prepares the PIN entry screen for its superclass in three stages. In onCreate, before the
 * superclass runs, it copies the pin string and the four mode flags (entering, creating,
 * deactivating, changing) from the argument Bundle into fields. When the view exists, it binds
 * four digit fields, ten digit buttons, buttonDelete, buttonEmpty and tvTitle, attaches click
 * handlers to the ten digit buttons and buttonDelete, and then calls afterViews. FragmentBuilder_
 * is the counterpart of the argument step: it writes the same keys that injectFragmentArguments_
 * reads.
 */
package com.soltevo.android.settings.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.soltevo.android.R;

public final class PINFragment_
    extends PINFragment
{

    /**
     * Set in onCreateView; findViewById returns null until then.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Arguments are read here, inside onCreate, so the fields are filled before super.onCreate
        // and well before afterViews.
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each lookup yields null if the layout lacks that id, and casting null succeeds, so a
        // missing view leaves its field null rather than failing.
        digit1 = ((EditText) findViewById(R.id.digit1));
        digit2 = ((EditText) findViewById(R.id.digit2));
        digit3 = ((EditText) findViewById(R.id.digit3));
        digit4 = ((EditText) findViewById(R.id.digit4));
        button0 = ((Button) findViewById(R.id.button0));
        button1 = ((Button) findViewById(R.id.button1));
        button2 = ((Button) findViewById(R.id.button2));
        button3 = ((Button) findViewById(R.id.button3));
        button4 = ((Button) findViewById(R.id.button4));
        button5 = ((Button) findViewById(R.id.button5));
        button6 = ((Button) findViewById(R.id.button6));
        button7 = ((Button) findViewById(R.id.button7));
        button8 = ((Button) findViewById(R.id.button8));
        button9 = ((Button) findViewById(R.id.button9));
        buttonDelete = ((Button) findViewById(R.id.buttonDelete));
        // buttonEmpty is bound but, unlike the other buttons, gets no click listener below.
        buttonEmpty = ((Button) findViewById(R.id.buttonEmpty));
        tvTitle = ((TextView) findViewById(R.id.tvTitle));
        {
            // Each block looks the view up again and attaches the listener only when it exists;
            // button0 maps to onButton0Click, button1 to onButton1Click, and so on through
            // button9.
            View view = findViewById(R.id.button0);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton0Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton1Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton2Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button3);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton3Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button4);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton4Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button5);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton5Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button6);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton6Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button7);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton7Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button8);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton8Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.button9);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButton9Click();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.buttonDelete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButtondeleteClick();
                    }
                });
            }
        }
        // Runs only after every field above is set and every listener is attached, so afterViews
        // can use them.
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to fragment_pin when the superclass returns no view; passing false leaves
            // attaching the view to the fragment framework.
            contentView_ = inflater.inflate(R.layout.fragment_pin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only inside contentView_, not the rest of the activity's views.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static PINFragment_.FragmentBuilder_ builder() {
        // Entry point for creating the fragment, since the builder's constructor is private.
        return new PINFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        // With no arguments at all, every field keeps its default value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // containsKey is true even for a key stored with a null value, so pin(null) sets pin
            // to null.
            if (args_.containsKey("pin")) {
                try {
                    // A non-String value throws ClassCastException, which is logged and leaves pin
                    // unchanged.
                    pin = ((String) args_.get("pin"));
                } catch (ClassCastException e) {
                    Log.e("PINFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("isEnteringPIN")) {
                try {
                    // The value comes back as an Object; the cast unboxes a Boolean, while any
                    // other type throws ClassCastException and the flag keeps its value. For
                    // example, isEnteringPIN(true) stores a boxed true, which unboxes here to
                    // true.
                    isEnteringPIN = ((boolean) args_.get("isEnteringPIN"));
                } catch (ClassCastException e) {
                    Log.e("PINFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("isCreatingPIN")) {
                try {
                    isCreatingPIN = ((boolean) args_.get("isCreatingPIN"));
                } catch (ClassCastException e) {
                    Log.e("PINFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("isDeactivatingPIN")) {
                try {
                    isDeactivatingPIN = ((boolean) args_.get("isDeactivatingPIN"));
                } catch (ClassCastException e) {
                    Log.e("PINFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            // The four flags are read independently; nothing here stops more than one of them from
            // being true.
            if (args_.containsKey("isChangingPIN")) {
                try {
                    isChangingPIN = ((boolean) args_.get("isChangingPIN"));
                } catch (ClassCastException e) {
                    Log.e("PINFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    public static class FragmentBuilder_ {

        /**
         * Collects arguments until build is called; each setter writes one key and returns the
         * builder for chaining.
         */
        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call makes a new PINFragment_ and gives it args_ as its arguments; keys that were
         * never set are absent, so the matching fields keep their defaults.
         */
        public PINFragment build() {
            PINFragment_ fragment_ = new PINFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public PINFragment_.FragmentBuilder_ pin(String pin) {
            // Stored with putString, which injectFragmentArguments_ reads back as a String.
            args_.putString("pin", pin);
            return this;
        }

        public PINFragment_.FragmentBuilder_ isEnteringPIN(boolean isEnteringPIN) {
            // putSerializable boxes the boolean to a Boolean, the type that the unboxing cast in
            // injectFragmentArguments_ expects.
            args_.putSerializable("isEnteringPIN", isEnteringPIN);
            return this;
        }

        public PINFragment_.FragmentBuilder_ isCreatingPIN(boolean isCreatingPIN) {
            args_.putSerializable("isCreatingPIN", isCreatingPIN);
            return this;
        }

        public PINFragment_.FragmentBuilder_ isDeactivatingPIN(boolean isDeactivatingPIN) {
            args_.putSerializable("isDeactivatingPIN", isDeactivatingPIN);
            return this;
        }

        public PINFragment_.FragmentBuilder_ isChangingPIN(boolean isChangingPIN) {
            // The flag setters use the same key names that the injection step checks, so a
            // mismatch in either place silently leaves a flag at its default.
            args_.putSerializable("isChangingPIN", isChangingPIN);
            return this;
        }

    }
}

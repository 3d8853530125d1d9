/*
 * A spinner that shows one fixed text item and reports taps to a listener instead of acting on
 * them itself. The text is set through setText and starts as "/". Each touch release calls the
 * listener, if one is set.
 */
package com.soltevo.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.soltevo.android.R;

public class SimpleSpinner extends Spinner implements View.OnTouchListener
{

    public interface ISimpleSpinnerListener
    {
        public void onSpinnerClicked(SimpleSpinner spinner);
    }

    private ISimpleSpinnerListener listener;

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public SimpleSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SimpleSpinner(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        setOnTouchListener(this);
        setText("/");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Returning true below consumes every touch event, so the spinner's own touch handling
        // never sees them; only the release reaches the listener.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if(listener != null)
            {
                listener.onSpinnerClicked(this);
            }
        }
        return true;
    }

    public void setListener(ISimpleSpinnerListener listener)
    {
        this.listener = listener;
    }

    public void setText(String text)
    {
        // Each call replaces the adapter with a new one-item adapter built on row_simple_spinner.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.row_simple_spinner, new String[] {text});
        setAdapter(arrayAdapter);
    }

}

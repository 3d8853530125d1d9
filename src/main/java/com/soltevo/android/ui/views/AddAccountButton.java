/*
 * A button drawn entirely by its own onDraw: a white frame, an inner rectangle in the provider
 * colour, and the button text centred in white. It keeps its own pressed flag from touch events
 * and lightens the fill when not pressed. It redraws whenever that flag or the provider colour
 * changes.
 */
package com.soltevo.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.branero.androidutils.Misc;
import com.soltevo.android.Utils;

public class AddAccountButton extends Button
{

    Paint mPaint;
    private Rect canvasRect, providerColorRect;
    private int widthSize, heightSize, borderThickness;
    /**
     * Set on touch-down and cleared on up, cancel, outside or hover-exit; only onDraw reads it.
     */
    private boolean pressed;
    /**
     * 0 is fully transparent, so until setProviderColor is called the inner rectangle shows the
     * white beneath it.
     */
    private int providerColor = 0;
    public AddAccountButton(final Context context)
    {
        this(context, null);
    }

    public AddAccountButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
        setWillNotDraw(false);
    }

    public AddAccountButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        // Sizes are read from the canvas on every draw, so the rectangles built in init are
        // replaced here.
        widthSize = canvas.getWidth();
        heightSize = canvas.getHeight();
        canvas.drawColor(Color.WHITE);

        // Inset by borderThickness on every side, which leaves a white frame 1.5 dp wide.
        providerColorRect.set(borderThickness, borderThickness, widthSize - borderThickness, heightSize - borderThickness);
        canvasRect.set(0, 0, widthSize, heightSize);

        mPaint.setColor(getProviderColor());
        // The layout preview uses blue so the shape is visible without a provider colour.
        if(isInEditMode())
        {
            mPaint.setColor(Color.BLUE);
        }

        canvas.drawRect(providerColorRect, mPaint);

        // When the button is not pressed, a translucent white layer goes over the colour, so
        // pressing shows the colour at full strength.
        if(!pressed)
        {
            mPaint.setColor(Color.parseColor("#44FFFFFF"));
            canvas.drawRect(providerColorRect, mPaint);
        }

        mPaint.setColor(Color.WHITE);
        // The baseline moves down by half the text height, which centres the text vertically.
        // bounds is measured only in init, with the text present at construction.
        canvas.drawText("" + getText(), canvasRect.centerX(), canvasRect.centerY()+(bounds.height() / 2.0f), mPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pressed = true;
            invalidate();
        }
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            pressed = false;
            invalidate();
        }
        if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
        {
            pressed = false;
            invalidate();
        }
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            pressed = false;
            invalidate();
        }
        if(event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            pressed = false;
            invalidate();
        }
        // The pressed flag only affects drawing; the event still goes to Button for click
        // handling.
        return super.onTouchEvent(event);
    }

    private void init(final Context context)
    {
        borderThickness = (int) Misc.convertDpToPixel(1.5f, context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(Misc.convertDpToPixel(15, context));
        mPaint.setTextAlign(Paint.Align.CENTER);

        if(!isInEditMode())
        {
            mPaint.setTypeface(Utils.getFont(Utils.Font.BOLD));
            this.setTypeface(Utils.getFont(Utils.Font.BOLD));
            this.setTextSize(15);
        }

        mPaint.getTextBounds("" + getText(), 0, getText().length(), bounds);

        providerColorRect = new Rect(borderThickness, borderThickness, heightSize - borderThickness, widthSize - borderThickness);
        canvasRect = new Rect(0, 0, heightSize, widthSize);
    }

    public int getProviderColor()
    {
        return providerColor;
    }

    public void setProviderColor(int providerColor)
    {
        this.providerColor = providerColor;
        invalidate();
    }

    /**
     * Field initialisers run before any constructor body, so this already exists when init fills
     * it.
     */
    private final Rect bounds           = new Rect();

}

/*
 * Draws a horizontal progress bar with a label above it. The filled part is a nine-patch stretched
 * to the progress fraction of the width, the rest is a background nine-patch, and the label
 * follows the right edge of the fill. init loads the paint, the drawables and a first text
 * measurement. onMeasure reserves room for that text, and onDraw re-measures the current text and
 * lays out both bars beneath it.
 */
package com.soltevo.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.branero.androidutils.Misc;
import com.soltevo.android.R;
import com.soltevo.android.Utils;

public class AccountProgressBar extends ProgressBar
{

    float viewWidth, viewHeight, centerX = viewWidth / 2, centerY = viewHeight / 2, extRadius = viewWidth / 2;
    Paint  mPaint;
    private int heightSize     = 0, widthSize;
    private int textPadding, margin;
    private Bitmap icon;
    private NinePatchDrawable activeNinePatch, bacgroundNinePatch;
    private final Rect activeNinePatchBounds     = new Rect(0, 0, 0, 0);
    private final Rect backgroundNinePatchBounds = new Rect(0, 0, 0, 0);
    /**
     * Shared by onMeasure and onDraw. onDraw rewrites it with the current label, so the next
     * measure uses that label's height.
     */
    private final Rect         textBounds        = new Rect();
    private       String       text              = "0 MB";
    private       Paint.FontMetrics  fontMetrics;

    public AccountProgressBar(final Context context)
    {
        this(context, null);
    }

    public AccountProgressBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
        setWillNotDraw(false);
        setMax(100);
        setProgress(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height is the 15.5 dp bar plus the label height plus the 7 dp gap; the width is taken as
        // offered, whatever the spec mode.
        heightSize = (int) Misc.convertDpToPixel(15.5f, getContext()) + textBounds.height() + margin;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A fraction of max. For example, progress 25 of max 100 on a 400 px width gives a fill of
        // 100 px.
        final double progress = (double) getProgress() / (double) getMax();
        int drawWidth = (int) ((double) widthSize * progress);

        // The icon is used here only for its width, which is the fill's minimum, so even zero
        // progress shows a fill as wide as the icon.
        if(drawWidth < icon.getWidth())
        { //Make sure we always draw the icon.
            drawWidth = icon.getWidth();
        }

        mPaint.getTextBounds(getText(), 0, getText().length(), textBounds);
        activeNinePatchBounds.set(0, textBounds.height() + margin, drawWidth, heightSize);
        activeNinePatch.setBounds(activeNinePatchBounds);
        activeNinePatch.draw(canvas);

        backgroundNinePatchBounds.set(drawWidth, textBounds.height() + margin, widthSize, heightSize);
        bacgroundNinePatch.setBounds(backgroundNinePatchBounds);
        bacgroundNinePatch.draw(canvas);

        // The label is centred 8 dp left of the fill edge. If half its width would cross the left
        // edge it is left-aligned 3 dp in; if it would cross the right edge it is right-aligned 3
        // dp from the end.
        int x = drawWidth - textPadding;
        if(x - textBounds.width() / 2 < 0)
        {
            x = (int) Misc.convertDpToPixel(3f, getContext());
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
        else if(textBounds.width() / 2 + x > widthSize)
        {
            x = (int) (widthSize - Misc.convertDpToPixel(3f, getContext()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
        }
        // The baseline sits at the label's own height, so the text fits in the band above the
        // bars.
        canvas.drawText(getText(), x, textBounds.height(), mPaint);
        // Restored so the next draw starts from centred alignment.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setProgress(int progress)
    {
        super.setProgress(progress);
        invalidate();
    }

    private void init(final Context context)
    {
        textPadding = (int) Misc.convertDpToPixel(8f, context);
        margin = (int) Misc.convertDpToPixel(7f, context);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#2b2d36"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(Misc.convertDpToPixel(14.5f, context));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(Utils.getFont(Utils.Font.BOLD));

        // Measures a sample label so that onMeasure has a height before the first draw.
        mPaint.getTextBounds("1024 MB", 0, "1024 MB".length() - 1, textBounds);
        fontMetrics = mPaint.getFontMetrics();

        activeNinePatch = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.progress_custom);
        bacgroundNinePatch = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.progress_custom_background);
        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.progress);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        // Null or blank text falls back to 0 MB. The text is only stored, and it appears at the
        // next redraw, such as the one setProgress requests.
        this.text = text == null || text.trim().length() == 0 ? "0 MB" : text;
    }
}

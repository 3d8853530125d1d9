/*
 * A button that uses the app's bold typeface from Utils.getFont, applied the same way in each of
 * its three constructors.
 */
package com.soltevo.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.soltevo.android.Utils;

public class BoldButton extends Button
{

    public BoldButton(Context context)
    {
        super(context);
        // Skipped in the layout editor preview, which keeps the default typeface and never calls
        // Utils.getFont.
        if(!isInEditMode())
        {
            setTypeface(Utils.getFont(Utils.Font.BOLD));
        }
    }

    public BoldButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(!isInEditMode())
        {
            setTypeface(Utils.getFont(Utils.Font.BOLD));
        }
    }

    public BoldButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if(!isInEditMode())
        {
            setTypeface(Utils.getFont(Utils.Font.BOLD));
        }
    }
}

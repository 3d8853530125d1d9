/*
 * An edit field that uses the app's light typeface from Utils.getFont, applied the same way in
 * each of its three constructors.
 */
package com.soltevo.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.soltevo.android.Utils;

public class LightEditText extends EditText
{

    public LightEditText(Context context)
    {
        super(context);
        // Skipped in the layout editor preview, which keeps the default typeface and never calls
        // Utils.getFont.
        if(!isInEditMode())
        {
            setTypeface(Utils.getFont(Utils.Font.LIGHT));
        }
    }

    public LightEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(!isInEditMode())
        {
            setTypeface(Utils.getFont(Utils.Font.LIGHT));
        }
    }

    public LightEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if(!isInEditMode())
        {
            setTypeface(Utils.getFont(Utils.Font.LIGHT));
        }
    }
}

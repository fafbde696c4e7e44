/*
 * Button that, outside edit mode, swaps its font for the typeface held by the application object,
 * so buttons built in code or inflated from XML share one font. Each constructor lets the platform
 * apply attributes and styles first, then calls setupButtons; in edit mode, as in a layout
 * preview, this step is skipped and the default font stays.
 */
package com.galtaria.anif.plus.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.galtaria.anif.plus.utils.MyApplication;

public class C_Button extends Button {
    public C_Button(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    public C_Button(Context context) {
        super(context);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    public C_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    public C_Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    /**
     * The application context must be a MyApplication, or the cast fails when the button is built.
     */
    private void setupButtons() {
        Typeface typeface = ((MyApplication) getContext().getApplicationContext()).getTypeface();
        setTypeface(typeface);
    }
}

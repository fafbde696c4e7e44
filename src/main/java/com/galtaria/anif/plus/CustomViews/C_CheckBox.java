/*
 * Check box whose label uses the application-wide typeface instead of the theme font. Each of the
 * four constructors runs the platform setup first, so XML attributes are already applied, and then
 * calls setupFonts unless the view is in edit mode, where the default font is kept.
 */
package com.galtaria.anif.plus.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.galtaria.anif.plus.utils.MyApplication;

@SuppressLint("AppCompatCustomView")
public class C_CheckBox extends CheckBox{


    public C_CheckBox(Context context) {
        super(context);
        if (!isInEditMode()) {
            setupFonts();
        }
    }

    public C_CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupFonts();
        }
    }

    public C_CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setupFonts();
        }
    }

    public C_CheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            setupFonts();
        }
    }

    /**
     * Reads the font from MyApplication at construction time; an application of any other class
     * makes this cast fail.
     */
    private void setupFonts() {
        Typeface typeface = ((MyApplication) getContext().getApplicationContext()).getTypeface();
        setTypeface(typeface);
    }
}

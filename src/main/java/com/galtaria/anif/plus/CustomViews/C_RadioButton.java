/*
 * Radio button whose text font is replaced by the typeface held by MyApplication once the platform
 * constructor has finished. Every constructor ends in setupButtons unless isInEditMode is true, so
 * a layout preview skips the cast to the application class.
 */
package com.galtaria.anif.plus.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.galtaria.anif.plus.utils.MyApplication;

public class C_RadioButton extends RadioButton{


    public C_RadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    public C_RadioButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    public C_RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    public C_RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setupButtons();
        }
    }

    /**
     * Called once per radio button created, each time asking the application object for its
     * typeface.
     */
    private void setupButtons() {
        Typeface typeface = ((MyApplication) getContext().getApplicationContext()).getTypeface();
        setTypeface(typeface);
    }
}

/*
 * Text input field that takes its typeface from MyApplication, the same source the other custom
 * widgets here read, so typed text matches labels and buttons. All constructors delegate to
 * EditText and then call setupEditTexts, except in edit mode, where no font change is made.
 */
package com.galtaria.anif.plus.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galtaria.anif.plus.utils.MyApplication;

@SuppressLint("AppCompatCustomView")
public class C_EditText extends EditText {

    public C_EditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            setupEditTexts();
        }
    }

    public C_EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupEditTexts();
        }
    }

    public C_EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setupEditTexts();
        }
    }

    public C_EditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            setupEditTexts();
        }
    }

    /**
     * Runs after super has applied attributes, so this font overrides any typeface or fontFamily
     * given in the layout XML.
     */
    private void setupEditTexts() {
        Typeface typeface = ((MyApplication) getContext().getApplicationContext()).getTypeface();
        setTypeface(typeface);
    }
}

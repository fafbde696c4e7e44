/*
 * Text label drawn in the shared typeface from MyApplication.getTypeface. The four constructors
 * mirror those of TextView, and each calls setupTextViews after super, skipped in edit mode.
 */
package com.galtaria.anif.plus.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galtaria.anif.plus.utils.MyApplication;

@SuppressLint("AppCompatCustomView")
public class C_TextView extends TextView{
    public C_TextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()){
            setupTextViews();
        }
    }

    public C_TextView(Context context) {
        super(context);
        if (!isInEditMode()){
            setupTextViews();
        }
    }

    public C_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
            setupTextViews();
        }
    }

    public C_TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()){
            setupTextViews();
        }
    }

    /**
     * Applied after super has read the XML attributes, so it wins over any font set in the layout.
     */
    private void setupTextViews() {
        Typeface typeface = ((MyApplication) getContext().getApplicationContext()).getTypeface();
        setTypeface(typeface);
    }
}

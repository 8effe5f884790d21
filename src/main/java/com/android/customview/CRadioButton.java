/*
 * A RadioButton that sets the regular typeface from each constructor. On SDK levels below
 * JELLY_BEAN_MR1 it also pads its label with eight leading spaces. setTextMy applies the same
 * padding rule to text set later, so callers should use it instead of setText to keep labels
 * aligned.
 */
package com.android.customview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.android.picture2clock.util.ClockUtils;

public class CRadioButton extends RadioButton {
    public CRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public CRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CRadioButton(Context context) {
        super(context);
        applyFont();
    }

    public void applyFont() {
        if (isInEditMode()) return;
        try {
            setTypeface(ClockUtils.loadRegularFont(getContext()));
            // The padding is added to the current text, so each further applyFont call on an old
            // SDK adds another eight spaces.
            if (ClockUtils.getSdkVersion(getContext()) < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setText("        " + getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextMy(CharSequence text) {
        if (ClockUtils.getSdkVersion(getContext()) < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setText("        " + text);
        } else {
            setText(text);
        }
    }
}

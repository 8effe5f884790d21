/*
 * A TextView that sets the regular typeface, loaded through ClockUtils, from each of its three
 * constructors. It differs from the bold variant only in which font it loads.
 */
package com.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.picture2clock.util.ClockUtils;

public class CTextView extends TextView {
    public CTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CTextView(Context context) {
        super(context);
        applyFont();
    }

    public void applyFont() {
        // Layout-editor previews skip font loading; load errors are printed and swallowed.
        if (isInEditMode()) return;
        try {
            setTypeface(ClockUtils.loadRegularFont(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * A TextView that sets a bold typeface, loaded through ClockUtils, from each of its three
 * constructors.
 */
package com.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.picture2clock.util.ClockUtils;

public class CBTextView extends TextView {
    public CBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public CBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CBTextView(Context context) {
        super(context);
        applyFont();
    }

    public void applyFont() {
        // The layout editor skips font loading. If the font fails to load, the error is printed
        // and the view keeps its default typeface.
        if (isInEditMode()) return;
        try {
            setTypeface(ClockUtils.loadBoldFont(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

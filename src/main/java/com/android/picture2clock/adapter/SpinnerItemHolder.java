/*
 * Caches a spinner row's label so recycled rows skip the view lookup.
 */
package com.android.picture2clock.adapter;

import android.widget.TextView;

public class SpinnerItemHolder {

    final SpinnerItemAdapter adapter;

    TextView label;

    public SpinnerItemHolder(SpinnerItemAdapter adapter) {
        this.adapter = adapter;
    }
}

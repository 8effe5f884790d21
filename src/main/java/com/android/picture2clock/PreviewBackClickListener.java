/*
 * Passes the preview's back button to onBackPressed, so leaving by the button runs exactly the
 * code the system Back key runs, including any override.
 */
package com.android.picture2clock;

import android.view.View;

/**
 * The back button on the preview screen behaves like the system Back key.
 */
class PreviewBackClickListener implements View.OnClickListener {

    final PreviewAnalogActivity previewActivity;

    PreviewBackClickListener(PreviewAnalogActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void onClick(View v) {
        previewActivity.onBackPressed();
    }
}

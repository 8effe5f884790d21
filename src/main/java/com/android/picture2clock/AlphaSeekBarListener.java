/*
 * Turns the opacity seek bar's position into clockData.fontOpacity and applies that value at once
 * to every clock text and hand view of the preview. The range values (progressOffset, progressMin,
 * progressMax, opacityMin, opacityMax) and the views all come from the preview activity, so the
 * listener keeps no state besides that reference.
 */
package com.android.picture2clock;

import android.widget.SeekBar;

import com.android.picture2clock.util.Logger;

/**
 * Maps seek bar progress back to fontOpacity, the inverse of applyClockLayout, and applies it to
 * the views applyClockLayout gives fontOpacity.
 */
class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * The preview whose range fields, clockData and views are read or written on every change.
     */
    final PreviewAnalogActivity previewActivity;

    AlphaSeekBarListener(PreviewAnalogActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 50 plus progressOffset gives 60, which maps to 0.6.
        float fontOpacity = (progress + previewActivity.progressOffset - previewActivity.progressMin)
                / (previewActivity.progressMax - previewActivity.progressMin)
                * (previewActivity.opacityMax - previewActivity.opacityMin) + previewActivity.opacityMin;
        Logger.logInfo(previewActivity.logTag, "progress:" + progress);
        Logger.logInfo(previewActivity.logTag, "fontOpacity:" + fontOpacity);

        // fromUser is not checked, so a change made in code also writes clockData; that field is
        // what SaveClockClickListener later saves, while the setAlpha calls only change what is
        // shown.
        previewActivity.clockData.fontOpacity = fontOpacity;
        previewActivity.clock1Alpha.setAlpha(fontOpacity);
        previewActivity.clock2Alpha.setAlpha(fontOpacity);
        previewActivity.clock3Date.setAlpha(fontOpacity);
        previewActivity.clock3Time.setAlpha(fontOpacity);
        previewActivity.clock4Date.setAlpha(fontOpacity);
        previewActivity.clock4Time.setAlpha(fontOpacity);
        previewActivity.clock5Date.setAlpha(fontOpacity);
        previewActivity.clock5Time.setAlpha(fontOpacity);
    }

    /**
     * Nothing happens when a touch starts or ends; each change is applied as it arrives in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Receives the result of an image load from the Universal Image Loader library and puts the loaded
 * bitmap into the analog clock home-screen widgets. The constructor fixes the owning service and a
 * layout type. When loading completes, the layout type picks which background image view gets the
 * bitmap. Then each widget size whose "active" preference is set gets a fresh RemoteViews for its
 * layout, which is handed to the service's setWidgetBitmap together with the widget class. The
 * start, failure and cancel callbacks do nothing.
 */
package com.android.picture2clock.services;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.widget.AnalogClockWidget_2x2;
import com.android.picture2clock.widget.AnalogClockWidget_3x3;
import com.android.picture2clock.widget.AnalogClockWidget_4x4;
import com.android.picture2clock.widget.AnalogClockWidget_5x5;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hu.ngbs.picture2clock.R;

class AnalogClockBitmapListener implements ImageLoadingListener {

    AnalogClockBitmapListener(TimerTickAnalogClockService service, int layoutType) {
        this.service = service;
        this.layoutType = layoutType;
    }

    /**
     * Supplies the context for the preference checks and the package name for each RemoteViews,
     * and performs the actual widget update.
     */
    final TimerTickAnalogClockService service;
    final int layoutType;

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        //can be null!
        if (bitmap != null) {
            // Only a starting value: every switch branch, the default included, overwrites it, so
            // 0 never reaches setWidgetBitmap.
            int idLayer = 0;

            // Layout 1 uses the clock1 background layer; 2 and any other value use the clock2 layer.
            switch (layoutType){
                case 1:{
                    idLayer = R.id.widget_img_clock1_bg;
                    break;
                }
                case 2:{
                    idLayer = R.id.widget_img_clock2_bg;
                    break;
                }
                default:{
                    idLayer = R.id.widget_img_clock2_bg;
                    break;
                }
            }

            //2×2
            if (ClockUtils.getBooleanPref(service.getApplicationContext(), "widget_active_2x2", false)) {
                // Each size gets its own RemoteViews because each inflates a different layout; all
                // four share the same bitmap and layer id. A preference that was never stored
                // counts as false, so that size is skipped.
                RemoteViews views2x2 = new RemoteViews(service.appContext.getPackageName(), R.layout.widget_clock_2x2);
                service.setWidgetBitmap(idLayer, bitmap, views2x2, AnalogClockWidget_2x2.class);
            }

            //3×3
            if (ClockUtils.getBooleanPref(service.getApplicationContext(), "widget_active_3x3", false)) {
                RemoteViews views3x3 = new RemoteViews(service.appContext.getPackageName(), R.layout.widget_clock_3x3);
                service.setWidgetBitmap(idLayer, bitmap, views3x3, AnalogClockWidget_3x3.class);
            }

            //4×4
            if (ClockUtils.getBooleanPref(service.getApplicationContext(), "widget_active_4x4", false)) {
                RemoteViews views4x4 = new RemoteViews(service.appContext.getPackageName(), R.layout.widget_clock_4x4);
                service.setWidgetBitmap(idLayer, bitmap, views4x4, AnalogClockWidget_4x4.class);
            }

            //5×5
            if (ClockUtils.getBooleanPref(service.getApplicationContext(), "widget_active_5x5", false)) {
                RemoteViews views5x5 = new RemoteViews(service.appContext.getPackageName(), R.layout.widget_clock_5x5);
                service.setWidgetBitmap(idLayer, bitmap, views5x5, AnalogClockWidget_5x5.class);
            }
        }
    }

    /**
     * A failed load sets no bitmap and reports nothing, so the widgets keep the background they
     * already had.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason reason) {

    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}

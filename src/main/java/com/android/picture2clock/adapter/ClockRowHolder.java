/*
 * Holds the views of one preview row. PreviewClockAdapter looks them up once when it inflates the
 * row and keeps the holder in the row's tag. The views are grouped by clock layout: analog layouts
 * 1 and 2 have a second-hand image and an alpha image, and digital layouts 3 to 5 have AM/PM, date
 * and time texts.
 */
package com.android.picture2clock.adapter;

import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClockRowHolder {

    final PreviewClockAdapter adapter;

    public FrameLayout checkLayout;

    /**
     * All five backgrounds are cleared on every bind, before the chosen layout's image is loaded.
     */
    public ImageView clock1Background;
    public ImageView clock2Background;
    public ImageView clock3Background;
    public ImageView clock4Background;
    public ImageView clock5Background;

    public LinearLayout clock1Layout;
    public AnalogClock analogClock1;
    public ImageView clock1Second;
    public ImageView clock1Alpha;

    public LinearLayout clock2Layout;
    public AnalogClock analogClock2;
    public ImageView clock2Second;
    public ImageView clock2Alpha;

    public LinearLayout clock3Layout;
    public TextView clock3AmPm;
    public TextView clock3Date;
    public TextView clock3Time;

    public LinearLayout clock4Layout;
    public TextView clock4AmPm;
    public TextView clock4Date;
    public TextView clock4Time;

    public LinearLayout clock5Layout;
    public TextView clock5AmPm;
    public TextView clock5Date;
    public TextView clock5Time;

    public ClockRowHolder(PreviewClockAdapter adapter) {
        this.adapter = adapter;
    }

}

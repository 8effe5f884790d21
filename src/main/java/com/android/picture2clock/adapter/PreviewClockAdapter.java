/*
 * Turns a list of clock settings into preview rows, each holding five alternative clock layouts of
 * which getView shows one. setItems replaces the list and asks the list view to redraw. getView
 * then either inflates a row and caches its views in a ClockRowHolder, or reuses the holder kept
 * in a recycled row's tag. Binding clears every background, then sets opacity, the background
 * image and visibility for the chosen layout. It then calls bindTimeText for the digital layouts,
 * or rotateSecondHands for the analog layouts that show a second hand. Both helpers read the clock
 * when called, so a row shows the time of its last bind.
 */
package com.android.picture2clock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import hu.ngbs.picture2clock.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Rows are inflated with a null parent, and that is what the inflate-params lint warning
 * suppressed here is about.
 */
@SuppressLint("InflateParams")
public class PreviewClockAdapter extends BaseAdapter {

    /**
     * Log tag, taken at runtime from the class's simple name.
     */
    private String tag = this.getClass().getSimpleName();
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are read back as ClockSettings; an element of any other type makes
     * getItemAt throw ClassCastException, and inside getView that exception is caught, leaving the
     * row partly bound.
     */
    private ArrayList items = new ArrayList();
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Milliseconds added to the current time before minute and second are read in both time
     * helpers. For example, at 12:00:59.500 the shifted time is 12:01:00.500, so the second reads
     * 0. Only these Calendar fields use the offset; the formatted date and time strings use the
     * unshifted clock.
     */
    private int timeOffset = 1000;

    /**
     * The inflater is fetched from the context once, and the given image loader is used for every
     * background this adapter shows.
     */
    public PreviewClockAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * The position must be in 0..getCount()-1, or the list throws IndexOutOfBoundsException.
     */
    public ClockSettings getItemAt(int position) {
        return (ClockSettings) items.get(position);
    }

    /**
     * Always writes the date and AM/PM texts of every digital layout, whichever of them is
     * visible, then writes the time text chosen by hourFormat and clockShape.
     */
    private void bindTimeText(ClockRowHolder holder, ClockSettings clockSettings) {
        // This shifted calendar feeds only the log line below; the texts set on the views come
        // from formatTime on the current clock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + timeOffset);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Minute and second get a leading zero below 10, so 9:5:3 logs as "9:05:03"; the hour is
        // not padded.
        Logger.logInfo(tag, "Time:" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + (minute < 10 ? "0" : "") + String.valueOf(minute) + ":"
                + (second < 10 ? "0" : "") + String.valueOf(second));

        // The date goes only to clock3Date and clock4Date, because shape 3 reuses clock5Date for
        // the minutes.
        String currentDate = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
        // Upper-casing with Locale.US keeps the result independent of the device locale's casing
        // rules, so "pm" becomes "PM".
        String currentAmPm = ClockUtils.formatTime(System.currentTimeMillis(), "aa").toUpperCase(Locale.US);

        Logger.logInfo(tag, "current_date:" + currentDate);
        Logger.logInfo(tag, "current_am_pm:" + currentAmPm);

        holder.clock3Date.setText(currentDate);
        holder.clock4Date.setText(currentDate);
        holder.clock3AmPm.setText(currentAmPm);
        holder.clock4AmPm.setText(currentAmPm);
        holder.clock5AmPm.setText(currentAmPm);

        // hourFormat 1 selects the 12-hour "hh" pattern and 2 the 24-hour "HH" pattern. Any other
        // value leaves the time texts as they were, which on a recycled row is the previous item's
        // time.
        if (clockSettings.hourFormat == 1) {
            // Shape 3 splits the time over two views: hours go to clock5Time and minutes to
            // clock5Date.
            if (clockSettings.clockShape == 3) {
                String currentTime_hh = ClockUtils.formatTime(System.currentTimeMillis(), "hh");
                String currentTime_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");

                Logger.logInfo(tag, "current_time_hh:" + currentTime_hh);
                Logger.logInfo(tag, "current_time_mm:" + currentTime_mm);

                holder.clock5Time.setText(currentTime_hh);
                holder.clock5Date.setText(currentTime_mm);
            } else {
                // The same text is written to clock3 and clock4; only the layout made visible in
                // getView is seen.
                String currentTime = ClockUtils.formatTime(System.currentTimeMillis(), "hh:mm"); //00:00

                Logger.logInfo(tag, "current_time:" + currentTime);

                holder.clock3Time.setText(currentTime);
                holder.clock4Time.setText(currentTime);
            }
        } else if (clockSettings.hourFormat == 2) {
            if (clockSettings.clockShape == 3) {
                String currentTime_hh = ClockUtils.formatTime(System.currentTimeMillis(), "HH");
                String currentTime_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");

                Logger.logInfo(tag, "current_time_hh:" + currentTime_hh);
                Logger.logInfo(tag, "current_time_mm:" + currentTime_mm);

                holder.clock5Time.setText(currentTime_hh);
                holder.clock5Date.setText(currentTime_mm);
            } else {
                String currentTime = ClockUtils.formatTime(System.currentTimeMillis(), "HH:mm"); //00:00

                Logger.logInfo(tag, "current_time:" + currentTime);

                holder.clock3Time.setText(currentTime);
                holder.clock4Time.setText(currentTime);
            }
        }
    }

    /**
     * Turns both analog second-hand images to the same angle, taken from the current second plus
     * timeOffset, whichever of clock1 or clock2 is showing.
     */
    public void rotateSecondHands(ClockRowHolder holder, ClockSettings clockSettings) {
        Logger.logInfo(tag, "initializeTimerTask");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + timeOffset);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        Logger.logInfo(tag, "Time:" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + (minute < 10 ? "0" : "") + String.valueOf(minute) + ":"
                + (second < 10 ? "0" : "") + String.valueOf(second));

        // The second is zero-padded here and parsed back below, so "07" yields 7.
        String currentTime =
                (second < 10 ? "0" : "") + String.valueOf(second);

        // The pivot is put at each image's centre, so the hand turns about its middle; the sizes
        // used are the views' current laid-out width and height.
        holder.clock1Second.setPivotX(holder.clock1Second.getWidth() / 2);
        holder.clock1Second.setPivotY(holder.clock1Second.getHeight() / 2);

        holder.clock2Second.setPivotX(holder.clock2Second.getWidth() / 2);
        holder.clock2Second.setPivotY(holder.clock2Second.getHeight() / 2);

        // A linear map from the 0 to 60 second range onto 0 to 360 degrees gives 6 degrees per
        // second. Second 15 gives 15/60*360 = 90 and second 59 gives 354. 360 is never reached,
        // because Calendar.SECOND runs 0 to 59.
        float old_min_value = 0;
        float old_max_value = 60;
        float new_min_value = 0;
        float new_max_value = 360;
        float old_value = Integer.parseInt(currentTime);
        float new_value = ((old_value - old_min_value) / (old_max_value - old_min_value))
                * (new_max_value - new_min_value) + new_min_value;

        // Rounded to whole degrees; whole seconds already map to multiples of 6, so nothing is
        // lost.
        final int rotation = Math.round(new_value);

        Logger.logInfo(tag, "second:" + currentTime);
        Logger.logInfo(tag, "new_value:" + rotation);

        holder.clock1Second.setRotation(rotation);
        holder.clock2Second.setRotation(rotation);
    }

    /**
     * The raw list makes addAll an unchecked call, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public void setItems(ArrayList newItems) {
        try {
            items.clear();
            items.addAll(newItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids refer to places in the list, not to particular
        // settings, and change meaning after setItems.
        return i;
    }

    /**
     * Shows exactly one of the five clock layouts, chosen by clockShape and clockStyle, on a
     * row that may be recycled.
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ClockRowHolder holder = null;
        if (row == null) {
            // With a null parent, the layout_ attributes on the row's root are not applied when
            // inflating.
            row = inflater.inflate(R.layout.row_preview_clock, null);
            holder = new ClockRowHolder(this);
            holder.checkLayout = (FrameLayout) row.findViewById(R.id.lay_row_check_widject);
            holder.clock1Layout = (LinearLayout) row.findViewById(R.id.row_layclock1);
            holder.clock1Background = (ImageView) row.findViewById(R.id.row_img_clock1_bg);
            holder.analogClock1 = (AnalogClock) row.findViewById(R.id.row_analogClock1);
            holder.clock1Alpha = (ImageView) row.findViewById(R.id.row_imgClock1Alpha);
            holder.clock1Second = (ImageView) row.findViewById(R.id.row_AnalogClock1Second);
            holder.clock2Layout = (LinearLayout) row.findViewById(R.id.row_layclock2);
            holder.clock2Background = (ImageView) row.findViewById(R.id.row_img_clock2_bg);
            holder.analogClock2 = (AnalogClock) row.findViewById(R.id.row_analogClock2);
            holder.clock2Alpha = (ImageView) row.findViewById(R.id.row_imgClock2Alpha);
            holder.clock2Second = (ImageView) row.findViewById(R.id.row_AnalogClock2Second);
            holder.clock3Layout = (LinearLayout) row.findViewById(R.id.row_layclock3);
            holder.clock3Background = (ImageView) row.findViewById(R.id.row_img_clock3_bg);
            holder.clock3AmPm = (TextView) row.findViewById(R.id.row_txt_clock3_am_pm);
            holder.clock3Time = (TextView) row.findViewById(R.id.row_txt_clock3_time);
            holder.clock3Date = (TextView) row.findViewById(R.id.row_txt_clock3_date);
            holder.clock4Layout = (LinearLayout) row.findViewById(R.id.row_layclock4);
            holder.clock4Background = (ImageView) row.findViewById(R.id.row_img_clock4_bg);
            holder.clock4AmPm = (TextView) row.findViewById(R.id.row_txt_clock4_am_pm);
            holder.clock4Time = (TextView) row.findViewById(R.id.row_txt_clock4_time);
            holder.clock4Date = (TextView) row.findViewById(R.id.row_txt_clock4_date);
            holder.clock5Layout = (LinearLayout) row.findViewById(R.id.row_layclock5);
            holder.clock5Background = (ImageView) row.findViewById(R.id.row_img_clock5_bg);
            holder.clock5AmPm = (TextView) row.findViewById(R.id.row_txt_clock5_am_pm);
            holder.clock5Time = (TextView) row.findViewById(R.id.row_txt_clock5_time);
            holder.clock5Date = (TextView) row.findViewById(R.id.row_txt_clock5_date);

            // Storing the holder in the tag lets a recycled row skip the findViewById calls on
            // every later bind.
            row.setTag(holder);
        } else {
            holder = (ClockRowHolder) row.getTag();
        }

        // Both the bitmap and the resource are cleared on all five backgrounds first. This keeps a
        // recycled row from showing the previous item's picture while the loader fetches the new
        // one, or when the new item has no image.
        try {
            holder.clock1Background.setImageBitmap(null);
            holder.clock1Background.setImageResource(0);
            holder.clock2Background.setImageBitmap(null);
            holder.clock2Background.setImageResource(0);
            holder.clock3Background.setImageBitmap(null);
            holder.clock3Background.setImageResource(0);
            holder.clock4Background.setImageBitmap(null);
            holder.clock4Background.setImageResource(0);
            holder.clock5Background.setImageBitmap(null);
            holder.clock5Background.setImageResource(0);

            // The check overlay is shown only when setAsWidget is 1.
            if (((ClockSettings) items.get(position)).setAsWidget == 1) {
                holder.checkLayout.setVisibility(ImageView.VISIBLE);
            } else {
                holder.checkLayout.setVisibility(ImageView.GONE);
            }

            // Shape 3 uses clock5. Shape 2 uses clock2 (style 1) or clock3 (style 2). Shape 1
            // uses clock1 (style 1) or clock4 (style 2). For other combinations the layout
            // visibility is left as the recycled row had it.
            if (((ClockSettings) items.get(position)).clockShape == 3) {
                holder.clock1Layout.setVisibility(ImageView.GONE);
                holder.clock2Layout.setVisibility(ImageView.GONE);
                holder.clock3Layout.setVisibility(ImageView.GONE);
                holder.clock4Layout.setVisibility(ImageView.GONE);
                holder.clock5Layout.setVisibility(ImageView.VISIBLE);

                // Opacity is set on each bind because a recycled row keeps the alpha of whatever
                // item it last showed.
                holder.clock5Date.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                holder.clock5Time.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                holder.clock5AmPm.setAlpha(((ClockSettings) items.get(position)).amPmOpacity);

                if (((ClockSettings) items.get(position)).imagePath != null
                        && ((ClockSettings) items.get(position)).imagePath.length() != 0) {
                    imageLoader.displayImage("file://"
                            + ((ClockSettings) items.get(position)).imagePath,
                            holder.clock5Background);
                } else {
                    holder.clock5Background.setImageBitmap(null);
                    holder.clock5Background.setImageResource(0);
                }

                // The AM/PM label is shown only when hourFormat is 1.
                if (((ClockSettings) items.get(position)).hourFormat == 1) {
                    holder.clock5AmPm.setVisibility(ImageView.VISIBLE);
                } else {
                    holder.clock5AmPm.setVisibility(ImageView.GONE);
                }

                // bindTimeText also fills the hidden clock3 and clock4 texts; in shape 3 it puts
                // hours in clock5Time and minutes in clock5Date.
                this.bindTimeText(holder, ((ClockSettings) items.get(position)));
            } else if (((ClockSettings) items.get(position)).clockShape == 2) {
                holder.clock1Layout.setVisibility(ImageView.GONE);
                holder.clock4Layout.setVisibility(ImageView.GONE);
                holder.clock5Layout.setVisibility(ImageView.GONE);

                if (((ClockSettings) items.get(position)).clockStyle == 1) {
                    holder.clock2Layout.setVisibility(ImageView.VISIBLE);
                    holder.clock3Layout.setVisibility(ImageView.GONE);

                    // In the analog styles, fontOpacity goes to the alpha image and amPmOpacity to
                    // the second-hand image.
                    holder.clock2Alpha.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                    holder.clock2Second
                            .setAlpha(((ClockSettings) items.get(position)).amPmOpacity);

                    if (((ClockSettings) items.get(position)).imagePath != null
                            && ((ClockSettings) items.get(position)).imagePath.length() != 0) {
                        imageLoader.displayImage("file://"
                                + ((ClockSettings) items.get(position)).imagePath,
                                holder.clock2Background);
                    } else {
                        holder.clock2Background.setImageBitmap(null);
                        holder.clock2Background.setImageResource(0);
                    }

                    // The second hand is shown and positioned only when secondHand is 1.
                    // Otherwise it stays hidden and is not rotated.
                    if (((ClockSettings) items.get(position)).secondHand == 1) {
                        holder.clock2Second.setVisibility(ImageView.VISIBLE);
                        // This also rotates clock1Second, which is hidden in this layout, because
                        // rotateSecondHands always sets both hands.
                        this.rotateSecondHands(holder, ((ClockSettings) items.get(position)));
                    } else {
                        holder.clock2Second.setVisibility(ImageView.GONE);
                    }
                } else if (((ClockSettings) items.get(position)).clockStyle == 2) {
                    holder.clock2Layout.setVisibility(ImageView.GONE);
                    holder.clock3Layout.setVisibility(ImageView.VISIBLE);

                    holder.clock3Date.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                    holder.clock3Time.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                    holder.clock3AmPm.setAlpha(((ClockSettings) items.get(position)).amPmOpacity);

                    if (((ClockSettings) items.get(position)).imagePath != null
                            && ((ClockSettings) items.get(position)).imagePath.length() != 0) {
                        imageLoader.displayImage("file://"
                                + ((ClockSettings) items.get(position)).imagePath,
                                holder.clock3Background);
                    } else {
                        holder.clock3Background.setImageBitmap(null);
                        holder.clock3Background.setImageResource(0);
                    }

                    if (((ClockSettings) items.get(position)).hourFormat == 1) {
                        holder.clock3AmPm.setVisibility(ImageView.VISIBLE);
                    } else {
                        holder.clock3AmPm.setVisibility(ImageView.GONE);
                    }

                    // In this style, the AM/PM and date texts of clock3 come from bindTimeText,
                    // with the time chosen by hourFormat.
                    this.bindTimeText(holder, ((ClockSettings) items.get(position)));
                }
            } else if (((ClockSettings) items.get(position)).clockShape == 1) {
                // In shape 1, clock3 is hidden here and clock4 is chosen by style.
                holder.clock2Layout.setVisibility(ImageView.GONE);
                holder.clock3Layout.setVisibility(ImageView.GONE);
                holder.clock5Layout.setVisibility(ImageView.GONE);

                if (((ClockSettings) items.get(position)).clockStyle == 1) {
                    holder.clock1Layout.setVisibility(ImageView.VISIBLE);
                    holder.clock4Layout.setVisibility(ImageView.GONE);

                    holder.clock1Alpha.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                    holder.clock1Second
                            .setAlpha(((ClockSettings) items.get(position)).amPmOpacity);

                    if (((ClockSettings) items.get(position)).imagePath != null
                            && ((ClockSettings) items.get(position)).imagePath.length() != 0) {
                        imageLoader.displayImage("file://"
                                + ((ClockSettings) items.get(position)).imagePath,
                                holder.clock1Background);
                    } else {
                        holder.clock1Background.setImageBitmap(null);
                        holder.clock1Background.setImageResource(0);
                    }

                    if (((ClockSettings) items.get(position)).secondHand == 1) {
                        holder.clock1Second.setVisibility(ImageView.VISIBLE);
                        this.rotateSecondHands(holder, ((ClockSettings) items.get(position)));
                    } else {
                        holder.clock1Second.setVisibility(ImageView.GONE);
                    }
                } else if (((ClockSettings) items.get(position)).clockStyle == 2) {
                    holder.clock1Layout.setVisibility(ImageView.GONE);
                    holder.clock4Layout.setVisibility(ImageView.VISIBLE);

                    holder.clock4Date.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                    holder.clock4Time.setAlpha(((ClockSettings) items.get(position)).fontOpacity);
                    holder.clock4AmPm.setAlpha(((ClockSettings) items.get(position)).amPmOpacity);

                    if (((ClockSettings) items.get(position)).imagePath != null
                            && ((ClockSettings) items.get(position)).imagePath.length() != 0) {
                        imageLoader.displayImage("file://"
                                + ((ClockSettings) items.get(position)).imagePath,
                                holder.clock4Background);
                    } else {
                        holder.clock4Background.setImageBitmap(null);
                        holder.clock4Background.setImageResource(0);
                    }

                    if (((ClockSettings) items.get(position)).hourFormat == 1) {
                        holder.clock4AmPm.setVisibility(ImageView.VISIBLE);
                    } else {
                        holder.clock4AmPm.setVisibility(ImageView.GONE);
                    }

                    this.bindTimeText(holder, ((ClockSettings) items.get(position)));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

}

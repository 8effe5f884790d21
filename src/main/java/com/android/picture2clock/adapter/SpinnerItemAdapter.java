/*
 * Shows clock records by name in a spinner. setItems copies the records and triggers a redraw.
 * getView inflates spinner_item, uses its root directly as the label TextView, and caches it in a
 * SpinnerItemHolder kept in the row's tag so recycled rows reuse it. Each bind writes the record's
 * name centred. BaseAdapter's default drop-down view calls getView, so the drop-down rows look the
 * same.
 */
package com.android.picture2clock.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.picture2clock.model.ClockRecord;

import hu.ngbs.picture2clock.R;

import java.util.ArrayList;

public class SpinnerItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ClockRecord> items = new ArrayList<ClockRecord>();
    private boolean enabled = false;
    private Context context;

    public SpinnerItemAdapter(Context context, boolean enabled) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.enabled = enabled;
        this.context = context;
    }

    public ClockRecord getItemAt(int position) {
        return items.get(position);
    }

    /**
     * The records are copied into the adapter's own list. A null argument throws in addAll and is
     * caught after clear, leaving zero items. The adapter is notified either way.
     */
    public void setItems(ArrayList<ClockRecord> newItems) {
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
        return i;
    }

    @Override
    public View getView(int i, View row, ViewGroup parent) {

        SpinnerItemHolder holder = null;
        if (row == null) {
            holder = new SpinnerItemHolder(this);

            row = this.inflater.inflate(R.layout.spinner_item, null);
            // The root view of spinner_item must itself be a TextView, or this cast throws
            // ClassCastException.
            holder.label = (TextView) row;
            row.setTag(holder);
        } else {
            holder = (SpinnerItemHolder) row.getTag();
        }
        try {
            // String concatenation turns a null name into the text "null". If the index is out of
            // range, the exception is printed and the row keeps its previous text.
            holder.label.setText("" + items.get(i).name);
            holder.label.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

}

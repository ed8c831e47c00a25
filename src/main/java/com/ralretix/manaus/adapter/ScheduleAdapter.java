/*
 * Builds a fresh vertical row for each Direction: a bold name, then a FlowLayout that wraps its
 * arrival times. DateUtils.generateTimeWithStatusList turns the HH:mm strings into times with a
 * status, and colorOf maps each status to a colour resource. The row's colours therefore depend on
 * the time of day when it is drawn.
 */
package com.ralretix.manaus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ralretix.manaus.R;
import com.ralretix.manaus.component.CustomTextView;
import com.ralretix.manaus.component.FlowLayout;
import com.ralretix.manaus.gmaps.model.Direction;
import com.ralretix.manaus.util.DateUtils;

import java.util.List;

/**
 * One row per direction of a line: its name, then its arrival times coloured past (grey), next
 * (red) and later (dark grey).
 */
public class ScheduleAdapter extends ArrayAdapter<Direction> {

    public ScheduleAdapter(Context context, List<Direction> directions) {
        super(context, 0, directions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Direction direction = getItem(position);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(20, 20, 20, 20);

        CustomTextView name = new CustomTextView(getContext());
        name.setBold();
        name.setText(direction.getDirectionName());
        row.addView(name);

        FlowLayout times = new FlowLayout(getContext());
        // The times keep the order of getArrivalTimes(). Each becomes its own view so the
        // FlowLayout can wrap between them.
        for (DateUtils.TimeWithStatus time : DateUtils.generateTimeWithStatusList(direction.getArrivalTimes())) {
            CustomTextView timeView = new CustomTextView(getContext());
            timeView.setText(time.getDate());
            timeView.setTextColor(getContext().getResources().getColor(colorOf(time.getTimeStatus())));
            times.addView(timeView);
        }
        row.addView(times);
        return row;
    }

    /**
     * Returns a resource id, not a colour; the caller resolves it. Any status other than DISABLED
     * or NOW falls through to om_gray_enabled.
     */
    private static int colorOf(DateUtils.TimeStatus status) {
        switch (status) {
            case DISABLED:
                return R.color.om_gray_disabled;
            case NOW:
                return R.color.om_red_accent;
            default:
                return R.color.om_gray_enabled;
        }
    }
}

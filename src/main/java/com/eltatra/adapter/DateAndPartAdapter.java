/*
 * Shows a list of task history records, one row per record with its date as day/month, the
 * localized weekday name and the name of its part of day. Each bind builds these texts from the
 * record's millisecond timestamp and installs a click handler on the row. A click stores the
 * clicked position, rebinds every row so that only that row is highlighted, and passes the row's
 * record to the registered listener. The listener must be set before any row is clicked.
 */
package com.eltatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.model.TaskHistoryRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DateAndPartAdapter extends RecyclerView.Adapter<DateAndPartAdapter.ItemHolder>{

    /**
     * Receives the record of the row the user tapped.
     */
    public interface OnListClickListener {
        void onItemClick(TaskHistoryRecord itemData);
    }
    /**
     * Two-digit day then two-digit month, so a timestamp falling on 5 March formats as "05/03". It
     * uses the device's default time zone.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd/MM");
    Context context;
    /**
     * Position of the highlighted row. -1 means no row is highlighted, which is the state until
     * the first click.
     */
    int row_index = -1;
    ArrayList<TaskHistoryRecord> datas;
    OnListClickListener listener;

    public DateAndPartAdapter(Context context, ArrayList<TaskHistoryRecord> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setListener(OnListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                    .inflate(R.layout.historical_data_layout, parent, false);
        return new ItemHolder(v);
    }



    @Override
    public void onBindViewHolder(final ItemHolder holder,final int position) {
        // The Calendar turns the millisecond timestamp into fields, so the date text and the
        // weekday both come from the same instant.
        final TaskHistoryRecord taskHistoryRecord = datas.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(taskHistoryRecord.getTimeStamp());
        String date = dateFormat.format(calendar.getTime());
        /**
         * Determines day of week
         */
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        String dayOfWeek = "Unknown";
        // Maps each Calendar weekday constant to its string resource, so the name follows the
        // app's language.
        switch (dow){
            case Calendar.SUNDAY:
                dayOfWeek = context.getResources().getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                dayOfWeek = context.getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                dayOfWeek = context.getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = context.getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                dayOfWeek = context.getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                dayOfWeek = context.getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                dayOfWeek = context.getResources().getString(R.string.saturday);
                break;
        }
        // The handler captures this bind's position and holder, so rebinding a recycled view
        // replaces it with a handler for the new row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                row_index = position;
                // Rebinds all visible rows, so the previously highlighted row is repainted white
                // and the clicked one grey.
                notifyDataSetChanged();
                listener.onItemClick(holder.listItemData);
            }
        });
        holder.bind(taskHistoryRecord, date, dayOfWeek, taskHistoryRecord.getPartOfDay().getName());
        // The background is set on both branches because views are recycled, and a grey background
        // from an earlier row would otherwise carry over.
        if (row_index == position) {
            /**
             * Changes color of row which has been clicked
             */
            holder.itemView.setBackgroundColor(0xffcccccc);
        } else {
            holder.itemView.setBackgroundColor(0xffffffff);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the three text views of a row and the record last bound to it, which the click
     * handler reports.
     */
    class ItemHolder extends RecyclerView.ViewHolder  {

        TextView dateTv, dayTv, partTv;
        TaskHistoryRecord listItemData;


        public ItemHolder(final View itemView) {
            super(itemView);
            dateTv = (TextView)itemView.findViewById(R.id.dateTextView);
            dayTv = (TextView)itemView.findViewById(R.id.dayOfWeekTextView);
            partTv = (TextView)itemView.findViewById(R.id.partOfDayTextView);

        }

        public void bind(TaskHistoryRecord taskHistoryRecord, String date, String day, String part) {
            listItemData = taskHistoryRecord;
            dateTv.setText(date);
            dayTv.setText(day);
            partTv.setText(part);
        }
    }
}

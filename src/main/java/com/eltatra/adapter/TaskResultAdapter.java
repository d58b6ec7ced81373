/*
 * Lists the results of finished tasks, one row per history record, showing the task title, the
 * stars achieved as points text and the time taken. Binding reads these three values from the
 * record and formats them with string resources. A duration below zero is shown as the "not
 * limited" string instead of a formatted time. setResults replaces the list without notifying the
 * view.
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
import com.eltatra.utils.TimeUtils;

import java.util.ArrayList;

public class TaskResultAdapter extends RecyclerView.Adapter<TaskResultAdapter.ItemHolder> {

    Context context;
    ArrayList<TaskHistoryRecord> datas;

    public TaskResultAdapter(Context context, ArrayList<TaskHistoryRecord> datas) {
        this.context = context;
        this.datas = datas;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.task_result_layout, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        TaskHistoryRecord taskHistoryRecord = datas.get(position);
        holder.bind(taskHistoryRecord.getTask().getTitle(),
                taskHistoryRecord.getDuration(),
                taskHistoryRecord.getStarsAchieved());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Replaces the records without calling notify, so the list on screen changes only after the
     * adapter is notified.
     */
    public void setResults(ArrayList<TaskHistoryRecord> results) {
        this.datas = results;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * The row's title, duration and points views, looked up once when the row is created and
         * reused on every bind.
         */
        TextView taskNameTv, taskDurationTv, taskPointsTv;

        public ItemHolder(View itemView) {
            super(itemView);
            taskNameTv = (TextView)itemView.findViewById(R.id.task_name);
            taskDurationTv = (TextView)itemView.findViewById(R.id.duration);
            taskPointsTv = (TextView)itemView.findViewById(R.id.points);
        }

        public void bind(String taskName, int taskDuration, int taskPoints) {
            taskNameTv.setText(taskName);
            // The points_are resource is a format string, and String.format substitutes the star
            // count into it.
            String basePointsText = context.getResources().getString(R.string.points_are);
            taskPointsTv.setText(String.format(basePointsText, taskPoints));
            String durationText = "";
            // Zero counts as a real duration and is formatted by TimeUtils. Only negative values,
            // such as -1, show the "not limited" text.
            if(taskDuration > -1) {
                durationText = TimeUtils.getDurationString(context, taskDuration);
            } else {
                durationText = context.getResources().getString(R.string.not_limited);
            }
            taskDurationTv.setText(durationText);
        }
    }
}

/*
 * Shows the task list, one row per task with its title, its bitmap and its duration followed by
 * the localized word for minutes. Each row holder registers itself as click and long-click handler
 * once, when the row is created. It forwards taps to the shared OnTaskListClickListener together
 * with the task last bound to it, and a long press also passes the row's position. Both setters
 * call notifyDataSetChanged, so the list is redrawn.
 */
package com.eltatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.model.Task;
import com.eltatra.utils.OnTaskListClickListener;

import java.util.ArrayList;

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.ItemHolder> {


    /**
     * Shared by all rows. It must be set before rows are tapped, because each holder calls it
     * directly.
     */
    private OnTaskListClickListener onClickListener;
    private Context context;
    private ArrayList<Task> datas;

    public TasksAdapter(Context context, ArrayList<Task> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.recycler_list_layout, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Task d = datas.get(position);
        holder.bind(d);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setResultsList(ArrayList<Task> listItemDatas) {
        this.datas = listItemDatas;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnTaskListClickListener onClickListener) {
        this.onClickListener = onClickListener;
        notifyDataSetChanged();
    }


    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        TextView taskName;
        ImageView image;
        TextView taskTime;
        /**
         * Task last bound to this row. The handlers read it at click time, so a recycled row
         * reports its current task.
         */
        Task listItemData;


        public ItemHolder(View itemView) {
            super(itemView);
            taskName = (TextView)itemView.findViewById(R.id.taskName);
            image = (ImageView)itemView.findViewById(R.id.imageView);
            taskTime = (TextView)itemView.findViewById(R.id.time);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Task itemData) {
            listItemData = itemData;
            taskName.setText(itemData.getTitle());
            image.setImageBitmap(itemData.getBitmap());
            // A duration of 15 shows as "15 " followed by the minutes string.
            taskTime.setText(String.valueOf(itemData.getTaskDuration()) + " " +context.getString(R.string.minutes));
        }


        @Override
        public void onClick(View view) {
            onClickListener.onItemClick(listItemData);
        }

        /**
         * Passes the task together with the holder's position, so the listener can act on that
         * particular row.
         */
        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so lifting the finger fires no onClick.
            onClickListener.onLongClick(listItemData,getPosition());
            return true;
        }
    }


}

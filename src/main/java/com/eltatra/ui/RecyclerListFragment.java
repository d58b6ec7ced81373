/*
 * Shows a list of tasks and lets the user reorder them by dragging, handing back the reordered
 * list for the caller to store. A long press on a row calls onStartDrag, which starts a drag in
 * the ItemTouchHelper. The helper's callback turns each step of the drag into onItemMove on the
 * adapter, which moves the task in the adapter's list and refreshes the rows. The row turns light
 * grey while it is held and clear again when it is let go.
 */
package com.eltatra.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.model.Task;
import com.eltatra.utils.DrawableUtils;
import com.eltatra.utils.ItemTouchHelperAdapter;
import com.eltatra.utils.ItemTouchHelperViewHolder;
import com.eltatra.utils.OnStartDragListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a part of day's tasks; a long press picks a row up, and dragging it sets the new order.
 */
public class RecyclerListFragment extends Fragment implements OnStartDragListener {

    /**
     * Holds the one task list that the rows show, the drags reorder and getOrderedList returns.
     */
    private final TasksOrderAdapter adapter = new TasksOrderAdapter();
    /**
     * Not private, so code in the same package can call onMove and clearView on it directly.
     */
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows move only up or down, and the swipe flags are 0.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Moves the task at once, so the list matches what the screen shows after each step of
            // the drag; returning true accepts the move.
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            adapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // The helper does not start drags itself; a drag starts only from TaskHolder's long
            // click listener through onStartDrag.
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A null holder or the idle state means a drag ended, and clearView resets the row
            // then; any other state highlights the row.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE)
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs the helper's own reset first and then clears the highlight.
            super.clearView(recyclerView, viewHolder);
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    };
    /**
     * Must come after callback, because a field initializer sees only the fields declared above
     * it; declared earlier, the helper would get a null callback.
     */
    private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the fragment's whole view, so getView() returns the list itself.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return recyclerView;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later drags reorder that same list in
     * place.
     */
    public void setTasks(ArrayList<Task> tasks) {
        adapter.tasks = tasks;
        adapter.notifyDataSetChanged();
    }

    /**
     * The tasks in the order the user sees them.
     */
    public List<Task> getOrderedList() {
        // The same list object that setTasks was given, in its current order.
        return adapter.tasks;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    class TasksOrderAdapter extends RecyclerView.Adapter<TaskHolder> implements ItemTouchHelperAdapter {

        List<Task> tasks = new ArrayList<>();

        @Override
        public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(TaskHolder holder, int position) {
            Task task = tasks.get(position);
            holder.taskName.setText(task.getTitle());
            // A built-in task's picture comes from DrawableUtils, an own task's (-1) is stored.
            holder.image.setImageBitmap(task.getTaskConstant() != -1
                    ? DrawableUtils.getBitmapDynamically(holder.itemView.getContext(), task.getTaskConstant())
                    : task.getBitmap());
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the task first and then tells the list which row went, so the row count
            // matches the list when the rows are redrawn.
            tasks.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Takes the task out and puts it back at the target index; for [A, B, C] moving 2 to
            // 0, removing gives [A, B] and inserting gives [C, A, B].
            tasks.add(toPosition, tasks.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    class TaskHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        TextView taskName;
        ImageView image;

        TaskHolder(View itemView) {
            super(itemView);
            // Each row comes from recycler_list_layout and must contain the views taskName and
            // imageView.
            taskName = (TextView) itemView.findViewById(R.id.taskName);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onStartDrag(TaskHolder.this);
                    // Returning true uses up the long press, so no click follows it once the drag
                    // has begun.
                    return true;
                }
            });
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}

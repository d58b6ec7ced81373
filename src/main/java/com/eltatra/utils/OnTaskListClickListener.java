/*
 * Callbacks TasksListActivity implements for taps and long presses on tasks.
 */
package com.eltatra.utils;

import com.eltatra.model.Task;

public interface OnTaskListClickListener {
    void onItemClick(Task task);
    void onLongClick(Task task, int adapterPosition);
}

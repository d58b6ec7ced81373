/*
 * Lists the stored tasks and lets the user open one for editing, delete one after confirming, or
 * add a new one from the menu. A tap opens NewTaskActivity with the task id under TASK. A long
 * press remembers the task in selectedTask and shows a yes/no dialog whose buttons call back into
 * this activity. onResume reloads the tasks from the database sorted by id, so edits made in
 * NewTaskActivity show on return.
 */
package com.eltatra.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eltatra.R;
import com.eltatra.adapter.TasksAdapter;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.Task;
import com.eltatra.utils.OnTaskListClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TasksListActivity extends AppCompatActivity implements OnTaskListClickListener, DialogInterface.OnClickListener {

    /**
     * Extra key that carries the task id to NewTaskActivity.
     */
    public static final String TASK = "task";
    TasksAdapter tasksAdapter;
    /**
     * Shared between the click handlers and the dialog callback, which deletes whichever task was
     * set by the last long press.
     */
    private Task selectedTask;
    private TaskDBHelper taskDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);
        taskDBHelper = new TaskDBHelper(this);
        // The unsorted first load is replaced almost at once, because onResume always runs after
        // onCreate.
        tasksAdapter = new TasksAdapter(this, taskDBHelper.getAllTasks());
        tasksAdapter.setOnClickListener(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.tasksList);
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        list.setAdapter(tasksAdapter);
    }

    @Override
    public void onItemClick(Task task) {
        selectedTask = task;
        Intent editTaskIntent = new Intent(this, NewTaskActivity.class);
        editTaskIntent.putExtra(TASK, task.getId());
        startActivity(editTaskIntent);
    }

    @Override
    public void onLongClick(Task task, int adapterPosition) {
        selectedTask = task;
        // Both buttons use this activity as their listener; only the positive button is acted on
        // in onClick, and the dialog closes on either press.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.do_you_wish_to_delete_title)
                .setMessage(R.string.do_you_wish_to_delete_msg)
                .setPositiveButton(R.string.yes, this)
                .setNegativeButton(R.string.no, this)
                .create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<Task> items = taskDBHelper.getAllTasks();
        // Orders the tasks by ascending id: with ids 5 and 2, compare(5, 2) returns 1, so 2 is
        // listed first.
        Collections.sort(items, new Comparator<Task>() {
            @Override
            public int compare(Task lhs, Task rhs) {
                return lhs.getId() > rhs.getId() ? 1 : -1;
            }
        });
        tasksAdapter.setResultsList(items);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // After the delete, the list is reloaded straight from getAllTasks, without the id
                // sort that onResume applies.
                taskDBHelper.deleteTask(selectedTask.getId());
                tasksAdapter.setResultsList(taskDBHelper.getAllTasks());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.task_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_new_task:
                // Opens the same editor without the TASK extra that onItemClick adds.
                Intent newTaskIntent = new Intent(this, NewTaskActivity.class);
                startActivity(newTaskIntent);
                break;
        }
        // Returns the superclass result even when the add item was handled here.
        return super.onOptionsItemSelected(item);

    }
}

package com.eltatra.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eltatra.R;
import com.eltatra.adapter.DateAndPartAdapter;
import com.eltatra.adapter.TaskResultAdapter;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.TaskHistoryRecord;

import java.util.ArrayList;

/**
 * This class displays the results of the last week and a summary of each day
 */
public class LastWeekResultsActivity extends AppCompatActivity implements DateAndPartAdapter.OnListClickListener {
    /**
     * The top list shows one summary row per day and part of day. The bottom list shows the
     * details for the row clicked.
     */
    private DateAndPartAdapter tasksAdapter;
    private TaskResultAdapter taskResultAdapter;
    private TaskDBHelper taskDBHelper;

    /**
     * Call when the activity has created and sets all the initial stuff for the window
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_week_results);

        // Create the db connection
        taskDBHelper = new TaskDBHelper(this);

        // The Summary Tasks to display
        tasksAdapter = new DateAndPartAdapter(this, taskDBHelper.getLastWeekTasks());
        // Clicks on a summary row reach onItemClick, which fills the details list.
        tasksAdapter.setListener(this);
        RecyclerView taskRecyclerView = (RecyclerView) findViewById(R.id.weekResults);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        taskRecyclerView.setAdapter(tasksAdapter);

        // The detail tasks to display
        taskResultAdapter = new TaskResultAdapter(this, new ArrayList<>());
        // The details list starts empty until a summary row is clicked.
        RecyclerView selectedResultsRecyclerView = (RecyclerView) findViewById(R.id.selectedResults);
        selectedResultsRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        selectedResultsRecyclerView.setAdapter(taskResultAdapter);
    }


    /**
     * Get all the details for a specific task and display it
     *
     * @param taskHistoryRecord The task we want to display the details for
     */
    @Override
    public void onItemClick(TaskHistoryRecord taskHistoryRecord) {
        // get the data for the proper task and the proper part of day and refresh the details list
        taskResultAdapter.setResults(taskDBHelper.getTaskResultBy(taskHistoryRecord.getTimeStamp(), taskHistoryRecord.getPartOfDay().getId()));
        // Redraws the whole details list after the results for the clicked row's timestamp and
        // part-of-day id are set.
        taskResultAdapter.notifyDataSetChanged();
    }
}

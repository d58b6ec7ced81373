/*
 * Lets the user reorder the tasks of one part of the day, passed in as the "partOfDay" extra.
 * onCreate loads that part's tasks sorted by their stored order and hands them to
 * RecyclerListFragment. The save_order button writes each task's new position and closes the
 * screen.
 */
package com.eltatra.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;
import com.eltatra.model.Task;
import com.eltatra.utils.MyBounceInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PartOfDaysTasks extends AppCompatActivity implements View.OnClickListener {

        PartOfDay partOfDay;
        RecyclerListFragment currentFragment;
        TaskDBHelper dataBaseHelper;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.part_time_tasks);
            partOfDay = getIntent().getParcelableExtra("partOfDay");
            currentFragment = (RecyclerListFragment) getSupportFragmentManager().findFragmentById(R.id.tasks_fragment);
            dataBaseHelper = new TaskDBHelper(this);
            ArrayList<Task> tasks = dataBaseHelper.getTaskPerPartOfDay(partOfDay.getId(), false);
            Collections.sort(tasks, new Comparator<Task>() {
                @Override
                public int compare(Task task, Task t1) {
                    return Long.valueOf(task.getPartOfDayOrder(partOfDay.getId())).compareTo(t1.getPartOfDayOrder(partOfDay.getId()));
                }
            });
            currentFragment.setTasks(tasks);
            ImageButton imageButton = (ImageButton) findViewById(R.id.save_order);
            imageButton.setOnClickListener(this);
        }

    @Override
    public void onClick(View view) {
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        Animation animZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_animation);
        animZoom.setInterpolator(interpolator);
        view.startAnimation(animZoom);

        List<Task> tasks = currentFragment.getOrderedList();
        // Orders here are zero-based list indexes. Example: three tasks get 0, 1, 2. Each task is
        // saved with its own updateTask call.
        for (int i=0; i<tasks.size(); ++i) {
            Task task = tasks.get(i);
            task.setPartOrder(partOfDay.getId(), i);
            dataBaseHelper.updateTask(task);
        }
        finish();
    }
}

/*
 * Edits one part of the day, passed in as the Parcelable "partOfDay" extra: its name, start and
 * end hour, notification flag, and the order of its tasks. onCreate fills the fields and hands the
 * part's tasks, sorted by their stored order, to RecyclerListFragment. The save button writes the
 * part of day back, renumbers the tasks from 1 in the fragment's current order, saves each one and
 * closes.
 */
package com.eltatra.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;
import com.eltatra.model.Task;
import com.eltatra.utils.MyBounceInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PartOfDayActivity extends AppCompatActivity implements View.OnClickListener {

    PartOfDay partOfDay;
    TaskDBHelper dataBaseHelper;
    RecyclerListFragment currentFragment;

    EditText nameText;
    EditText startingHourText;
    EditText endingHourText;
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_of_day);
        nameText = (EditText) findViewById(R.id.nameEditText);
        startingHourText = (EditText) findViewById(R.id.startingTimeText);
        endingHourText = (EditText) findViewById(R.id.endingTimeText);
        checkBox = (CheckBox) findViewById(R.id.enabledCheckBox);
        // The extra is required, since the following lines read its fields right away.
        partOfDay = getIntent().getParcelableExtra("partOfDay");
        dataBaseHelper = new TaskDBHelper(this);
        findViewById(R.id.saveImageButton).setOnClickListener(this);
        nameText.setText(partOfDay.getName());
        startingHourText.setText(String.valueOf(partOfDay.getStartingHour()));
        endingHourText.setText(String.valueOf(partOfDay.getEndingHour()));
        checkBox.setChecked(partOfDay.isNotificationEnabled());
        currentFragment = (RecyclerListFragment) getSupportFragmentManager().findFragmentById(R.id.tasks_fragment);
        // Sorts ascending by each task's order within this part, so the list opens in its saved
        // order.
        ArrayList<Task> tasks = dataBaseHelper.getTaskPerPartOfDay(partOfDay.getId(), false);
        Collections.sort(tasks, new Comparator<Task>() {
            @Override
            public int compare(Task task, Task t1) {
                return Long.valueOf(task.getPartOfDayOrder(partOfDay.getId())).compareTo(t1.getPartOfDayOrder(partOfDay.getId()));
            }
        });
        currentFragment.setTasks(tasks);

    }

    @Override
    public void onClick(View view) {
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        Animation animZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_animation);
        animZoom.setInterpolator(interpolator);
        view.startAnimation(animZoom);

        // The Parcelable copy is changed in place and then written with updatePartOfDay.
        partOfDay.setName(nameText.getText().toString());
        // Hours are parsed as whole numbers from the text fields; a cleared or non-numeric one
        // keeps the stored hour.
        partOfDay.setStartingHour(hourOf(startingHourText, partOfDay.getStartingHour()));
        partOfDay.setEndingHour(hourOf(endingHourText, partOfDay.getEndingHour()));
        partOfDay.setbEnableNotification(checkBox.isChecked());
        dataBaseHelper.updatePartOfDay(partOfDay);

        // Orders start at 1 and follow the fragment's current list. Example: three tasks get 1, 2,
        // 3. Each task is saved separately.
        List<Task> tasks = currentFragment.getOrderedList();
        int order = 1;
        for (Task task : tasks) {
            task.setPartOrder(partOfDay.getId(), order++);
            dataBaseHelper.updateTask(task);
        }

        Toast.makeText(this, getText(R.string.save_successfully), Toast.LENGTH_LONG).show();
        finish();

    }

    /**
     * Returns storedHour whenever parseInt throws, for example on "" or "7a".
     */
    private static int hourOf(EditText hourText, int storedHour) {
        try {
            return Integer.parseInt(hourText.getText().toString());
        } catch (NumberFormatException e) {
            return storedHour;
        }
    }

}

/*
 * Lists every part of the day from the database; tapping one opens PartOfDayActivity with that
 * item as the "partOfDay" extra. onResume reloads the list, so edits made there show on return.
 */
package com.eltatra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;

public class PartsOfDaysList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ArrayAdapter<PartOfDay> adapter;
    private TaskDBHelper taskDBHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_of_days_list);
        // simple_list_item_1 shows each PartOfDay through its toString.
        adapter = new ArrayAdapter<PartOfDay>(this, android.R.layout.simple_list_item_1);
        taskDBHelper = new TaskDBHelper(this);
        adapter.addAll(taskDBHelper.getAllPartOfDays(null));
        ListView listView = (ListView)findViewById(R.id.partsList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so clearing first keeps the list from being
        // filled twice.
        adapter.clear();
        adapter.addAll(taskDBHelper.getAllPartOfDays(null));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PartOfDay partOfDay = adapter.getItem(i);
        Intent partOfDayActivity = new Intent(this, PartOfDayActivity.class);
        partOfDayActivity.putExtra("partOfDay", partOfDay);
        startActivity(partOfDayActivity);
    }
}

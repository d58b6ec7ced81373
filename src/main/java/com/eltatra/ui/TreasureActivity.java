/*
 * Shows the user's collected animal images and current point total. The animal images come from
 * TaskDBHelper and the points from default SharedPreferences. The egg button opens
 * EggsShopActivity for a result, and any animal id it returns is stored in the database. The save
 * button opens SavingsActivity and passes it the current points. onResume reloads both the points
 * and the images, so changes made on other screens appear on return.
 */
package com.eltatra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.adapter.ImageResourceIdAdapter;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.utils.MyBounceInterpolator;

public class TreasureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that matches the egg shop's reply in onActivityResult.
     */
    private static final int GET_ANIMAL_WON = 0;
    ImageResourceIdAdapter imageResourceIdAdapter;
    TaskDBHelper dbHelper;
    ImageButton eggBtn;
    ImageButton saveBtn;
    /**
     * Refreshed in every onResume, so it holds the value from the most recent return to this
     * screen.
     */
    int totalPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure);

        dbHelper = new TaskDBHelper(this);
        imageResourceIdAdapter = new ImageResourceIdAdapter(this, dbHelper.getAllAnimalsImages());
        RecyclerView list = (RecyclerView) findViewById(R.id.animalsRecycleView);
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        list.setAdapter(imageResourceIdAdapter);

        eggBtn = (ImageButton) findViewById(R.id.get_new_egg);
        eggBtn.setOnClickListener(this);

        saveBtn = (ImageButton) findViewById(R.id.save_it_btn);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // custom bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        // load the animation from xml file
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_animation);
        // apply the animation interpolation
        myAnim.setInterpolator(interpolator);
        // Runs the bounce on whichever button was pressed, before it is checked by id.
        v.startAnimation(myAnim);

        switch (v.getId()) {
            case R.id.get_new_egg:
                Intent in = new Intent(this, EggsShopActivity.class);
                startActivityForResult(in, GET_ANIMAL_WON);
                break;
            case R.id.save_it_btn:
                Intent intent = new Intent(this, SavingsActivity.class);
                // Passes the points loaded in the last onResume, not a fresh read.
                intent.putExtra("pointsToAdd", totalPoints);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any non-null reply to this request is recorded. If
        // animal_won is missing, the smile1 drawable is stored.
        if (requestCode == GET_ANIMAL_WON && data != null) {
            int animalDrawableId = data.getIntExtra("animal_won", R.drawable.smile1);
            dbHelper.addAnimalAchieved(animalDrawableId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored under totalPoints; this reads 0 when the key is absent.
        totalPoints = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("totalPoints", 0);
        TextView textView = (TextView) findViewById(R.id.pointTextView);
        String basePointsText = getResources().getString(R.string.points_summary);
        // Puts the point count into the points_summary format string.
        textView.setText(String.format(basePointsText, totalPoints));
        // Runs after onActivityResult on return, so a newly won animal is included;
        // notifyDataSetChanged then redraws the list.
        imageResourceIdAdapter.setData(dbHelper.getAllAnimalsImages());
        imageResourceIdAdapter.notifyDataSetChanged();
    }
}

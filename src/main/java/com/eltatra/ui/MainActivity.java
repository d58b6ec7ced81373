package com.eltatra.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;
import com.eltatra.services.TimerService;
import com.eltatra.utils.DrawableUtils;
import com.eltatra.utils.MyBounceInterpolator;
import com.eltatra.utils.TimeUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * This class is responsible for displaying the startup window.
 * Users can see their current name. They can also see which part of the day (morning, afternoon, evening...)
 * And they can select to start the application or the treasures
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton btnStart;
    ImageButton tresStart;
    /**
     * Intent extra keys. PART_OF_DAY carries the part-of-day id as a long to MyRuningTasks.
     */
    public static final String PART_OF_DAY = "part_of_day";
    public static final String TASK = "task";

    // the current part of the day (if null, is becouse there is nothing to run in the 'clock now')
    PartOfDay partOfDay = null;

    /**
     * Loads all the activity stuff and layouts
     * Check if this is the first run and register to notifications
     *
     * @param savedInstanceState
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied before super.onCreate and setContentView, so the layout is
        // inflated with it. An empty "LANG" keeps the system locale, and a matching locale is left
        // untouched.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration conf = getBaseContext().getResources().getConfiguration();
        String lang = settings.getString("LANG", "");
        if (!"".equals(lang) && !conf.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnStart = (ImageButton) findViewById(R.id.startBtn);
        btnStart.setOnClickListener(this);
        tresStart = (ImageButton) findViewById(R.id.treasureBtn);
        tresStart.setOnClickListener(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // check if this is the first run of the application or not
        boolean theFirst = sharedPreferences.getBoolean("isFirstRun", true);

        // The part of day read here sets the first-run alarm; onResume reads it again.
        TaskDBHelper tdb = new TaskDBHelper(this);
        partOfDay = tdb.getCurrentPartOfDay();
        // The alarm is scheduled here only on the first run. After that, each TimerService run
        // sets the next one.
        if (theFirst) {
            turnNotification(partOfDay);

            // Only first time, the application will turn notification
            sharedPreferences.edit().putBoolean("isFirstRun", false).apply();
        }

    }

    /**
     * This method is responsible to display the name and the part of day
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        TextView playerName = (TextView) findViewById(R.id.childName);
        playerName.setText(sharedPreferences.getString("child_name", getResources().getString(R.string.insert_child_name)));
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.activity_main);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // set the proper background according to the current API version
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mainLayout.setBackground(getResources().getDrawable(DrawableUtils.getBackgroundDrawable(getBaseContext(), display.getOrientation())));
        else
            mainLayout.setBackgroundColor(Color.BLUE);

        String text;
        // The part that is current now, so a screen brought back later shows and starts it.
        partOfDay = new TaskDBHelper(this).getCurrentPartOfDay();
        // check if this part of day was already run
        if (partOfDay != null) {
            // If this part of day was already played today, the start button stops taking clicks.
            if (!isAlreadyRun(partOfDay.getId(), getBaseContext())) {
                String s = getResources().getString(R.string.part_of_day);
                text = String.format(s, partOfDay.getName());
                btnStart.setClickable(true);
            } else {
                text = getResources().getString(R.string.nothingToDoForNow);
                View startBtn = findViewById(R.id.startBtn);
                startBtn.setClickable(false);
            }
        } else {
            text = getResources().getString(R.string.nothingToDoForNow);
            View startBtn = findViewById(R.id.startBtn);
            // Blocking clicks here also keeps onClick from reading a null partOfDay.
            startBtn.setClickable(false);
        }
        TextView welcomeText = (TextView) findViewById(R.id.partOfDayText);
        welcomeText.setText(text);
    }

    /**
     * This method will be called on the startup and return true if the part of day was here and the day is also today
     *
     * @param partId   Id of the part of day
     * @param baseCtxt the current context
     * @return true if the part of day was already run and false otherwise
     */
    public static boolean isAlreadyRun(long partId, Context baseCtxt) {
        // Returns true only when the stored last-played part id equals partId and the stored date
        // falls on the same day of the same year as now. With nothing stored, both values read as 0.
        boolean res = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseCtxt);
        // get last part that was played
        long lastPlayed = sharedPreferences.getLong("lastPlayedPartId", 0);

        // get last date that one of the tasks was played
        long lastDate = sharedPreferences.getLong("lastPlayedDate", 0);

        // if the lest played part is similar to the given part
        if (partId == lastPlayed) {
            // get the day in this year to compare with last played
            Calendar cal = Calendar.getInstance();
            // One Calendar is reused: today's day must be read before it is overwritten with the
            // last-played time.
            cal.setTimeInMillis(System.currentTimeMillis());
            int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
            int year = cal.get(Calendar.YEAR);
            cal.setTimeInMillis(lastDate);
            int lastPlayedDate = cal.get(Calendar.DAY_OF_YEAR);
            res = dayOfYear == lastPlayedDate && year == cal.get(Calendar.YEAR);
        }
        return res;
    }

    /**
     * Notified the user when the next part of day should be run
     *
     * @param current The current part of day, at whose end the alarm goes off
     */
    private void turnNotification(PartOfDay current) {
        Intent alarmIntent = new Intent(this, TimerService.class);
        // Same intent and request code 0 as in TimerService, so this alarm and the ones it sets
        // replace each other.
        PendingIntent pintent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        // Time until the current part ends and the next one begins
        long millisecondToTrigger = TimeUtils.getDiffToNextPartOfDay(current);
        // The trigger time is relative to boot time, not to the wall clock.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millisecondToTrigger, pintent);
    }

    /**
     * Starts the running tasks or the treasure window according to the clicked button
     * @param v
     */
    @Override
    public void onClick(View v) {
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);

        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_animation);
        myAnim.setInterpolator(interpolator);
        switch (v.getId()) {
            case R.id.startBtn:
                btnStart.startAnimation(myAnim);
                // Reachable only while the start button is clickable, which onResume allows only
                // with a non-null partOfDay.
                Intent intent = new Intent(this, MyRuningTasks.class);

                // Send the part of day id to the running tasks ui
                intent.putExtra(PART_OF_DAY, partOfDay.getId());
                startActivity(intent);
                break;
            case R.id.treasureBtn:
                tresStart.startAnimation(myAnim);
                intent = new Intent(this, TreasureActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * display the prefernces menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * responsible for handling the selected options menu item
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        Intent intent ;
        switch (item.getItemId()) {
            case R.id.preferences: {
                intent = new Intent(this, PreferencesActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tasks:
                intent = new Intent(this, TasksListActivity.class);
                startActivity(intent);
                break;
            case R.id.parts_of_days: {
                intent = new Intent(this, PartsOfDaysList.class);
                startActivity(intent);
                break;
            }
            case R.id.week_of_tasks:
                intent = new Intent(this, LastWeekResultsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_change_language:{
                showChangeLangDialog();
                break;
            }
        }

        // Returns the superclass result even when an item was handled above.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Spinner position 0 stores "en", position 1 stores "iw", and any other position falls back to
     * "en". The choice is saved and applied at once.
     */
    public void showChangeLangDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        // A null root is passed because the dialog supplies the parent for this view.
        final View dialogView = inflater.inflate(R.layout.language_dialog, null);
        dialogBuilder.setView(dialogView);
        final Spinner spinner1 = (Spinner) dialogView.findViewById(R.id.spinner1);
        dialogBuilder.setTitle(getResources().getString(R.string.lang_dialog_title));
        dialogBuilder.setMessage(getResources().getString(R.string.lang_dialog_message));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.change_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int langpos = spinner1.getSelectedItemPosition();
                switch(langpos){
                    case 0:
                        // apply() updates the in-memory preferences at once, so the onCreate run
                        // by recreate() already sees the new "LANG".
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putString("LANG", "en").apply();
                        setLangRecreate("en");
                        break;
                    case 1:
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putString("LANG", "iw").apply();
                        setLangRecreate("iw");
                        break;
                    default:
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putString("LANG", "en").apply();
                        setLangRecreate("en");
                        break;
                }
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // nothing to do, the dialog just closes
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Updates the resources' locale, then recreates the activity so every view is inflated again
     * in the new language.
     */
    public void setLangRecreate(String langval){
        Configuration conf = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(langval);
        Locale.setDefault(locale);
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        recreate();
    }

}

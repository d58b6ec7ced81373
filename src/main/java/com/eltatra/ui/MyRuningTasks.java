/*
 * Runs one part of the day's tasks in turn on a single screen, showing each task's title and image
 * and, for timed tasks, a countdown bar, while a ringtone plays. onCreate loads the part's tasks,
 * sorts them and restores the index, points and elapsed time from saved state. onResume then
 * starts the current task. The Did it and Skip buttons score the task and open SuccessActivity
 * with request code 1; its return moves to the next task, and after the last task a summary opens
 * with request code 2, whose return closes the screen. counterLocation holds the current task's
 * elapsed milliseconds and is shared by the timer, the scoring and the saved state.
 */
package com.eltatra.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.Task;
import com.eltatra.model.TaskHistoryRecord;
import com.eltatra.utils.DrawableUtils;
import com.eltatra.utils.MyBounceInterpolator;
import com.eltatra.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import pl.droidsonroids.gif.GifImageView;

public class MyRuningTasks extends AppCompatActivity implements View.OnClickListener {

    /**
     * The task on screen; stays null when the part has no tasks or a restored index is past the
     * end, and then nothing runs.
     */
    Task current;
    ArrayList<Task> tasks;
    /**
     * Position of current in the sorted list; saved so a recreated screen resumes the same task.
     */
    int taskIndex = 0;
    /**
     * Extra keys read by SuccessActivity for its header, footer, sound, image and run time.
     */
    public static final String HEADER_TO_DISPLAY = "headerToDisplay";
    public static final String FOOTER_TO_DISPLAY = "footerToDisplay";
    public static final String RINGTONE_URI = "ringtoneURI";
    public static final String IMAGE_RESOURCE_ID = "imageResourceId";
    public static final  String TIME_TO_RUN = "timeToRun";
    Ringtone ringtone;
    TextView taskName;
    GifImageView imageView;
    /**
     * Running score, seeded from preferences and written back on save and when the summary
     * returns.
     */
    int totalPoints = 0;
    long partOfDayId;
    TaskDBHelper taskDBHelper;
    SharedPreferences sharedPreferences;
    String ringtoneName;
    private ProgressBar mProgress;
    private TextView mTotalMinutes;
    CountDownTimer mCountDownTimer;
    /**
     * Elapsed milliseconds of the current timed task: 1000 is added per tick, it sets the bar's
     * progress and the scoring, and it is reset to 0 after each task.
     */
    int counterLocation = 0;
    /**
     * Format string that takes a minute count.
     */
    String baseDurationText;
    @Override
    public void onBackPressed() {

        // Leaving asks first; only Yes finishes, and No just closes the dialog while the task and
        // timer keep going.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.exit_dialog_title));
        dialogBuilder.setMessage(getResources().getString(R.string.exit_dialog_message));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_runing_tasks);
        findViewById(R.id.nextTask).setOnClickListener(this);
        findViewById(R.id.skipTask).setOnClickListener(this);

        baseDurationText = getBaseContext().getResources().getString(R.string.duration_mins);

        // -1 means the caller named no part; it is replaced below by the current part from the
        // database.
        partOfDayId = getIntent().getLongExtra("part_of_day",-1);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        ringtoneName = sharedPreferences.getString("ringtone_preference_1", "");
        Uri ringtoneUri;

        // When the stored name is empty, the same key is read again with a built-in media URI as
        // its default.
        if(ringtoneName.isEmpty()){
            String defaultRingtone = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                                            .getString("ringtone_preference_1",
                                                       "content://media/internal/audio/media/44");// Default ringtone
            ringtoneUri = Uri.parse(defaultRingtone);

        }else {
            ringtoneUri = Uri.parse(ringtoneName);
        }

        // The other code checks ringtone for null before playing or stopping it.
        ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        totalPoints = sharedPreferences.getInt("totalPoints", 0);
        // Saved state overrides the stored points and the intent's part, so a rotation keeps this
        // session's values.
        if (savedInstanceState != null) {
            taskIndex = savedInstanceState.getInt("taskIndex");
            partOfDayId = savedInstanceState.getLong("partOfDayId");
            totalPoints = savedInstanceState.getInt("totalPoints");

            counterLocation = savedInstanceState.getInt("counterLocation");
        }


        taskDBHelper = new TaskDBHelper(this);
        if(partOfDayId ==-1)
        {
            partOfDayId = taskDBHelper.getCurrentPartOfDay().getId();
        }



        tasks = taskDBHelper.getTaskPerPartOfDay(partOfDayId, true);

        // Orders tasks by their position within this part; Collections.sort is stable, so equal
        // positions keep database order.
        Collections.sort(tasks, new Comparator<Task>() {
            @Override
            public int compare(Task lhs, Task rhs) {
                return Long.valueOf(lhs.getPartOfDayOrder(partOfDayId)).compareTo(rhs.getPartOfDayOrder(partOfDayId));
            }
        }
        );

        imageView = (GifImageView) findViewById(R.id.bitmapArea);
        taskName = (TextView) findViewById(R.id.taskName);
        mProgress = (ProgressBar)findViewById(R.id.progressBar);
        mTotalMinutes = (TextView)findViewById(R.id.totalTime);

        // A fresh start takes index 0; a restore uses the saved index only while it is still in
        // range.
        if (savedInstanceState == null && tasks.size() > 0) { // get the first task to run


            current = tasks.get(taskIndex);

        } else if (taskIndex < tasks.size()) { // restore the task that was running
            current = tasks.get(taskIndex);
        }

        // A fresh start of a part already played today closes without running tasks; a screen
        // recreated from its saved state goes on with its task.
        if(savedInstanceState == null && MainActivity.isAlreadyRun(partOfDayId,getBaseContext())){
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs both on first show and after returning from SuccessActivity, so the task chosen in
        // onActivityResult starts here; counterLocation lets a stopped or recreated timer go on
        // from the elapsed time.
        if (current != null) {
            RunCurrentTask(counterLocation);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Besides the bundle, points, last played part and time are stored in preferences, each
        // with its own apply.
        outState.putInt("taskIndex", taskIndex);
        outState.putLong("partOfDayId", partOfDayId);
        outState.putInt("totalPoints", totalPoints);
        outState.putInt("counterLocation",counterLocation);
        sharedPreferences.edit().putInt("totalPoints", totalPoints).apply();
        sharedPreferences.edit().putLong("lastPlayedPartId", partOfDayId).apply();
        sharedPreferences.edit().putLong("lastPlayedDate", System.currentTimeMillis()).apply();



        super.onSaveInstanceState(outState);
    }

    /**
     * The parameter shadows the field and is copied into it only for timed tasks.
     */
    private void RunCurrentTask(int counterLocation) {
        taskName.setText(current.getTitle());
        // Resets the bar to its normal drawable, since the timer turns it red past the halfway
        // mark.
        mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
        // A task constant of -1 selects the task's own bitmap instead of an animated image.
        if(current.getTaskConstant()!=-1) {
            imageView.setImageResource(DrawableUtils.getAnimatedGifIdDynamically(getBaseContext(),current.getTaskConstant()));
        }else{
            imageView.setImageBitmap(current.getBitmap());
        }
        if(current.isTimedTask()) {
            mProgress.setVisibility(View.VISIBLE);
            mTotalMinutes.setVisibility(View.VISIBLE);
            // Minutes to milliseconds, e.g. 5 gives 300000; with 120000 already elapsed the timer
            // below runs for the remaining 180000 and ticks each second.
            int durationInMill = current.getTaskDuration()*60*1000;
            mTotalMinutes.setText(String.format(baseDurationText, current.getTaskDuration()));
            mProgress.setMax(durationInMill);
            this.counterLocation = counterLocation;
            mProgress.setProgress(this.counterLocation);
            // Instance of a timer

            mCountDownTimer = new MyCountDownTimer(durationInMill-counterLocation,1000);


            mCountDownTimer.start();
        }else{
            mProgress.setVisibility(View.INVISIBLE);
            mTotalMinutes.setVisibility(View.INVISIBLE);
        }

        // The sound starts only if it is not already playing.
        if (ringtone != null && !ringtone.isPlaying())
            ringtone.play();


    }

    @Override
    public void onClick(View v) {
        // Plays a bounce zoom on the pressed button; nextTask scores the task and skipTask does
        // not.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_animation);
        myAnim.setInterpolator(interpolator);
        v.startAnimation(myAnim);
        switch (v.getId()) {
            case R.id.skipTask:
                initSplashActivity(false);
                break;
            case R.id.nextTask:
                initSplashActivity(true);
                break;

            default:
                break;
        }
    }

    private void initSplashActivity(boolean bDidIt) {
        // A part without tasks has no current task, so Did it and Skip do nothing.
        if (current == null)
            return;

        // Timer and sound stop before the result screen opens.
        if(mCountDownTimer!=null) {
            mCountDownTimer.cancel();
        }
        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();

        Intent smileActivity = new Intent(this, SuccessActivity.class);
        int increment = current.getDifficulty();
        // -1 marks an untimed task, which gets a header without a time.
        int timeSpentOnTask = -1;
        // Points drop by one once the elapsed time has reached the full duration, e.g. difficulty
        // 3 gives 2.
        if(counterLocation >= current.getTaskDuration()*60*1000){
            increment = increment -1;
        }
        if(current.isTimedTask()){
            // Elapsed seconds, e.g. 150000 ms gives 150.
            timeSpentOnTask = counterLocation/1000;
        }
        if (bDidIt) {
            totalPoints = totalPoints + increment;
            // The history time is cut to the start of the hour, e.g. 14:37:12 becomes 14:00:00.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND,0);
            taskDBHelper.addTaskHistoricalRecord(new TaskHistoryRecord(current, taskDBHelper.getPartOfDayById(partOfDayId, null), cal.getTimeInMillis(), timeSpentOnTask,increment));
        }

        String baseStr = getResources().getString(R.string.points);

        String endMessage ;
        // The footer shows points gained and the new total; a skip shows 0 gained and the total
        // unchanged.
        if (bDidIt) {
            endMessage = String.format(baseStr, increment, totalPoints);
            smileActivity.putExtra(FOOTER_TO_DISPLAY, endMessage);
            if(timeSpentOnTask == -1) {
                smileActivity.putExtra(HEADER_TO_DISPLAY, getResources().getString(R.string.you_did_it));
            }else {
                baseStr = getResources().getString(R.string.you_did_it_in);
                smileActivity.putExtra(HEADER_TO_DISPLAY, String.format(baseStr,TimeUtils.getDurationString(getBaseContext(), timeSpentOnTask)));
            }
        } else {
            smileActivity.putExtra(HEADER_TO_DISPLAY, getResources().getString(R.string.you_didnt_do_it));
            endMessage = String.format(baseStr, 0, totalPoints);
            smileActivity.putExtra(FOOTER_TO_DISPLAY, endMessage);
        }




        // The end-of-task sound comes from the second preference with the same empty-name
        // fallback.
        String ringtnName = sharedPreferences.getString("ringtone_preference_2", "");

        Uri ringtoneUri;

        if(ringtnName.isEmpty()){
            String defaultRingtone = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                    .getString("ringtone_preference_2",
                            "content://media/internal/audio/media/36");// Default ringtone
            ringtoneUri = Uri.parse(defaultRingtone);
        }else {
            ringtoneUri = Uri.parse(ringtnName);
        }
        smileActivity.putExtra(RINGTONE_URI,ringtoneUri);

        // The image follows points gained from 1 to 4; a skip or any other value keeps the
        // disappointed image, e.g. difficulty 3 past time gives 2 and smile2.
        int imageId = R.drawable.disappointed;
        if (bDidIt)
            switch (increment) {
                case 1:
                    imageId = R.drawable.smile1;
                    break;
                case 2:
                    imageId = R.drawable.smile2;
                    break;
                case 3:
                    imageId = R.drawable.smile3;
                    break;
                case 4:
                    imageId = R.drawable.smile4;
                    break;
                default:
                    break;
            }

        smileActivity.putExtra(IMAGE_RESOURCE_ID,imageId);
        // Must be cleared before onResume runs the next task, or its timer would start part way
        // through.
        counterLocation = 0;
        startActivityForResult(smileActivity, 1);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 returns from a task's result screen; the next task set here starts in onResume.
        if (requestCode == 1) {
            if (taskIndex < tasks.size() - 1) {
                current = tasks.get(++taskIndex);
            } else { // Finished all tasks
                findViewById(R.id.nextTask).setVisibility(View.INVISIBLE);
                Intent smileActivity = new Intent(this, SuccessActivity.class);
                // The summary screen gets a run time of 6*1000, the header, the final total and a
                // celebration image.
                smileActivity.putExtra(TIME_TO_RUN,6*1000);
                smileActivity.putExtra(HEADER_TO_DISPLAY, getResources().getString(R.string.you_made_it));

                String summeryStr = getResources().getString(R.string.summary_points);
                String endMessage = String.format(summeryStr, totalPoints);

                smileActivity.putExtra(FOOTER_TO_DISPLAY, endMessage);

                Uri ringtoneUri;

                // The third sound has no fallback URI; an empty name is parsed as it is.
                String defaultRingtone = sharedPreferences.getString("ringtone_preference_3", "");

                ringtoneUri = Uri.parse(defaultRingtone);

                smileActivity.putExtra(IMAGE_RESOURCE_ID, DrawableUtils.getCelebrationDrawable(getBaseContext()));
                smileActivity.putExtra(RINGTONE_URI, ringtoneUri);
                startActivityForResult(smileActivity, 2);

            }
        }else{
            // Any other code, here the summary's 2, saves the points and closes the screen
            // whatever the result code.
            sharedPreferences.edit().putInt("totalPoints", totalPoints).apply();

            finish();
        }

    }

    @Override
    protected void onStop() {

        // Stops timer and sound while hidden; counterLocation is kept so onResume can restart the
        // timer from it.
        if(mCountDownTimer!=null) {
            mCountDownTimer.cancel();
        }

        if (ringtone !=null&&ringtone.isPlaying()) {
            ringtone.stop();
        }
        super.onStop();
    }

    /**
     * Inner class, so its ticks update the activity's counter, bar and label directly.
     */
    class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Counts elapsed time itself, 1000 per tick, rather than using millisUntilFinished.
            counterLocation = counterLocation + 1000;
            mProgress.setProgress(counterLocation);
            int taskDurationInMill =current.getTaskDuration()*60*1000;

            // Whole minutes left, truncated, e.g. 300000 minus 61000 gives 239000, shown as 3.
            int minutesLeft = (taskDurationInMill - counterLocation) / (1000 * 60);
            mTotalMinutes.setText(String.format(baseDurationText, minutesLeft));
            // Past half the duration the bar turns red; RunCurrentTask sets it back for the next
            // task.
            if(counterLocation>taskDurationInMill/2) {
                mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_red));
            }

        }

        @Override
        public void onFinish() {
            // Adds one more second at the end; once counterLocation reaches the full duration,
            // initSplashActivity takes a point off.
            counterLocation = counterLocation + 1000;
            mProgress.setProgress(counterLocation);
        }
    }
}

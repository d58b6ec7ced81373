/*
 * Robolectric tests that drive the task runner from start to end. MainActivity's start button
 * opens MyRuningTasks for the part of day that matches the hour fixed through Hours. Each task
 * done or skipped opens a SuccessActivity, whose result hands control back to the runner, and
 * after the last task a summary screen follows. Tasks, history and points are read back from
 * TaskDBHelper and the default shared preferences, which the runner and MainActivity also use. The
 * remaining tests cover MainActivity.isAlreadyRun and the TimerService reminder, which posts a
 * notification and schedules its next alarm.
 */
package com.eltatra.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltatra.Hours;
import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.model.Task;
import com.eltatra.model.TaskHistoryRecord;
import com.eltatra.services.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunningTasksTest {

    /**
     * Robolectric gives each test a fresh application, so this helper opens a database that holds
     * only the seeded tasks. The tests count on that starting set, such as Eat breakfast coming
     * first in the afternoon part.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final TaskDBHelper db = new TaskDBHelper(context);
    /**
     * Set by startFromMain and moved through the lifecycle by tap. After recreate, the running
     * field must be read again from this controller.
     */
    private ActivityController<MyRuningTasks> controller;
    private MyRuningTasks running;

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, so any loading or saving started by a
        // click has finished when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Fixes the hour the app reads at 15, which makes the afternoon part current for
        // startFromMain and the reminder test. The next line gives the ring stream a nonzero
        // volume.
        Hours.setHour(15);
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every sound can be played, as the media store's sounds are on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Starts the runner the way a user would. It clicks MainActivity's start button, checks that
     * the started intent targets MyRuningTasks, and builds the runner from that same intent, so
     * any extras MainActivity set reach it.
     */
    private void startFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.startBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyRuningTasks.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MyRuningTasks.class, intent).setup();
        running = controller.get();
    }

    /** Taps a button, lets the success screen run out, and comes back as Android does. */
    private SuccessActivity tap(int buttonId) {
        running.findViewById(buttonId).performClick();
        Intent success = shadowOf(running).getNextStartedActivity();
        // Pauses the runner, saves its state and stops it, the steps Android takes when the
        // success screen covers it, so that the restart and resume below complete the lifecycle.
        controller.pause().saveInstanceState(new Bundle()).stop();
        SuccessActivity screen = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        // Runs the work the success screen posted to the main looper; by the next line that screen
        // must have called finish.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // Delivers the success screen's RESULT_OK to the runner as Android would on its return;
        // callers then read the task the runner shows next.
        shadowOf(running).receiveResult(success, Activity.RESULT_OK, null);
        controller.restart().resume();
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that Robolectric recorded for the view's drawable, so tests can
     * compare it with R.drawable constants.
     */
    private static int imageRes(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a media store content URI from an id; the two tests use different ids only to tell
     * their ringtones apart.
     */
    private static Uri sound(String id) {
        return Uri.parse("content://media/internal/audio/media/" + id);
    }

    @Test
    public void runsThePartsTasksInOrderWithPicturesTimerAndRingtone() {
        // A 20-pixel-wide picture that lets the test tell the task's own bitmap apart from a
        // built-in drawable.
        Bitmap own = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        long noon = db.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON);
        // Adds a task to the afternoon part with an order of 0; the runner then shows it before
        // the seeded Eat breakfast.
        db.addTask(new Task("Feed the cat", -1, 2, 5, true, 1, false, false, own,
                Collections.singletonList(new Pair<>(noon, 0L))), null);
        // The sound stored under ringtone_preference_1 is played while the runner shows a task, as
        // the isPlaying check confirms.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("ringtone_preference_1", sound("7").toString()).apply();
        startFromMain();

        assertEquals("Feed the cat", text(running, R.id.taskName));
        assertEquals(20, ((BitmapDrawable) ((ImageView) running.findViewById(R.id.bitmapArea)).getDrawable()).getBitmap().getWidth());
        // The added task shows no progress bar, while Eat breakfast below does.
        assertEquals(View.INVISIBLE, running.findViewById(R.id.progressBar).getVisibility());
        assertTrue(running.ringtone.isPlaying());

        tap(R.id.nextTask);
        assertEquals("Eat breakfast", text(running, R.id.taskName));
        assertEquals(R.drawable.breakfast, imageRes(running, R.id.bitmapArea));
        ProgressBar bar = running.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String minutesLeft = text(running, R.id.totalTime);
        // Eat breakfast starts at 10 minutes; the pattern also accepts 9 so the check does not
        // depend on how the count rounds.
        assertTrue(minutesLeft, minutesLeft.matches("(10|9) minutes left"));
        // Moving the main looper 4 minutes ahead runs the timer's posted ticks: 10 minus 4 leaves
        // 6, and 5 is accepted for rounding. The bar still uses the normal drawable at this point.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertTrue(text(running, R.id.totalTime).matches("[56] minutes left"));
        assertEquals(R.drawable.custom_progress_bar_horizontal, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
        // Two more minutes, so 6 of the 10 are gone, turn the bar red. The switch therefore
        // happens after 4 and by 6 minutes elapsed.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(R.drawable.custom_progress_bar_red, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());

        // Progress is read before recreate to check that the rebuilt runner keeps the same task
        // and a bar within 1000 progress units of it, rather than starting the task over.
        int elapsed = bar.getProgress();
        controller.recreate();
        running = controller.get();
        assertFalse(running.isFinishing());
        assertEquals("Eat breakfast", text(running, R.id.taskName));
        assertEquals(elapsed, ((ProgressBar) running.findViewById(R.id.progressBar)).getProgress(), 1000);

        // Back asks for confirmation in an AlertDialog. The runner finishes only after the
        // positive button is clicked and the posted work has run.
        running.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(running.isFinishing());
    }

    @Test
    public void didItAndSkipScorePlayAndEndWithTheSummaryAndThePartPlayed() {
        // Stored as ringtone_preference_2, which the runner passes to each success screen under
        // ringtoneURI.
        Uri sound = sound("8");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ringtone_preference_2", sound.toString()).apply();
        startFromMain();

        // Eat breakfast is done at once. The time reads 1 second, the same duration stored in its
        // history row below, and the task earns 4 points, shown with the smile4 face.
        SuccessActivity screen = tap(R.id.nextTask);
        assertEquals("You did it in 0 minutes and 1 seconds!", text(screen, R.id.you_did_it_text_view));
        assertEquals("You earned 4 points. Total: 4 points", text(screen, R.id.point_earned));
        assertEquals(R.drawable.smile4, imageRes(screen, R.id.bitmapArea));
        assertEquals(sound, screen.getIntent().getParcelableExtra("ringtoneURI"));
        // By the time tap returns, the success screen has finished and its ringtone is not
        // playing.
        assertFalse(screen.ringtone.isPlaying());

        // Skipping earns 0 points, leaves the total at 4 and shows the disappointed face.
        screen = tap(R.id.skipTask);
        assertEquals("You didn't do it this time", text(screen, R.id.you_did_it_text_view));
        assertEquals("You earned 0 points. Total: 4 points", text(screen, R.id.point_earned));
        assertEquals(R.drawable.disappointed, imageRes(screen, R.id.bitmapArea));

        // The third task's message names no time, and its history row below stores -1 as the
        // duration.
        screen = tap(R.id.nextTask);
        assertEquals("You did it!", text(screen, R.id.you_did_it_text_view));
        // A single record stands for the run, and its timestamp falls on a whole hour, since it
        // modulo one hour is 0.
        List<TaskHistoryRecord> week = db.getLastWeekTasks();
        assertEquals(1, week.size());
        assertEquals(0, week.get(0).getTimeStamp() % TimeUnit.HOURS.toMillis(1));
        // Looked up by that timestamp and the afternoon part, the run holds two rows, so the
        // skipped task left none. Each row is read as title, duration and stars.
        List<TaskHistoryRecord> rows = db.getTaskResultBy(week.get(0).getTimeStamp(), db.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON));
        assertEquals(2, rows.size());
        assertEquals("Eat breakfast 1 4", rows.get(0).getTask().getTitle() + " " + rows.get(0).getDuration() + " " + rows.get(0).getStarsAchieved());
        assertEquals("Help at home -1 4", rows.get(1).getTask().getTitle() + " " + rows.get(1).getDuration() + " " + rows.get(1).getStarsAchieved());

        // After the last task the runner starts a summary SuccessActivity that shows 4 + 0 + 4 = 8
        // points with the celebrate_boy picture.
        Intent summary = shadowOf(running).getNextStartedActivity();
        screen = Robolectric.buildActivity(SuccessActivity.class, summary).setup().get();
        assertEquals("You have 8 points", text(screen, R.id.point_earned));
        assertEquals(R.drawable.celebrate_boy, imageRes(screen, R.id.bitmapArea));
        // RESULT_OK from the summary finishes the runner, and the total is kept under totalPoints
        // in the default preferences.
        shadowOf(running).receiveResult(summary, Activity.RESULT_OK, null);
        assertTrue(running.isFinishing());
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(context).getInt("totalPoints", 0));

        // Back on MainActivity at hour 15, the afternoon part has already been played today, so
        // the start button is not clickable. Setting the hour to 20 and running pause then resume
        // makes the screen check again and offer the evening part.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        assertEquals("Nothing to do for now", text(main, R.id.partOfDayText));
        assertFalse(main.findViewById(R.id.startBtn).isClickable());
        Hours.setHour(20);
        mainScreen.pause().resume();
        assertEquals("It's Evening time!", text(main, R.id.partOfDayText));
        assertTrue(main.findViewById(R.id.startBtn).isClickable());
    }

    @Test
    public void pointsForTimedAndUntimedTasksLessOneWhenTheTimeRanOut() {
        long noon = db.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON);
        // Cuts Eat breakfast to 1 minute, so waiting 2 minutes lets its time run out before it is
        // marked done.
        Task breakfast = db.getTaskPerPartOfDay(noon, true).get(0);
        breakfast.setTaskDuration(1);
        db.updateTask(breakfast);
        startFromMain();

        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        SuccessActivity screen = tap(R.id.nextTask);
        // Finishing after the time ran out gives 3 points, one less than the 4 earned in time in
        // the previous test, with the matching smile3 face.
        assertEquals("You earned 3 points. Total: 3 points", text(screen, R.id.point_earned));
        assertEquals(R.drawable.smile3, imageRes(screen, R.id.bitmapArea));

        // The next task's message names no time, and it earns its full 4 points, so 3 + 4 = 7.
        screen = tap(R.id.nextTask);
        assertEquals("You did it!", text(screen, R.id.you_did_it_text_view));
        assertEquals("You earned 4 points. Total: 7 points", text(screen, R.id.point_earned));
    }

    @Test
    public void aPartWithoutTasksShowsNoneAndItsButtonsDoNothing() {
        // With every afternoon task deleted, the runner opens with nothing to show. Neither button
        // may start a success screen or finish the runner.
        for (Task task : db.getTaskPerPartOfDay(db.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON), false))
            db.deleteTask(task.getId());
        startFromMain();

        running.findViewById(R.id.nextTask).performClick();
        running.findViewById(R.id.skipTask).performClick();
        assertNull(shadowOf(running).getNextStartedActivity());
        assertFalse(running.isFinishing());
    }

    @Test
    public void isAlreadyRunOnlyForTheSamePartOnTheSameDay() {
        // The test expects isAlreadyRun to be true only when the part id matches lastPlayedPartId
        // and lastPlayedDate falls on today. Part 1 gives false here, and moving the date back one
        // day makes part 2 false as well.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("lastPlayedPartId", 2)
                .putLong("lastPlayedDate", System.currentTimeMillis()).apply();
        assertTrue(MainActivity.isAlreadyRun(2, context));
        assertFalse(MainActivity.isAlreadyRun(1, context));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("lastPlayedDate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)).apply();
        assertFalse(MainActivity.isAlreadyRun(2, context));
    }

    @Test
    public void reminderPostsTheNotificationAndSetsTheNextAlarm() {
        // Handling one intent runs the reminder synchronously. It posts notification 1, whose
        // content intent opens the runner on the current part's first task, and it schedules an
        // alarm that fires TimerService again.
        Robolectric.buildIntentService(TimerService.class, new Intent(context, TimerService.class)).create().handleIntent();

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("You have pending tasks", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyRuningTasks.class.getName(), tap.getComponent().getClassName());
        MyRuningTasks opened = Robolectric.buildActivity(MyRuningTasks.class, tap).setup().get();
        assertEquals("Eat breakfast", text(opened, R.id.taskName));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(TimerService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderNorNextAlarmWhenThePartsNotificationsAreOffOrNoPartIsCurrent() {
        // Turns off notifications for the current afternoon part and sets the evening part to
        // hours 19 to 22 with notifications on.
        PartOfDay noon = db.getCurrentPartOfDay();
        noon.setbEnableNotification(false);
        db.updatePartOfDay(noon);
        db.updatePartOfDay(new PartOfDay(db.getIdFromPartOfDay(PartOfDayEnum.EVENING), "Evening", 19, 22, true));

        // At 15 the current part has notifications off. At 22, the evening part's end hour, the
        // test expects no part to count as current. In both cases the service must post nothing
        // and schedule no alarm.
        for (int hour : new int[]{15, 22}) {
            Hours.setHour(hour);
            Robolectric.buildIntentService(TimerService.class, new Intent(context, TimerService.class)).create().handleIntent();

            assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
            assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        }
    }
}

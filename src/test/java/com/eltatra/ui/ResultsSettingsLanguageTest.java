/*
 * Covers the results screens, the settings and the language switch. It checks the week list and a
 * tapped row's tasks, and that history lookups need both the time and the part. It checks that
 * settings are saved under the keys that other screens read, and that DrawableUtils picks pictures
 * by gender and age. Last, it checks that a chosen language shows at once and again on the next
 * start. Each test runs at 15 o'clock, which is Afternoon, and the default locale is saved before
 * each test and restored after.
 */
package com.eltatra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltatra.Hours;
import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.model.TaskHistoryRecord;
import com.eltatra.utils.DrawableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsSettingsLanguageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TaskDBHelper db = new TaskDBHelper(context);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Hours.setHour(15);
    }

    @After
    public void tearDown() {
        // The language test changes the default locale, and a changed locale would affect the
        // texts that later tests read.
        Locale.setDefault(locale);
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rows = activity.findViewById(id);
        rows.measure(0, 0);
        // Laying out creates the rows, so getChildCount() counts them; 2000 is tall enough for the
        // rows these tests add.
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private long record(PartOfDayEnum part, int taskIndex, long time, int seconds, int points) {
        // The task is picked by its index in getAllTasks(); index 2 gives the task titled Eat
        // breakfast.
        db.addTaskHistoricalRecord(new TaskHistoryRecord(db.getAllTasks().get(taskIndex),
                db.getPartOfDayById(db.getIdFromPartOfDay(part), null), time, seconds, points));
        return time;
    }

    @Test
    public void lastWeekListsEachTimeAndPartAndATappedRowsTasks() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -2);
        day.set(Calendar.HOUR_OF_DAY, 15);
        day.set(Calendar.MINUTE, 0);
        // Two days ago at 15:00; seconds and milliseconds keep their current values, and both
        // Afternoon records share this exact time.
        long twoDaysAgo = day.getTimeInMillis();
        record(PartOfDayEnum.AFTERNOON, 2, twoDaysAgo, 90, 4);
        // A duration of -1 shows as not limited.
        record(PartOfDayEnum.AFTERNOON, 9, twoDaysAgo, -1, 4);
        // 86400000 ms is one day, so this record falls one day later, in Morning.
        record(PartOfDayEnum.MORNING, 0, twoDaysAgo + 86400000L, 30, 2);
        // Moves the calendar to that later day for the second row's weekday check.
        day.add(Calendar.DAY_OF_YEAR, 1);
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.week_of_tasks);
        LastWeekResultsActivity week = Robolectric.buildActivity(LastWeekResultsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView days = laidOut(week, R.id.weekResults);
        // The two Afternoon records share a time and a part, so they make one row; the Morning
        // record makes the other.
        assertEquals(2, days.getChildCount());
        // The first row shows the date as day/month, then the English weekday, then the part name.
        assertEquals(String.format(Locale.ENGLISH, "%1$td/%1$tm %1$tA Afternoon", twoDaysAgo), text(days.getChildAt(0), R.id.dateTextView) + " "
                + text(days.getChildAt(0), R.id.dayOfWeekTextView) + " " + text(days.getChildAt(0), R.id.partOfDayTextView));
        assertEquals(String.format(Locale.ENGLISH, "%tA", day), text(days.getChildAt(1), R.id.dayOfWeekTextView));

        days.getChildAt(0).performClick();
        days = laidOut(week, R.id.weekResults);
        // The tapped row is marked with the colour 0xffcccccc.
        assertEquals(0xffcccccc, ((android.graphics.drawable.ColorDrawable) days.getChildAt(0).getBackground()).getColor());
        RecyclerView tasks = laidOut(week, R.id.selectedResults);
        assertEquals(2, tasks.getChildCount());
        // 90 seconds are 1 minute and 30 seconds.
        assertEquals("Eat breakfast 1 minutes and 30 seconds 4 points", text(tasks.getChildAt(0), R.id.task_name) + " "
                + text(tasks.getChildAt(0), R.id.duration) + " " + text(tasks.getChildAt(0), R.id.points));
        assertEquals("not limited", text(tasks.getChildAt(1), R.id.duration));
    }

    @Test
    public void taskResultsMatchBothTheTimeAndThePart() {
        // 7200000 ms is two hours after the epoch. The next record shares that time but not the
        // part, and the one after shares the part but falls an hour later.
        long time = record(PartOfDayEnum.AFTERNOON, 2, 7200000L, 10, 4);
        record(PartOfDayEnum.MORNING, 0, time, 20, 2);
        record(PartOfDayEnum.AFTERNOON, 9, time + 3600000L, 30, 3);

        java.util.List<TaskHistoryRecord> rows = db.getTaskResultBy(time, db.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON));
        // Only the record that matches both the time and the part comes back.
        assertEquals(1, rows.size());
        assertEquals("Eat breakfast", rows.get(0).getTask().getTitle());
        assertEquals(10, rows.get(0).getDuration());
    }

    @Test
    public void settingsAreStoredUnderTheKeysTheScreensRead() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.preferences);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);

        ((EditTextPreference) screen.findPreference("child_name")).setText("Dana");
        ((ListPreference) screen.findPreference("gender")).setValueIndex(1);
        ((ListPreference) screen.findPreference("age_preferences")).setValueIndex(1);
        ((EditTextPreference) screen.findPreference("target_amount_of_points")).setText("300");
        ((CheckBoxPreference) screen.findPreference("reset_smiles_at_dest")).setChecked(true);
        // The three ringtone settings are RingtonePreference entries.
        for (String key : new String[]{"ringtone_preference_1", "ringtone_preference_2", "ringtone_preference_3"})
            assertTrue(screen.findPreference(key) instanceof RingtonePreference);

        // Setting the value on the preference object saves it under the key that the app reads.
        assertEquals("300", prefs.getString("target_amount_of_points", ""));
        assertTrue(prefs.getBoolean("reset_smiles_at_dest", false));
        // A new main screen shows the name just entered.
        assertEquals("Dana", ((TextView) main().findViewById(R.id.childName)).getText().toString());
        // With the second gender and the second age chosen, the pictures come from the t_ and girl
        // sets.
        assertEquals(R.drawable.t_girl_bed, DrawableUtils.getAnimatedGifIdDynamically(context, 1));
        assertEquals(R.drawable.t_portrait1, DrawableUtils.getBackgroundDrawable(context, 0));
    }

    @Test
    public void drawablesArePickedByGenderAndAge() {
        String[][] settings = {{"Boy", "6"}, {"Boy", "10"}, {"Girl", "6"}, {"Girl", "10"}};
        int[][] expected = {
                {R.drawable.home_work, R.drawable.celebrate_boy, R.drawable.landscape},
                {R.drawable.t_home_work, R.drawable.celebrate_boy_t, R.drawable.t_landscape},
                {R.drawable.girl_home_work, R.drawable.celebrate_girl, R.drawable.landscape},
                {R.drawable.t_girl_home_work, R.drawable.celebrate_girl_t, R.drawable.t_landscape}};
        for (int i = 0; i < settings.length; i++) {
            // Saves the pair of settings before each round, so each DrawableUtils call reads the
            // current choice.
            prefs.edit().putString("gender", settings[i][0]).putString("age_preferences", settings[i][1]).apply();
            // Age 10 picks the t_ pictures and Girl picks the girl pictures, for both the animated
            // picture 3 and the celebration.
            assertEquals(expected[i][0], DrawableUtils.getAnimatedGifIdDynamically(context, 3));
            assertEquals(expected[i][1], DrawableUtils.getCelebrationDrawable(context));
            // Background 1 depends only on the age.
            assertEquals(expected[i][2], DrawableUtils.getBackgroundDrawable(context, 1));
            // Picture 15 is the same for every gender and age.
            assertEquals(R.drawable.box_game, DrawableUtils.getAnimatedGifIdDynamically(context, 15));
        }
    }

    @Test
    public void theLanguageSwitchShowsHebrewAndKeepsItOnTheNextStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_change_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the negative button saves no language.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", prefs.getString("LANG", ""));

        shadowOf(controller.get()).clickMenuItem(R.id.action_change_language);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner languages = dialog.findViewById(R.id.spinner1);
        assertEquals("English", languages.getAdapter().getItem(0));
        // Index 1 is the language after English in the list, which is saved as "iw".
        languages.setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work waiting after the button press before checking the saved language and the
        // screen.
        ShadowLooper.idleMainLooper();
        assertEquals("iw", prefs.getString("LANG", ""));
        // The open screen switches to the chosen language without being restarted.
        assertEquals("זמן Afternoon!", ((TextView) controller.get().findViewById(R.id.partOfDayText)).getText().toString());

        Locale.setDefault(locale);
        // Sets the default locale and the resource qualifiers back to English, so the Hebrew texts
        // of the next start can only come from the saved LANG.
        RuntimeEnvironment.setQualifiers("en");
        MainActivity again = main();
        assertEquals("זמן Afternoon!", ((TextView) again.findViewById(R.id.partOfDayText)).getText().toString());
        assertEquals("נא להכניס את שמך בהגדרות", ((TextView) again.findViewById(R.id.childName)).getText().toString());
    }
}

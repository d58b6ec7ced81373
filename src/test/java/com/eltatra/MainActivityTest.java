/*
 * Starts the main screen at a fixed hour and checks what a first start shows and does. At 10
 * o'clock it expects the name prompt, the Morning text and background, and an alarm aimed at
 * TimerService. It then moves the clock to 15 and resumes the screen, expecting the Afternoon
 * text. A press on start must open the next screen with the Afternoon part's stored id.
 */
package com.eltatra;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.services.TimerService;
import com.eltatra.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsSeededPartOfDayAndNamePrompt() {
        // 10 o'clock falls in the seeded Morning part, 7 to 13.
        Hours.setHour(10);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals("Please insert your name in the settings",
                ((TextView) activity.findViewById(R.id.childName)).getText().toString());
        assertEquals("It's Morning time!",
                ((TextView) activity.findViewById(R.id.partOfDayText)).getText().toString());
        assertEquals(R.drawable.portrait2, shadowOf(activity.findViewById(R.id.activity_main).getBackground()).getCreatedFromResId());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must aim at TimerService, found by comparing class names.
        assertEquals(TimerService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        Hours.setHour(15);
        // Only the pause and resume pick up the new hour; the screen is not rebuilt.
        controller.pause().resume();
        assertEquals("It's Afternoon time!",
                ((TextView) activity.findViewById(R.id.partOfDayText)).getText().toString());
        activity.findViewById(R.id.startBtn).performClick();
        // -1 is returned only if the intent has no PART_OF_DAY extra.
        assertEquals(new TaskDBHelper(activity).getIdFromPartOfDay(PartOfDayEnum.AFTERNOON),
                shadowOf(activity).getNextStartedActivity().getLongExtra(MainActivity.PART_OF_DAY, -1));
    }
}

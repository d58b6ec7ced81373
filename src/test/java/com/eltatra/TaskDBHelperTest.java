/*
 * Checks the seeded database and the TaskDBHelper queries on it. It covers the seeded parts, tasks
 * and animals, which part holds the current hour, the stored task order of each part, counting
 * repeated animals, and the TimeUtils duration texts and time left in a part. Each test sets its
 * own hour through Hours.
 */
package com.eltatra;

import android.util.Pair;

import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.model.Task;
import com.eltatra.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskDBHelperTest {

    private TaskDBHelper db;

    @Before
    public void setUp() {
        // The counts below assume that each test starts from the seeded data alone.
        db = new TaskDBHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void seedsThreePartsFourteenTasksAndThreeAnimals() {
        ArrayList<PartOfDay> parts = db.getAllPartOfDays(null);
        assertEquals(3, parts.size());
        assertEquals("Morning 7-13 true", describe(parts.get(0)));
        assertEquals("Afternoon 13-19 true", describe(parts.get(1)));
        // Evening starts at 19 and ends at 7, so it runs past midnight.
        assertEquals("Evening 19-7 true", describe(parts.get(2)));
        assertEquals(14, db.getAllTasks().size());
        // Three seeded animal rows, before any test adds one.
        assertEquals(3, db.getAllAnimalsImages().size());
    }

    @Test
    public void currentPartOfDayFollowsTheHourAndEveningWrapsPastMidnight() {
        int[] hours = {6, 7, 13, 19, 0};
        // The start hour is inside a part and the end hour is not: 7 is Morning and 13 is
        // Afternoon. Evening covers both 6 and 0 because it wraps past midnight.
        String[] expected = {"Evening", "Morning", "Afternoon", "Evening", "Evening"};
        for (int i = 0; i < hours.length; i++) {
            Hours.setHour(hours[i]);
            assertEquals("at " + hours[i], expected[i], db.getCurrentPartOfDay().getName());
        }
    }

    @Test
    public void eachPartRunsItsTasksInTheirStoredOrder() {
        assertEquals(Arrays.asList("Make up your bed", "Eat breakfast", "Get dressed", "Brush your hair",
                "Brush your teeth", "Put your shoes on", "Pack your lunch box"), ordered(PartOfDayEnum.MORNING));
        assertEquals(Arrays.asList("Eat breakfast", "Do your homework", "Help at home"), ordered(PartOfDayEnum.AFTERNOON));
        assertEquals(Arrays.asList("Do sport", "Eat breakfast", "Take a shower", "Get dressed", "Brush your teeth",
                "Arrange your school bag", "Read a book", "Go to sleep"), ordered(PartOfDayEnum.EVENING));
    }

    @Test
    public void addAnimalAchievedCountsRepeatsInOneRow() {
        // Bee is seeded with a count of 1, so two more adds give 3 in its one row. Unicorn is new
        // and gets its own fourth row, at the end.
        db.addAnimalAchieved(R.drawable.bee);
        db.addAnimalAchieved(R.drawable.bee);
        db.addAnimalAchieved(R.drawable.unicorn);

        List<Pair<Integer, Integer>> animals = db.getAllAnimalsImages();
        assertEquals(4, animals.size());
        assertEquals(new Pair<>(R.drawable.bee, 3), animals.get(0));
        assertEquals(new Pair<>(R.drawable.tiger20, 1), animals.get(1));
        assertEquals(new Pair<>(R.drawable.unicorn, 1), animals.get(3));
    }

    @Test
    public void timeUtilsGivesMinutesAndSecondsAndTheTimeToAPartsEnd() {
        // 125 seconds are 2 minutes and 5 seconds.
        assertEquals("2 minutes and 5 seconds", TimeUtils.getDurationString(RuntimeEnvironment.getApplication(), 125));

        Hours.setHour(10);
        // At 10 and some minutes, the end at 13 is between 2 and 3 hours away.
        assertBetween(2, 3, TimeUtils.getDiffToNextPartOfDay(new PartOfDay("Morning", 7, 13, true)));
        Hours.setHour(22);
        // At 22, Evening ends at 7 the next day, between 8 and 9 hours away.
        assertBetween(8, 9, TimeUtils.getDiffToNextPartOfDay(new PartOfDay("Evening", 19, 7, true)));
        // In the part's ending hour itself, the next end is tomorrow's.
        Hours.setHour(13);
        assertBetween(23, 24, TimeUtils.getDiffToNextPartOfDay(new PartOfDay("Morning", 7, 13, true)));
    }

    private static void assertBetween(int fromHours, int toHours, long millis) {
        // The lower bound allows one second of slack for time passing during the test.
        assertTrue(millis + " ms", millis > fromHours * TimeUtils.MILIS_IN_HOUR - 1000
                && millis <= toHours * TimeUtils.MILIS_IN_HOUR);
    }

    private static String describe(PartOfDay part) {
        return part.getName() + " " + part.getStartingHour() + "-" + part.getEndingHour() + " " + part.isNotificationEnabled();
    }

    private List<String> ordered(PartOfDayEnum partOfDay) {
        final long partId = db.getIdFromPartOfDay(partOfDay);
        ArrayList<Task> tasks = db.getTaskPerPartOfDay(partId, true);
        // Collections.sort keeps the stored order of tasks whose order numbers are equal.
        Collections.sort(tasks, new Comparator<Task>() {
            @Override
            public int compare(Task lhs, Task rhs) {
                return Long.compare(lhs.getPartOfDayOrder(partId), rhs.getPartOfDayOrder(partId));
            }
        });
        List<String> titles = new ArrayList<>();
        for (Task task : tasks)
            titles.add(task.getTitle());
        return titles;
    }
}

/*
 * Drives the part screens as a user would and checks what the database stores. One test renames a
 * part, changes its hours and flag, and drags its tasks into a new order. Another reorders one
 * part's tasks and checks that the others keep theirs. A third adds tasks that share an order
 * number, and the last sets part orders on a Task object. drag() uses the fragment's long press
 * and callback in turn, and list() lays out the rows again after each move, so the screen and the
 * order match.
 */
package com.eltatra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltatra.Hours;
import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.model.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsOfDayTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TaskDBHelper db = new TaskDBHelper(context);

    private static RecyclerListFragment fragment(Activity activity) {
        // Each part screen holds its list in a RecyclerListFragment with the id tasks_fragment.
        return (RecyclerListFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.tasks_fragment);
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView rows = (RecyclerView) fragment(activity).getView();
        // A RecyclerView creates its row views only when it is laid out, so it is measured and
        // laid out here. The height of 5000 leaves room for every row to exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        return rows;
    }

    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        // Reads only the rows that exist, in screen order; this depends on list() having laid them
        // out first.
        for (int i = 0; i < rows.getChildCount(); i++)
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.taskName)).getText().toString());
        return titles;
    }

    /** A user's drag: a long press picks the row up, the touch helper moves it, and lets it go. */
    private static void drag(Activity activity, int from, int to) {
        RecyclerView rows = list(activity);
        RecyclerListFragment fragment = fragment(activity);
        RecyclerView.ViewHolder held = rows.findViewHolderForAdapterPosition(from);
        // The long press starts the drag through onStartDrag, and the helper's selection change
        // turns the row light grey.
        held.itemView.performLongClick();
        assertEquals(Color.LTGRAY, ((ColorDrawable) held.itemView.getBackground()).getColor());
        // Moves one row at a time, as a real drag does; from 2 to 0 that is a move from 2 to 1 and
        // then from 1 to 0.
        for (int i = from; i != to; i += Integer.signum(to - from)) {
            fragment.callback.onMove(rows, rows.findViewHolderForAdapterPosition(i),
                    rows.findViewHolderForAdapterPosition(i + Integer.signum(to - from)));
            // Lays out again so the next lookup by position finds the rows where they now are.
            list(activity);
        }
        // Lets go of the row, which clears its highlight.
        fragment.callback.clearView(rows, held);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) held.itemView.getBackground()).getColor());
    }

    private List<String> stored(long partId) {
        // Reads the tasks back from the database and sorts them by their order in this part,
        // giving entries such as "Help at home=1".
        List<Task> tasks = db.getTaskPerPartOfDay(partId, false);
        tasks.sort((lhs, rhs) -> Long.compare(lhs.getPartOfDayOrder(partId), rhs.getPartOfDayOrder(partId)));
        List<String> order = new ArrayList<>();
        for (Task task : tasks)
            order.add(task.getTitle() + "=" + task.getPartOfDayOrder(partId));
        return order;
    }

    @Test
    public void editingAPartStoresItsNameHoursFlagAndTheDraggedOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item only starts the next activity; Robolectric records its intent, and the
        // next screen is built from that intent.
        shadowOf(main).clickMenuItem(R.id.parts_of_days);
        ActivityController<PartsOfDaysList> parts =
                Robolectric.buildActivity(PartsOfDaysList.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView names = parts.get().findViewById(R.id.partsList);
        assertEquals("Afternoon", names.getAdapter().getItem(1).toString());
        // Clicking the second name opens the editor for Afternoon.
        names.performItemClick(null, 1, 1);

        PartOfDayActivity part = Robolectric.buildActivity(PartOfDayActivity.class,
                shadowOf(parts.get()).getNextStartedActivity()).setup().get();
        assertEquals("Afternoon", ((EditText) part.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals("13", ((EditText) part.findViewById(R.id.startingTimeText)).getText().toString());
        assertEquals("19", ((EditText) part.findViewById(R.id.endingTimeText)).getText().toString());
        assertTrue(((CheckBox) part.findViewById(R.id.enabledCheckBox)).isChecked());
        assertEquals(Arrays.asList("Eat breakfast", "Do your homework", "Help at home"), titles(list(part)));

        // Drags Help at home from the third place to the first.
        drag(part, 2, 0);
        assertEquals(Arrays.asList("Help at home", "Eat breakfast", "Do your homework"), titles(list(part)));
        ((EditText) part.findViewById(R.id.nameEditText)).setText("Noon");
        // A cleared hour keeps the stored one.
        ((EditText) part.findViewById(R.id.startingTimeText)).setText("");
        ((EditText) part.findViewById(R.id.endingTimeText)).setText("18");
        ((CheckBox) part.findViewById(R.id.enabledCheckBox)).setChecked(false);
        part.findViewById(R.id.saveImageButton).performClick();
        // Saving closes the editor.
        assertTrue(part.isFinishing());

        // Resuming the list screen shows the new name.
        parts.pause().resume();
        assertEquals("Noon", names.getAdapter().getItem(1).toString());
        // The lookup by enum still finds the renamed part.
        long noon = db.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON);
        // This screen stores the new order starting from 1.
        assertEquals(Arrays.asList("Help at home=1", "Eat breakfast=2", "Do your homework=3"), stored(noon));
        // At 13 the current part is now Noon, which runs 13 to 18 with notifications off. Its
        // start stays 13 because a cleared hour keeps the stored one.
        Hours.setHour(13);
        PartOfDay current = db.getCurrentPartOfDay();
        assertEquals("Noon 13-18 false", current.getName() + " " + current.getStartingHour() + "-"
                + current.getEndingHour() + " " + current.isNotificationEnabled());
        MyRuningTasks running = Robolectric.buildActivity(MyRuningTasks.class).setup().get();
        // The first task that the running screen shows is the one dragged to the top.
        assertEquals("Help at home", ((TextView) running.findViewById(R.id.taskName)).getText().toString());
    }

    @Test
    public void reorderingOnePartsTasksStoresOnlyTheOrderFromZero() {
        PartOfDay morning = db.getAllPartOfDays(null).get(0);
        PartOfDaysTasks screen = Robolectric.buildActivity(PartOfDaysTasks.class,
                new Intent(context, PartOfDaysTasks.class).putExtra("partOfDay", morning)).setup().get();
        assertEquals(7, titles(list(screen)).size());
        // The first row is a built-in task, so its picture comes from DrawableUtils and must
        // decode to a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) list(screen).getChildAt(0).findViewById(R.id.imageView)).getDrawable()).getBitmap());

        // Moves Make up your bed from the first place to the third.
        drag(screen, 0, 2);
        screen.findViewById(R.id.save_order).performClick();
        // Runs the work waiting on the main looper before checking that the screen has closed.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // This screen numbers the order from 0.
        assertEquals(Arrays.asList("Eat breakfast=0", "Get dressed=1", "Make up your bed=2", "Brush your hair=3",
                "Brush your teeth=4", "Put your shoes on=5", "Pack your lunch box=6"), stored(morning.getId()));
        // Saving the order leaves the part's own fields alone.
        assertEquals("Morning", db.getAllPartOfDays(null).get(0).getName());
        long evening = db.getIdFromPartOfDay(PartOfDayEnum.EVENING);
        // Evening also holds Eat breakfast, and its order there stays 2, so only Morning's orders
        // were rewritten.
        assertEquals("Eat breakfast=2", stored(evening).get(1));
        assertEquals("Do sport=1", stored(evening).get(0));
    }

    @Test
    public void tasksWithTheSameOrderKeepTheirStoredOrder() {
        PartOfDay noon = db.getAllPartOfDays(null).get(1);
        // Both new tasks get order 0 in Afternoon, below the seeded tasks, and they tie with each
        // other.
        for (String name : new String[]{"Feed the cat", "Feed the dog"})
            db.addTask(new Task(name, -1, 1, 5, true, 1, false, false, null,
                    Arrays.asList(new Pair<>(noon.getId(), 0L))), null);
        Intent open = new Intent().putExtra("partOfDay", noon);
        // Tied tasks come first in the order they were added, and both screens must list them the
        // same way.
        List<String> expected = Arrays.asList("Feed the cat", "Feed the dog", "Eat breakfast", "Do your homework", "Help at home");
        assertEquals(expected, titles(list(Robolectric.buildActivity(PartOfDayActivity.class, open).setup().get())));
        assertEquals(expected, titles(list(Robolectric.buildActivity(PartOfDaysTasks.class, open).setup().get())));
    }

    @Test
    public void partOrdersChangeOnlyForPartsTheTaskIsIn() {
        Task task = new Task(0, -1, "Feed the cat", 1, 5, true, 1, false, false, null,
                new ArrayList<>(Arrays.asList(new Pair<>(1L, 4L), new Pair<>(3L, 2L))));
        // The task is in part 3, so its order changes from 2 to 9.
        task.setPartOrder(3, 9);
        // The task is not in part 2, so this changes nothing and adds no entry.
        task.setPartOrder(2, 5);
        assertEquals(4, task.getPartOfDayOrder(1));
        assertEquals(9, task.getPartOfDayOrder(3));
        // A part the task is not in reads as 0.
        assertEquals(0, task.getPartOfDayOrder(2));
        assertEquals(2, task.getPartOfDayToOrder().size());

        long id = db.addTask(task, null);
        task.setId(id);
        task.setPartOfDayToOrder(new ArrayList<>(Arrays.asList(new Pair<>(2L, 7L))));
        // The update replaces the task's part orders as a whole, so only part 2 remains.
        db.updateTask(task);
        assertEquals(Arrays.asList(new Pair<>(2L, 7L)), db.getTaskById(id, null).getPartOfDayToOrder());

        // Changes only the part with id 3.
        db.updatePartOfDay(new PartOfDay(3, "Night", 20, 6, false));
        assertEquals("Night", db.getPartOfDayById(3, null).getName());
        assertEquals("Morning", db.getPartOfDayById(1, null).getName());
    }
}

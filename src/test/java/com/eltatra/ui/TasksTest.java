/*
 * Robolectric tests for managing tasks: the list reached from MainActivity's menu, NewTaskActivity
 * for creating and editing a task, and the picture sources it offers (URL download, camera, and
 * gallery with its storage permission). They also cover BitmapHelper and deleting a task by long
 * press. Each test starts from the 14 seeded tasks and reads results back through TaskDBHelper,
 * the list's RecyclerView and the form's views. Save checks name, duration and picture in that
 * order before anything is stored. A saved or edited task then shows up in the list, in its parts
 * and in the runner.
 */
package com.eltatra.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltatra.Hours;
import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.model.Task;
import com.eltatra.utils.BitmapHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * The same application and database the activities use, so tasks saved through the form can be
     * checked directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final TaskDBHelper db = new TaskDBHelper(context);

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so loads, saves and downloads started by a click have run by
        // the time the click returns. Results they post to the main looper still need an idle, as
        // the download tests do.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Reaches the list the way a user would, through MainActivity's tasks menu item, and builds it
     * from the intent that item started.
     */
    private TasksListActivity openList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.tasks);
        return Robolectric.buildActivity(TasksListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The RecyclerView has no child views until it gets a layout pass, so it is measured and laid
     * out in a 1000 by 10000 frame. The tall frame leaves room for every row the tests read, up to
     * index 14.
     */
    private static RecyclerView rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.tasksList);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 10000);
        return rows;
    }

    /**
     * Formats a row as its name, a comma and its time text, after checking that the row's image
     * view has a drawable.
     */
    private static String row(RecyclerView rows, int i) {
        View row = rows.getChildAt(i);
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
        return ((TextView) row.findViewById(R.id.taskName)).getText() + ", " + ((TextView) row.findViewById(R.id.time)).getText();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the form's current picture, or null while its image view has no drawable.
     */
    private static Bitmap picture(Activity activity) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /**
     * Message text of the most recent dialog; the form's save checks and the list's delete prompt
     * both appear as an AlertDialog.
     */
    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Encodes a blank bitmap of the given size as PNG bytes for the downloaded and the picked
     * image; only the decoded width is checked.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void theListShowsEveryTaskAndOpensOneFilledInOrEmpty() {
        TasksListActivity list = openList();
        RecyclerView rows = rows(list);
        // The 14 seeded tasks appear as rows of name and duration.
        assertEquals(14, rows.getAdapter().getItemCount());
        assertEquals("Make up your bed, 10 minutes", row(rows, 0));
        assertEquals("Do sport, 20 minutes", row(rows, 1));

        // Adding starts the form without a task extra, which is how it opens empty.
        shadowOf(list).clickMenuItem(R.id.add_new_task);
        assertFalse(shadowOf(list).getNextStartedActivity().hasExtra("task"));

        // Clicking the seventh row opens the form for that task with every field filled in: name,
        // duration, rating, the enabled and timer boxes, the ticked parts and the picture.
        rows.getChildAt(6).performClick();
        NewTaskActivity edit = Robolectric.buildActivity(NewTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Brush your teeth", ((EditText) edit.findViewById(R.id.editTaskName)).getText().toString());
        assertEquals("5", ((EditText) edit.findViewById(R.id.durationEditText)).getText().toString());
        assertEquals(3, (int) ((RatingBar) edit.findViewById(R.id.ratingBar)).getRating());
        assertTrue(((CheckBox) edit.findViewById(R.id.enabledCheckBox)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.enabledTimerCheckBox)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.morningButton)).isChecked());
        assertFalse(((CheckBox) edit.findViewById(R.id.noonButton)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.eveButton)).isChecked());
        assertNotNull(picture(edit));
    }

    @Test
    public void savesANewTaskWithADownloadedPictureThatRunsInTheMorning() throws Exception {
        byte[] image = png(30, 20);
        // Binding to port 0 lets the system pick a free local port, which is read back below to
        // build the URL. The handler answers /cat.png with the 30 by 20 PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/cat.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        TasksListActivity list = openList();
        shadowOf(list).clickMenuItem(R.id.add_new_task);
        NewTaskActivity form = Robolectric.buildActivity(NewTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        try {
            // With the URL field empty, the click only raises a toast.
            form.findViewById(R.id.downloadImageBtn).performClick();
            assertEquals("No image URL was given", ShadowToast.getTextOfLatestToast());
            type(form, R.id.taskBitmapUri, "http://localhost:" + server.getAddress().getPort() + "/cat.png");
            form.findViewById(R.id.downloadImageBtn).performClick();
            // The download's result arrives through the main looper, so the looper is idled before
            // finally stops the server.
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop(0);
        }
        assertEquals(30, picture(form).getWidth());

        // The play button only shows a notice dialog.
        form.findViewById(R.id.playButton).performClick();
        assertEquals("This feature will be available soon", dialogMessage());

        type(form, R.id.editTaskName, "Feed the cat");
        type(form, R.id.durationEditText, "3");
        ((CheckBox) form.findViewById(R.id.morningButton)).setChecked(true);
        // With a name, a duration of 3, morning ticked and the downloaded picture, save succeeds,
        // shows a toast and finishes the form.
        form.findViewById(R.id.saveButton).performClick();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // A freshly built list shows the task after the 14 seeded ones. It is eighth in the
        // morning part and its stored picture is 30 pixels wide.
        RecyclerView rows = rows(Robolectric.buildActivity(TasksListActivity.class).setup().get());
        assertEquals("Feed the cat, 3 minutes", row(rows, 14));
        Task saved = db.getTaskPerPartOfDay(db.getIdFromPartOfDay(PartOfDayEnum.MORNING), true).get(7);
        assertEquals("Feed the cat", saved.getTitle());
        assertEquals(30, saved.getBitmap().getWidth());
        // At hour 10, a runner built without extras opens on the new task, so the task runs in the
        // morning part.
        Hours.setHour(10);
        MyRuningTasks running = Robolectric.buildActivity(MyRuningTasks.class).setup().get();
        assertEquals("Feed the cat", ((TextView) running.findViewById(R.id.taskName)).getText().toString());
    }

    @Test
    public void saveAsksForNameThenDurationThenPictureAndStoresNothingUntilThen() {
        // Opened without extras, the form starts empty. Each pass presses save, expects the next
        // prompt in order and checks the form stays open. It then fills the field just asked for,
        // first the name and then the duration; the picture is never given.
        NewTaskActivity form = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
        String[] fill = {"Feed the cat", "3"};
        String[] asked = {"Please give the task a name", "Please give the task a duration", "Please give the task a picture"};
        for (int i = 0; i < asked.length; i++) {
            form.findViewById(R.id.saveButton).performClick();
            assertEquals(asked[i], dialogMessage());
            assertFalse(form.isFinishing());
            if (i < fill.length)
                type(form, i == 0 ? R.id.editTaskName : R.id.durationEditText, fill[i]);
        }
        // None of the refused saves stored anything, so only the 14 seeded tasks remain.
        assertEquals(14, db.getAllTasks().size());
    }

    /**
     * Registers an activity that matches ACTION_IMAGE_CAPTURE in the default category, so a
     * capture intent has an activity to resolve to.
     */
    private void installCamera() throws Exception {
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera", "camera.Capture"));
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera", "camera.Capture"), capture);
    }

    /** The gallery app's side of a pick: the picked image's file path under MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the pick result is delivered; every query returns this one value.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    @Test
    public void thePictureComesFromTheCameraOrTheGalleryAndAFailedDownloadKeepsIt() throws Exception {
        installCamera();
        NewTaskActivity form = Robolectric.buildActivity(NewTaskActivity.class).setup().get();

        // The camera returns its bitmap in the result's data extra, and the form shows it at its
        // full 40-pixel width.
        form.findViewById(R.id.cameraButton).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(40, picture(form).getWidth());

        // A download from localhost port 1 gives the form no image, and the camera picture stays
        // in place.
        type(form, R.id.taskBitmapUri, "http://localhost:1/none.png");
        form.findViewById(R.id.downloadImageBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(40, picture(form).getWidth());

        // Asked on a first tap, and again on a later visit after the user said no.
        for (boolean deniedBefore : new boolean[]{false, true}) {
            // The rationale flag is set both ways. Each time, a fresh form must request
            // READ_EXTERNAL_STORAGE through the system permission activity instead of opening the
            // picker.
            shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, deniedBefore);
            NewTaskActivity asking = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
            asking.findViewById(R.id.galleryImageBtn).performClick();
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(asking).getNextStartedActivity().getAction());
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        }
        // Once the permission is granted, the gallery button starts an ACTION_PICK intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.galleryImageBtn).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        // Writes a 50 by 25 PNG into the cache as the file the gallery reports.
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(50, 25));
        }
        // Registers the provider under the authority gallery, which the picked URI uses, so the
        // form's query reaches Gallery.query. The path must be set before the result is delivered,
        // because the query runs at that point.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Gallery.path = file.getPath();
        Uri picked = Uri.parse("content://gallery/images/5");
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(50, picture(form).getWidth());
    }

    @Test
    public void bitmapHelperRoundTripsAndShrinksToItsBound() {
        Bitmap image = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        // Bytes from getBytes decode back through getImage to the same 1000 by 500 size.
        Bitmap back = BitmapHelper.getImage(BitmapHelper.getBytes(image));
        assertEquals(1000, back.getWidth());
        assertEquals(500, back.getHeight());
        // shrink brings the longer side down to MAX_SIDE and keeps the 2:1 ratio, so the height is
        // MAX_SIDE / 2. A 40 by 30 image keeps its width, and null gives null.
        Bitmap small = BitmapHelper.shrink(image);
        assertEquals(BitmapHelper.MAX_SIDE, small.getWidth());
        assertEquals(BitmapHelper.MAX_SIDE / 2, small.getHeight());
        assertEquals(40, BitmapHelper.shrink(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)).getWidth());
        assertNull(BitmapHelper.shrink(null));
    }

    @Test
    public void anEditedTaskKeepsItsIdItsNewPictureAndItsTickedParts() throws Exception {
        installCamera();
        long morning = db.getIdFromPartOfDay(PartOfDayEnum.MORNING);
        long evening = db.getIdFromPartOfDay(PartOfDayEnum.EVENING);
        // addTask returns the new id. The task starts in the morning part only, which the next
        // line reads back as a single pair.
        long id = db.addTask(new Task("Feed the cat", -1, 2, 5, true, 1, false, false,
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), Collections.singletonList(new Pair<>(morning, 0L))), null);
        assertEquals(Collections.singletonList(new Pair<>(morning, 0L)), db.getTaskById(id, null).getPartOfDayToOrder());

        // Passing the id under task opens the form on that stored task.
        NewTaskActivity edit = Robolectric.buildActivity(NewTaskActivity.class,
                new Intent(context, NewTaskActivity.class).putExtra("task", id)).setup().get();
        type(edit, R.id.editTaskName, "Feed the dog");
        ((CheckBox) edit.findViewById(R.id.eveButton)).setChecked(true);
        // The camera result replaces the picture with one 60 pixels wide.
        edit.findViewById(R.id.cameraButton).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888)));
        edit.findViewById(R.id.saveButton).performClick();

        // The same id now holds the new title, the new picture and both parts, evening before
        // morning, each with order 0. A count of 15 (14 seeded plus this one) shows the save
        // updated the row instead of adding another.
        Task task = db.getTaskById(id, null);
        assertEquals("Feed the dog", task.getTitle());
        assertEquals(60, task.getBitmap().getWidth());
        assertEquals(Arrays.asList(new Pair<>(evening, 0L), new Pair<>(morning, 0L)), task.getPartOfDayToOrder());
        assertEquals(15, db.getAllTasks().size());
    }

    @Test
    public void aLongPressAsksAndOnlyYesDeletesTheTaskAndItsParts() {
        TasksListActivity list = openList();
        // The third task from getAllTasks, kept by id so the test can check at the end that it is
        // gone.
        long breakfast = db.getAllTasks().get(2).getId();
        // The first pass answers no and the second yes. The list must end with 13 tasks, so only
        // the yes deleted one.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // A finger held past the long-press time, then lifted.
            View held = rows(list).getChildAt(2);
            // Down at time 0, then two seconds of looper time so the long-press callback fires,
            // then up at 2000 ms. The press opens no edit form, only the delete prompt.
            held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            held.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(list).getNextStartedActivity());
            assertEquals("Do you wish to delete this task?", dialogMessage());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Laid out again after the delete, Take a shower has moved up to the third row and the
        // afternoon part keeps 2 tasks. A lookup of the deleted id returns a task whose id is 0.
        RecyclerView rows = rows(list);
        assertEquals(13, rows.getAdapter().getItemCount());
        assertEquals("Take a shower, 10 minutes", row(rows, 2));
        List<Task> noon = db.getTaskPerPartOfDay(db.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON), false);
        assertEquals(2, noon.size());
        assertEquals(0, db.getTaskById(breakfast, null).getId());
    }
}

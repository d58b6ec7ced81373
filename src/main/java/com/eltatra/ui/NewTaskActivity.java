/*
 * Creates a new task or edits a stored one. A "task" id extra other than -1 loads that task and
 * fills the form from it; otherwise the form starts empty. A picture can come from the camera, the
 * gallery picker (once read-storage permission is granted) or a URL fetched by ImageTask on a
 * background thread. Each of these paths shrinks the bitmap and puts it in myBitmap, the one field
 * that validate and saveTask read for the picture. Saving first validates the form, then builds
 * the part-of-day list from three checkboxes using the ids looked up in onCreate, then updates or
 * adds the task.
 */
package com.eltatra.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.model.Task;
import com.eltatra.utils.BitmapHelper;
import com.eltatra.utils.DrawableUtils;
import com.eltatra.utils.MyBounceInterpolator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NewTaskActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener{

    /**
     * Request codes 1, 2 and 3 are distinct, so onActivityResult can tell camera results from
     * gallery results; 3 tags the storage permission request.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int RESULT_LOAD_IMAGE = 2;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 3;

    private ImageView imageView;
    /**
     * Holds the task's picture. Null means no picture yet, and validate then blocks saving.
     */
    private Bitmap myBitmap;
    /**
     * Null means a new task is being created; non-null means saveTask updates this task, keeping
     * its id and task constant.
     */
    private Task currentTask = null;
    /**
     * Each pair is (part-of-day database id, the task's order within that part), matching the
     * pairs buildPartOfDayToOrder creates.
     */
    List<Pair<Long,Long>> partOfDayToOrder = new ArrayList<>();
    TaskDBHelper dataBaseHelper;

    /**
     * Database ids of the three parts of day, read once in onCreate; buildPartOfDayToOrder puts
     * them into the pairs it saves.
     */
    long morningDbId;
    long noonDbId;
    long eveningDbId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);

        findViewById(R.id.cameraButton).setOnClickListener(this);
        findViewById(R.id.downloadImageBtn).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);
        findViewById(R.id.playButton).setOnClickListener(this);
        findViewById(R.id.galleryImageBtn).setOnClickListener(this);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1.0f);

        imageView = (ImageView) findViewById(R.id.imageView);

        dataBaseHelper = new TaskDBHelper(this);

        // These lookups run before any task is loaded, so the ids are set whenever the save path
        // builds its list.
        morningDbId = dataBaseHelper.getIdFromPartOfDay(PartOfDayEnum.MORNING);
        noonDbId = dataBaseHelper.getIdFromPartOfDay(PartOfDayEnum.AFTERNOON);
        eveningDbId = dataBaseHelper.getIdFromPartOfDay(PartOfDayEnum.EVENING);

        // -1 is both the default and the "no task" marker, so an intent without the extra opens an
        // empty form.
        long taskId = getIntent().getLongExtra("task", -1);
        if (taskId != -1) {
            currentTask = dataBaseHelper.getTaskById(taskId, null);
            partOfDayToOrder = currentTask.getPartOfDayToOrder();
        }

        if (currentTask != null) {
            // A task constant other than -1 means the picture is a built-in drawable resolved from
            // that constant. New tasks are saved with -1, so they take the stored-bitmap branch.
            if (currentTask.getTaskConstant() != -1)
                myBitmap = DrawableUtils.getBitmapDynamically(getBaseContext(), currentTask.getTaskConstant());
            else
                myBitmap = currentTask.getBitmap();
            imageView.setImageBitmap(myBitmap);
            ((EditText) findViewById(R.id.editTaskName)).setText(currentTask.getTitle());
            ratingBar.setRating(currentTask.getDifficulty());
            ((EditText) findViewById(R.id.durationEditText)).setText(String.valueOf(currentTask.getTaskDuration()));
            ((CheckBox) findViewById(R.id.enabledCheckBox)).setChecked(currentTask.isTaskEnabled());
            ((CheckBox) findViewById(R.id.enabledTimerCheckBox)).setChecked(currentTask.isTimedTask());

            // Only the checkboxes for parts the task belongs to are ticked; the others keep their
            // layout state.
            for (Pair<Long,Long> partPair : currentTask.getPartOfDayToOrder()) {
                PartOfDayEnum part = dataBaseHelper.getPartOfDay(partPair.first);
                switch (part) {
                    case EVENING:
                        ((CheckBox) findViewById(R.id.eveButton)).setChecked(true);
                        break;
                    case AFTERNOON:
                        ((CheckBox) findViewById(R.id.noonButton)).setChecked(true);
                        break;
                    case MORNING:
                        ((CheckBox) findViewById(R.id.morningButton)).setChecked(true);
                        break;
                }
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Every click first plays the bouncing zoom animation on the tapped view, then acts on its
        // id.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        Animation animZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_animation);
        animZoom.setInterpolator(interpolator);
        view.startAnimation(animZoom);
         switch (view.getId()){
            case R.id.cameraButton:
                dispatchTakePictureIntent();
                break;
            case R.id.saveButton:
                // On failure validate has already shown a dialog, and the activity stays open so
                // the user can correct the form.
                if (validate()) {
                    saveTask();
                    Toast.makeText(this, getText(R.string.save_successfully), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case R.id.downloadImageBtn:
                // The download runs asynchronously, and the picture only changes later, in
                // ImageTask.onPostExecute.
                String imageUri = ((EditText)findViewById(R.id.taskBitmapUri)).getText().toString();
                if (!imageUri.isEmpty()) {
                    ImageTask imageTask = new ImageTask();
                    imageTask.execute(imageUri);
                }
                else {
                    Toast.makeText(this, R.string.no_image_url_specifed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.playButton:
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.not_available)
                        .setMessage(R.string.this_feature_will_be_available_soon)
                        .setPositiveButton(R.string.ok, this).create();
                alertDialog.show();
                break;
             case R.id.galleryImageBtn:
                 // On a tap where permission is not yet granted, verifyPermission only requests
                 // it, so the picker does not open on that tap.
                 if (verifyPermission()) {
                     dispatchBrowseForImageIntent();
                 }
                 break;

        }

    }

    /**
     * OK-button handler for every alert dialog here. It is empty, so pressing OK only dismisses
     * the dialog.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

    /**
     * Checks the name, then the duration, then the picture. The bValid guards mean at most one
     * dialog appears, for the first missing item. Example: empty name and empty duration shows
     * only the name dialog.
     */
    private boolean validate() {
        boolean bValid = true;
        String name = ((EditText)findViewById(R.id.editTaskName)).getText().toString();
        if (name.isEmpty()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.taskName)
                    .setMessage(R.string.please_provide_name_for_task)
                    .setPositiveButton(R.string.ok, this).create();
            alertDialog.show();
            bValid = false;
        }

        String durationStr = ((EditText)findViewById(R.id.durationEditText)).getText().toString();
        if (bValid && durationStr.isEmpty()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.duration_text_hint)
                    .setMessage(R.string.please_provide_duration_for_task)
                    .setPositiveButton(R.string.ok, this).create();
            alertDialog.show();
            bValid = false;
        }

        if (bValid && myBitmap == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.image_url_hint)
                    .setMessage(R.string.please_provide_image)
                    .setPositiveButton(R.string.ok, this).create();
            alertDialog.show();
            bValid = false;
        }
        return bValid;
    }

    /**
     * Collects the form and writes one task. The star rating is cast to int; with 5 stars and step
     * 1 set in onCreate it is a whole number from 0 to 5.
     */
    private void saveTask() {

        String name = ((EditText)findViewById(R.id.editTaskName)).getText().toString();
        String durationStr = ((EditText) findViewById(R.id.durationEditText)).getText().toString();
        int duration = Integer.parseInt(durationStr);
        int difficulty = (int)((RatingBar)findViewById(R.id.ratingBar)).getRating();
        // Minimum duration is fixed at 1 and disabled, since the form has no fields for either
        // value.
        int minDuration = 1;
        boolean taskEnabled = ((CheckBox) findViewById(R.id.enabledCheckBox)).isChecked();
        boolean minDurEnabled = false;
        boolean timedTask = ((CheckBox) findViewById(R.id.enabledTimerCheckBox)).isChecked();

        List<Pair<Long,Long>> newPartOfDayToOrder = buildPartOfDayToOrder();

        // Editing builds a new Task carrying the old id and task constant, so updateTask targets
        // the same row. A new task gets constant -1.
        if (currentTask != null) {
            dataBaseHelper.updateTask(new Task(currentTask.getId(), currentTask.getTaskConstant(),
                    name, difficulty, duration, taskEnabled, minDuration, minDurEnabled, timedTask,
                    myBitmap, newPartOfDayToOrder));
        }
        else
            dataBaseHelper.addTask(new Task(name, -1, difficulty, duration, taskEnabled, minDuration,
                    minDurEnabled, timedTask, myBitmap, newPartOfDayToOrder), null);
    }

    /**
     * Adds one pair per ticked box, in the order evening, noon, morning. For an edited task the
     * order value is its existing order in that part; for a new task it is 0. Example: a new task
     * with morning and evening ticked gives [(eveningDbId, 0), (morningDbId, 0)].
     */
    private List<Pair<Long,Long>> buildPartOfDayToOrder() {
        List<Pair<Long,Long>> newPartOfDayToOrder = new ArrayList<>();
        if (((CheckBox) findViewById(R.id.eveButton)).isChecked()) {
            Pair<Long,Long> tempPair = new Pair<>(eveningDbId,(currentTask != null) ? currentTask.getPartOfDayOrder(eveningDbId) : 0);
            newPartOfDayToOrder.add(tempPair);
        }
        if (((CheckBox) findViewById(R.id.noonButton)).isChecked()) {
            Pair<Long,Long> tempPair = new Pair<>(noonDbId, (currentTask != null) ? currentTask.getPartOfDayOrder(noonDbId) : 0);
            newPartOfDayToOrder.add(tempPair);
        }
        if (((CheckBox) findViewById(R.id.morningButton)).isChecked()) {
            Pair<Long,Long> tempPair = new Pair<>(morningDbId, (currentTask != null) ? currentTask.getPartOfDayOrder(morningDbId) : 0);
            newPartOfDayToOrder.add(tempPair);
        }
        return newPartOfDayToOrder;
    }


    /**
     * Returns true only when read-storage permission is already granted. Otherwise both branches
     * send the same request and the method returns false.
     */
    private boolean verifyPermission() {

        boolean permitted = false;
        // Check if we have read permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Once denied, the permission is asked for again, so a later tap can open the picker.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(this,
                         new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
        else {
            permitted = true;
        }
        return permitted;
    }

    private void dispatchBrowseForImageIntent() {
        // Opens an image picker over external media; the chosen content Uri comes back under
        // RESULT_LOAD_IMAGE.
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickImageIntent, RESULT_LOAD_IMAGE);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without an output Uri, the camera app returns a small bitmap in the "data" extra, which
        // is shrunk before use.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            Bitmap shrinked = BitmapHelper.shrink(imageBitmap);
            myBitmap = shrinked;
            imageView.setImageBitmap(shrinked);
        }
        // For a gallery pick, the content Uri is resolved to a file path through the MediaStore
        // DATA column, and that file is then decoded and shrunk.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Only the first row is read, since the query targets the single picked image.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            Bitmap origBitmap = BitmapFactory.decodeFile(picturePath);
            Bitmap shrinked =BitmapHelper.shrink(origBitmap);
            imageView.setImageBitmap(shrinked);
            myBitmap = shrinked;
        }
    }

    /**
     * Downloads a bitmap from a URL. doInBackground runs off the UI thread, and onPostExecute runs
     * on it, where it updates the activity's imageView and myBitmap.
     */
    public class ImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            URL url = null;
            Bitmap image = null;
            HttpURLConnection connection = null;
            try {
                // The result is null for a non-200 status, a malformed URL or an I/O error. The
                // finally block disconnects the connection in every case, including the early
                // return.
                url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // BitmapFactory.decodeStream returns null if the body is not a decodable
                    // image, so onPostExecute also ignores that case.
                    image = BitmapFactory.decodeStream(connection.getInputStream());
                } else {
                    return  null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed download keeps the picture already chosen.
            if (bitmap == null)
                return;
            Bitmap shrinked = BitmapHelper.shrink(bitmap);
            imageView.setImageBitmap(shrinked);
            myBitmap = shrinked;
        }
    }
}

/*
 * Keeps an app's task data in one SQLite database: tasks, parts of the day, a link table that
 * gives each task an order inside each part, per-animal achievement counts, a task history and a
 * small name/value settings table. On first open onCreate builds the tables and populateData seeds
 * three parts, fourteen built-in tasks and three animals. It then records the three part row ids
 * in the settings table. setAllDbIds reads those ids back into fields on each construction, and
 * getPartOfDay and getIdFromPartOfDay map between them and PartOfDayEnum. Methods that take an
 * SQLiteDatabase use the caller's connection when one is given and leave it open; with null they
 * open their own and close it.
 */
package com.eltatra.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Pair;

import com.eltatra.R;
import com.eltatra.model.PartOfDay;
import com.eltatra.model.PartOfDayEnum;
import com.eltatra.model.Task;
import com.eltatra.model.TaskHistoryRecord;
import com.eltatra.utils.BitmapHelper;
import com.eltatra.utils.DrawableUtils;
import com.eltatra.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TaskDBHelper extends SQLiteOpenHelper {

    /**
     * Table names; each is used both in the CREATE statements and in the DROP statements of
     * onUpgrade, so a new table must be added to both.
     */
    private static final String SYSTEM_SETTINGS_TABLE = "system";
    private static final String TASK_TABLE = "tasks";
    private static final String PART_OF_DAY_TABLE = "part_of_day";
    private static final String TASK_PER_PART_OF_DAY_TABLE = "task_per_part_of_day";
    private static final String ANIMALS_ACHIEVED_TABLE = "animals_achieved";
    private static final String TASK_HISTORY_TABLE = "task_history_table";

    private static final String COL_ID = "id";
    private static final String COL_NAME = "name";
    private static final String COL_STARTING_HOUR = "starting_hour";
    private static final String COL_ENDING_HOUR = "ending_hour";
    private static final String COL_ENABLED = "enabled";
    private static final String COL_DIFFICULTY = "difficulty";
    private static final String COL_DURATION = "duration";
    private static final String COL_MINIMAL_DURATION_ENABLED = "minimal_duration_enabled";
    private static final String COL_MINIMAL_DURATION = "minimal_duration";
    private static final String COL_TIMER_ENABLED = "timer_enabled";
    private static final String COL_PICTURE = "picture";
    private static final String COL_TASK_CONSTANT = "task_constant";
    private static final String COL_TASK_ID = "task_id";
    private static final String COL_COUNT = "count";
    private static final String COL_ANIMAL_ID = "animal_image_id";
    private static final String COL_ORDER_ID = "order_id";
    private static final String COL_PART_OF_DAY_ID = "part_of_day_id";
    private static final String COL_VALUE = "value";

    /**
     * Columns of the history table only; TASK_REAL_ID points at a tasks id and TASK_PART_ID at a
     * part_of_day id.
     */
    private static final String TASK_REAL_ID = "task_real_id";
    private static final String TASK_PART_ID = "task_part_id";
    private static final String TASK_DONE_DATE = "task_done_date";
    private static final String TASK_DURATION = "task_duration";
    private static final String TASK_STARS = "task_stars";


    /**
     * Database row ids of the seeded parts, set by populateData on creation and reloaded from the
     * settings table by setAllDbIds; getPartOfDay and getIdFromPartOfDay compare against them.
     */
    private long morningId;
    private long noonId;
    private long eveId;

    private long nightId;
    /**
     * Keys under which the part ids are saved in the settings table; setAllDbIds matches rows by
     * exactly these strings.
     */
    private static final String MORNING_DB_ID_KEY = "morning";
    private static final String NOON_DB_ID_KEY = "noon";
    private static final String EVENING_DB_ID_KEY = "evening";

    /**
     * Stored in task_constant for tasks that have no built-in constant; readers then decode the
     * picture blob instead of building the picture from the constant.
     */
    private static final int NON_OUT_OF_THE_BOX_TASK = -1;
    /**
     * Built-in task constants 1 to 15, written to task_constant and handed to DrawableUtils to
     * produce the task's picture.
     */
    public static final int MAKE_BED_TASK = 1;
    public static final int DO_SPORT_TASK = 2;
    public static final int DO_HW_TASK = 3;
    public static final int READ_BOOK_TASK = 4;
    public static final int BRUSH_TEETH_TASK = 5;
    public static final int BRUSH_HAIR_TASK = 6;
    public static final int LUNCH_BOX_TASK = 7;
    public static final int EATING_TASK = 8;
    public static final int GET_DRESSED_TASK = 9;
    public static final int ARRANGE_BAG_TASK = 10;
    public static final int SLEEP_TASK = 11;
    public static final int TAKE_SHOWER_TASK = 12;
    public static final int SHOES_ON_TASK = 13;
    public static final int HELPING_HOME_TASK = 14;
    public static final int PLAYING_GAME_TASK = 15;
    /**
     * Used for string resources in populateData and for building built-in task pictures in
     * getAllTasks.
     */
    private Context context;

    public TaskDBHelper(Context context) {
        // The version is fixed at 1, so onUpgrade runs only once this number is raised.
        super(context, "you_go_kid.db", null, 1);
        this.context = context;
        // getReadableDatabase in setAllDbIds creates the file and runs onCreate on a fresh install
        // before the settings table is read, so the ids are present even on the first launch.
        setAllDbIds();

    }

    /**
     * Returns every part_of_day row as a PartOfDay, in the order the query yields them; the list
     * is empty if the table has no rows.
     */
    public ArrayList<PartOfDay> getAllPartOfDays(SQLiteDatabase db) {

        ArrayList<PartOfDay> partOfDays = new ArrayList<PartOfDay>();

        boolean shoulRelease = false;

        // With no connection given, one is opened here and closed at the end; a caller's
        // connection is left open so it can keep using it.
        if (db == null) {
            db = getReadableDatabase();
            shoulRelease = true;
        }


        Cursor c = db.query(PART_OF_DAY_TABLE, null, null, null, null, null, null);
        while (c.moveToNext()) {

            long id = c.getLong(c.getColumnIndex(COL_ID));
            String name = c.getString(c.getColumnIndex(COL_NAME));
            int startingHour = c.getInt(c.getColumnIndex(COL_STARTING_HOUR));
            int endingHour = c.getInt(c.getColumnIndex(COL_ENDING_HOUR));
            // Booleans put through ContentValues are stored as 1 or 0; any nonzero value reads
            // back as true.
            boolean enabled = c.getShort(c.getColumnIndex(COL_ENABLED)) == 0 ? false : true;

            partOfDays.add(new PartOfDay(id, name, startingHour, endingHour, enabled));


        }
        c.close();

        if (shoulRelease)
            db.close();

        return partOfDays;

    }

    /**
     * Loads the three part ids from the settings table into the fields; rows with any other name
     * are skipped, and a missing key leaves its field unchanged.
     */
    public void setAllDbIds() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(SYSTEM_SETTINGS_TABLE, null, null, null, null, null, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COL_NAME));
            // The id is read as an int and widened into the long field, so ids above the int range
            // would not survive the round trip.
            int value = c.getInt(c.getColumnIndex(COL_VALUE));


            switch (name) {

                case MORNING_DB_ID_KEY:
                    morningId = value;
                    break;
                case NOON_DB_ID_KEY:
                    noonId = value;
                    break;
                case EVENING_DB_ID_KEY:
                    eveId = value;
                    break;

            }
        }
        c.close();
        db.close();

    }

    /**
     * Runs once, inside the helper's creation transaction, so the tables and the seed data in
     * populateData are created together.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql;

        // Create the system settings table.
        sql = String.format("CREATE TABLE %s ( %s TEXT, %s INTEGER )",
                SYSTEM_SETTINGS_TABLE, COL_NAME, COL_VALUE);

        // Holds name/value pairs; populateData writes one row per part key.
        db.execSQL(sql);

        // Create the task table.
        sql = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s INTEGER, %s INTEGER," +
                        "%s INTEGER,%s INTEGER, %s INTEGER, %s INTEGER, %s BLOB, %s INTEGER )",
                TASK_TABLE, COL_ID, COL_NAME, COL_DIFFICULTY, COL_DURATION, COL_ENABLED, COL_MINIMAL_DURATION_ENABLED, COL_MINIMAL_DURATION, COL_TIMER_ENABLED, COL_PICTURE, COL_TASK_CONSTANT);

        // task_constant decides where a task's picture comes from: -1 means the picture blob,
        // anything else means a built-in picture.
        db.execSQL(sql);

        // Create the part of day table.
        sql = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER)",
                PART_OF_DAY_TABLE, COL_ID, COL_NAME, COL_STARTING_HOUR, COL_ENDING_HOUR, COL_ENABLED);

        db.execSQL(sql);

        // Create the task per part of day table.
        sql = String.format("CREATE TABLE %s ( %s INTEGER, %s INTEGER, %s INTEGER, FOREIGN KEY(%s) REFERENCES %s(%s), FOREIGN KEY(%s) REFERENCES %s(%s))",
                TASK_PER_PART_OF_DAY_TABLE, COL_TASK_ID, COL_PART_OF_DAY_ID, COL_ORDER_ID, COL_TASK_ID, TASK_TABLE, COL_ID, COL_PART_OF_DAY_ID, PART_OF_DAY_TABLE, COL_ID);

        // Link table with no key of its own; a task has one row here for each part of the day it
        // belongs to, and order_id is its position within that part.
        db.execSQL(sql);

        // Create the animal achievement table.
        sql = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER )",
                ANIMALS_ACHIEVED_TABLE, COL_ID, COL_ANIMAL_ID, COL_COUNT);
        // One row per animal drawable, with how many times it was achieved; addAnimalAchieved
        // keeps the count.
        db.execSQL(sql);


        // Create the task history table.
        sql = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, FOREIGN KEY(%s) REFERENCES %s(%s), FOREIGN KEY(%s) REFERENCES %s(%s))",
                TASK_HISTORY_TABLE, COL_ID, TASK_REAL_ID, TASK_PART_ID, TASK_DONE_DATE, TASK_DURATION, TASK_STARS, TASK_REAL_ID, TASK_TABLE, COL_ID, TASK_PART_ID, PART_OF_DAY_TABLE, COL_ID);
        // One row per completed task, keyed by done time in milliseconds, which the two history
        // queries filter on.
        db.execSQL(sql);



        // Seeding goes through the same db so its inserts share onCreate's transaction instead of
        // opening a new connection.
        populateData(db);
    }

    /**
     * Builds each record by loading its task and part through the same open connection, so the
     * nested lookups do not close it.
     */
    public ArrayList<TaskHistoryRecord> getLastWeekTasks() {

        ArrayList<TaskHistoryRecord> taskHistoryRecords = new ArrayList<TaskHistoryRecord>();

        SQLiteDatabase db = getReadableDatabase();

        // Only the last seven days, grouped by done date, so history rows that share the same
        // timestamp come back as a single record.
        long weekAgo = System.currentTimeMillis() - 7L * 24 * TimeUtils.MILIS_IN_HOUR;
        // Example: if MILIS_IN_HOUR is 3,600,000, the cutoff is now minus 168 hours, 604,800,000
        // ms; rows with a done date equal to or later than the cutoff are kept.
        Cursor c = db.query(TASK_HISTORY_TABLE, null, TASK_DONE_DATE + ">=?", new String[]{String.valueOf(weekAgo)},
                TASK_DONE_DATE, null, null);

        while (c.moveToNext()) {
            long taskRealId = c.getLong(c.getColumnIndex(TASK_REAL_ID));
            long taskPartId = c.getLong(c.getColumnIndex(TASK_PART_ID));
            long timeStamp = c.getLong(c.getColumnIndex(TASK_DONE_DATE));
            int duration = c.getInt(c.getColumnIndex(TASK_DURATION));
            int stars = c.getInt(c.getColumnIndex(TASK_STARS));

            taskHistoryRecords.add(new TaskHistoryRecord(getTaskById(taskRealId, db),
                    getPartOfDayById(taskPartId, db), timeStamp, duration, stars));
        }
        c.close();
        db.close();

        return taskHistoryRecords;
    }

    /**
     * Returns every history row with exactly this part id and this done time, so rows saved with
     * one shared timestamp come back together.
     */
    public ArrayList<TaskHistoryRecord> getTaskResultBy(long timeStamp, long taskPartId) {

        ArrayList<TaskHistoryRecord> taskHistoryRecords = new ArrayList<TaskHistoryRecord>();

        String SQL_SELECT_QUERY = "SELECT * FROM " + TASK_HISTORY_TABLE + " WHERE " + TASK_PART_ID + "=? and "
                + TASK_DONE_DATE + "=?";

        SQLiteDatabase db = getReadableDatabase();



        // Both values are bound as strings in the order of the two placeholders: part id first,
        // then done time.
        Cursor c = db.rawQuery(SQL_SELECT_QUERY, new String[]{taskPartId +"", timeStamp + ""});

        while (c.moveToNext()) {
            long taskRealId = c.getLong(c.getColumnIndex(TASK_REAL_ID));

            int duration = c.getInt(c.getColumnIndex(TASK_DURATION));
            int stars = c.getInt(c.getColumnIndex(TASK_STARS));

            // taskPartId is the method's own argument, which equals the row's part id because of
            // the WHERE clause.
            taskHistoryRecords.add(new TaskHistoryRecord(getTaskById(taskRealId, db),
                    getPartOfDayById(taskPartId, db), timeStamp, duration, stars));
        }
        c.close();
        db.close();

        return taskHistoryRecords;
    }


    /**
     * Drops all six tables and rebuilds them with fresh seed data, so every stored task, history
     * row and count is lost on an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {


        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TASK_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PART_OF_DAY_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TASK_PER_PART_OF_DAY_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ANIMALS_ACHIEVED_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SYSTEM_SETTINGS_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TASK_HISTORY_TABLE);

        onCreate(sqLiteDatabase);
    }

    /**
     * Seeds a fresh database: three parts whose ids are saved as settings, fourteen built-in tasks
     * with their part and order links, and three animals with a count of 1 each.
     */
    public void populateData(SQLiteDatabase db) {

        Resources res = context.getResources();

        morningId = addPartOfDay(res.getString(R.string.morning), 7, 13, true, db);
        noonId = addPartOfDay(res.getString(R.string.afternoon), 13, 19, true, db);
        // The evening runs from 19 to 7, so its end hour is below its start hour;
        // getCurrentPartOfDay treats such a part as crossing midnight.
        eveId = addPartOfDay(res.getString(R.string.evening), 19, 7, true, db);

        addSystemSetting(db, MORNING_DB_ID_KEY, morningId);
        addSystemSetting(db, NOON_DB_ID_KEY, noonId);
        addSystemSetting(db, EVENING_DB_ID_KEY, eveId);


        // Each pair is (part row id, order within that part); for example (morningId, 2) places a
        // task second in the morning list.
        List<Pair<Long, Long>> morningAndEve = new ArrayList<Pair<Long, Long>>();
        morningAndEve.add(new Pair<Long, Long>(morningId, 2L));
        morningAndEve.add(new Pair<Long, Long>(eveId, 4L));


        List<Pair<Long, Long>> allDay = new ArrayList<Pair<Long, Long>>();
        allDay.add(new Pair<Long, Long>(morningId, 2L));
        allDay.add(new Pair<Long, Long>(noonId, 1L));
        allDay.add(new Pair<Long, Long>(eveId, 2L));

        List<Pair<Long, Long>> morningOnly = new ArrayList<Pair<Long, Long>>();
        morningOnly.add(new Pair<Long, Long>(morningId, 1L));

        List<Pair<Long, Long>> noonOnly = new ArrayList<Pair<Long, Long>>();
        noonOnly.add(new Pair<Long, Long>(noonId, 1L));

        List<Pair<Long, Long>> eveOnly = new ArrayList<Pair<Long, Long>>();
        eveOnly.add(new Pair<Long, Long>(eveId, 1L));


        String taskName = res.getString(R.string.make_up_bed);
        // The picture argument is null for every seeded task, so no picture blob is written and
        // the picture comes from the task constant when read.
        addTask(new Task(taskName, MAKE_BED_TASK, 2, 10, true, 2, false, true, null, morningOnly), db);

        taskName = res.getString(R.string.do_sport);
        addTask(new Task(taskName, DO_SPORT_TASK, 4, 20, true, 2, false, false, null, eveOnly), db);

        taskName = res.getString(R.string.eat_breakfast);
        // Linked to all three parts, so this task appears in the morning, afternoon and evening
        // lists.
        addTask(new Task(taskName, EATING_TASK, 4, 10, true, 2, false, true, null, allDay), db);


        taskName = res.getString(R.string.take_shower);
        // Each shared list is cleared and refilled only after the previous addTask call has
        // already inserted its link rows, so earlier tasks keep their own part and order.
        eveOnly.clear();
        eveOnly.add(new Pair<Long, Long>(eveId, 3L));
        addTask(new Task(taskName, TAKE_SHOWER_TASK, 3, 10, true, 2, false, false, null, eveOnly), db);

        taskName = res.getString(R.string.dress_up);
        morningAndEve.clear();
        morningAndEve.add(new Pair<Long, Long>(morningId, 3L));
        morningAndEve.add(new Pair<Long, Long>(eveId, 4L));
        addTask(new Task(taskName, GET_DRESSED_TASK, 2, 5, true, 2, false, true, null, morningAndEve), db);


        taskName = res.getString(R.string.brush_your_hair);
        morningOnly.clear();
        morningOnly.add(new Pair<Long, Long>(morningId, 4L));
        addTask(new Task(taskName, BRUSH_HAIR_TASK, 1, 5, true, 2, false, true, null, morningOnly), db);


        taskName = res.getString(R.string.teeth);
        morningAndEve.clear();
        morningAndEve.add(new Pair<Long, Long>(morningId, 5L));
        morningAndEve.add(new Pair<Long, Long>(eveId, 5L));
        addTask(new Task(taskName, BRUSH_TEETH_TASK, 3, 5, true, 2, true, true, null, morningAndEve), db);


        taskName = res.getString(R.string.shoes_on);
        morningOnly.clear();
        morningOnly.add(new Pair<Long, Long>(morningId, 6L));
        addTask(new Task(taskName, SHOES_ON_TASK, 3, 10, true, 2, false, true, null, morningOnly), db);


        taskName = res.getString(R.string.pack_lunch_box);
        morningOnly.clear();
        morningOnly.add(new Pair<Long, Long>(morningId, 7L));
        addTask(new Task(taskName, LUNCH_BOX_TASK, 1, 5, true, 2, false, true, null, morningOnly), db);


        taskName = res.getString(R.string.home_work);
        noonOnly.clear();
        noonOnly.add(new Pair<Long, Long>(noonId, 2L));
        addTask(new Task(taskName, DO_HW_TASK, 4, 60, true, 2, false, false, null, noonOnly), db);


        taskName = res.getString(R.string.helping);
        noonOnly.clear();
        noonOnly.add(new Pair<Long, Long>(noonId, 3L));
        addTask(new Task(taskName, HELPING_HOME_TASK, 4, 60, true, 2, false, false, null, noonOnly), db);

        taskName = res.getString(R.string.arrange_bag);
        eveOnly.clear();
        eveOnly.add(new Pair<Long, Long>(eveId, 6L));
        addTask(new Task(taskName, ARRANGE_BAG_TASK, 2, 10, true, 2, false, true, null, eveOnly), db);


        taskName = res.getString(R.string.read_book);
        eveOnly.clear();
        eveOnly.add(new Pair<Long, Long>(eveId, 7L));
        addTask(new Task(taskName, READ_BOOK_TASK, 4, 2, true, 2, false, false, null, eveOnly), db);


        taskName = res.getString(R.string.sleeping);
        eveOnly.clear();
        eveOnly.add(new Pair<Long, Long>(eveId, 8L));
        addTask(new Task(taskName, SLEEP_TASK, 3, 2, true, 2, false, false, null, eveOnly), db);


        // Each call finds no row for the drawable and inserts it with count 1.
        addAnimalAchieved(R.drawable.bee, db);
        addAnimalAchieved(R.drawable.tiger20, db);
        addAnimalAchieved(R.drawable.dinosaur1, db);
    }


    /**
     * Appends a row each time it is called; nothing here replaces an existing row with the same
     * key.
     */
    private void addSystemSetting(SQLiteDatabase db, String dbIdKey, long dbIdVal) {

        ContentValues values = new ContentValues();

        values.put(COL_NAME, dbIdKey);
        values.put(COL_VALUE, dbIdVal);

        if (db == null) {
            db = getWritableDatabase();
            db.insert(SYSTEM_SETTINGS_TABLE, null, values);
            db.close();
        } else {
            db.insert(SYSTEM_SETTINGS_TABLE, null, values);
        }

    }


    /**
     * Opens its own writable connection for the shared counting logic and closes it afterwards.
     */
    public void addAnimalAchieved(int animalID) {
        SQLiteDatabase db = getWritableDatabase();

        addAnimalAchieved(animalID, db);

        db.close();
    }

    /**
     * Bumps the count for one animal drawable: with no row (count 0) a new row starts at 1,
     * otherwise the first matching row is updated, e.g. 2 becomes 3.
     */
    public void addAnimalAchieved(int animalID, SQLiteDatabase db) {
        String query = "select * from " + ANIMALS_ACHIEVED_TABLE + " where " + COL_ANIMAL_ID + "=" + animalID;
        int cnt = 0;
        int id = 0;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            // Only the first matching row is read; its id identifies which row the update targets.
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(COL_ID));
                cnt = cursor.getInt(cursor.getColumnIndex(COL_COUNT));
            }
            cursor.close();
        }

        if (cnt == 0) {
            ContentValues values = new ContentValues();
            values.put(COL_ANIMAL_ID, animalID);
            values.put(COL_COUNT, 1);
            db.insert(ANIMALS_ACHIEVED_TABLE, null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put(COL_ANIMAL_ID, animalID);
            cnt++;
            values.put(COL_COUNT, cnt);
            db.update(ANIMALS_ACHIEVED_TABLE, values, COL_ID + "=" + id, null);
        }
    }

    /**
     * Returns one (drawable id, count) pair per achievement row.
     */
    public ArrayList<Pair<Integer, Integer>> getAllAnimalsImages() {
        ArrayList<Pair<Integer, Integer>> animalsDrawablesIds = new ArrayList<Pair<Integer, Integer>>();

        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.query(ANIMALS_ACHIEVED_TABLE, null, null, null, null, null, null);

        while (c.moveToNext()) {
            int animalId = c.getInt(c.getColumnIndex(COL_ANIMAL_ID));
            int count = c.getInt(c.getColumnIndex(COL_COUNT));

            animalsDrawablesIds.add(new Pair<Integer, Integer>(animalId, count));

        }
        c.close();

        db.close();
        return animalsDrawablesIds;
    }

    /**
     * Returns the new row id from insert, which is -1 if the insert fails; populateData keeps
     * these ids as the part ids.
     */
    public long addPartOfDay(String part, int startingHour, int endingHour, boolean bEnabled, SQLiteDatabase db) {

        ContentValues values = new ContentValues();

        values.put(COL_NAME, part);
        values.put(COL_STARTING_HOUR, startingHour);
        values.put(COL_ENDING_HOUR, endingHour);
        values.put(COL_ENABLED, bEnabled);


        long id;
        if (db == null) {
            db = getWritableDatabase();
            id = db.insert(PART_OF_DAY_TABLE, null, values);
            db.close();
        } else {
            id = db.insert(PART_OF_DAY_TABLE, null, values);
        }


        return id;

    }

    /**
     * Copies the ids of the record's task and part, its timestamp, duration and stars into one new
     * history row and returns its row id.
     */
    public long addTaskHistoricalRecord(TaskHistoryRecord taskHistoryRecord) {

        ContentValues values = new ContentValues();

        values.put(TASK_REAL_ID, taskHistoryRecord.getTask().getId());
        values.put(TASK_PART_ID, taskHistoryRecord.getPartOfDay().getId());
        values.put(TASK_DONE_DATE, taskHistoryRecord.getTimeStamp());
        values.put(TASK_DURATION, taskHistoryRecord.getDuration());
        values.put(TASK_STARS, taskHistoryRecord.getStarsAchieved());

        SQLiteDatabase db = getWritableDatabase();

        long id = db.insert(TASK_HISTORY_TABLE, null, values);
        db.close();

        return id;
    }


    /**
     * Inserts the task row, then its link rows under the new id, on the same connection, so the
     * links always get the id just assigned.
     */
    public long addTask(Task task, SQLiteDatabase db) {

        ContentValues values = new ContentValues();

        values.put(COL_NAME, task.getTitle());
        values.put(COL_DIFFICULTY, task.getDifficulty());
        values.put(COL_DURATION, task.getTaskDuration());
        values.put(COL_ENABLED, task.isTaskEnabled());
        values.put(COL_MINIMAL_DURATION_ENABLED, task.isTaskMinimalDurationEnabled());
        values.put(COL_MINIMAL_DURATION, task.getTaskMinimalDuration());
        values.put(COL_TIMER_ENABLED, task.isTimedTask());
        // With no bitmap the picture column stays NULL; getAllTasks and getTaskById then skip
        // decoding.
        if (task.getBitmap() != null)
            values.put(COL_PICTURE, BitmapHelper.getBytes(task.getBitmap()));
        values.put(COL_TASK_CONSTANT, task.getTaskConstant());


        long id;
        if (db == null) {
            db = getWritableDatabase();
            id = db.insert(TASK_TABLE, null, values);

            addPartPerTask(task, db, id);

            db.close();

        } else {
            id = db.insert(TASK_TABLE, null, values);

            addPartPerTask(task, db, id);
        }

        return id;

    }


    /**
     * Writes one link row per (part id, order) pair of the task; an empty list leaves the task in
     * no part, and getTaskById then finds no rows for it.
     */
    private void addPartPerTask(Task task, SQLiteDatabase db, long id) {
        for (Pair<Long, Long> part : task.getPartOfDayToOrder()) {

            ContentValues values = new ContentValues();
            values.put(COL_TASK_ID, id);
            values.put(COL_PART_OF_DAY_ID, part.first);
            values.put(COL_ORDER_ID, part.second);

            db.insert(TASK_PER_PART_OF_DAY_TABLE, null, values);

        }
    }


    /**
     * Removes every link row of the task, in all parts at once.
     */
    private void deletePartsPerTask(long id, SQLiteDatabase db) {
        if (db == null) {
            db = getWritableDatabase();
            db.delete(TASK_PER_PART_OF_DAY_TABLE, COL_TASK_ID + "=" + id, null);
            db.close();
        } else {
            db.delete(TASK_PER_PART_OF_DAY_TABLE, COL_TASK_ID + "=" + id, null);
        }

    }


    /**
     * Reads every task with its fields and picture but not its part links; the Task is built
     * without a part list.
     */
    public ArrayList<Task> getAllTasks() {

        ArrayList<Task> tasks = new ArrayList<Task>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TASK_TABLE, null, null, null, null, null, null);
        while (c.moveToNext()) {

            long id = c.getLong(c.getColumnIndex(COL_ID));
            String name = c.getString(c.getColumnIndex(COL_NAME));
            int difficulty = c.getInt(c.getColumnIndex(COL_DIFFICULTY));
            int duration = c.getInt(c.getColumnIndex(COL_DURATION));
            boolean taskEnabled = c.getShort(c.getColumnIndex(COL_ENABLED)) == 0 ? false : true;
            boolean minimalDurationEnabled = c.getShort(c.getColumnIndex(COL_MINIMAL_DURATION_ENABLED)) == 0 ? false : true;
            int minimalDuration = c.getInt(c.getColumnIndex(COL_MINIMAL_DURATION));
            boolean timedTask = c.getShort(c.getColumnIndex(COL_TIMER_ENABLED)) == 0 ? false : true;
            Bitmap bitmap = null;

            int taskConstant = c.getInt(c.getColumnIndex(COL_TASK_CONSTANT));
            // Own tasks (-1) get their picture from the stored blob, built-in tasks from their
            // constant via DrawableUtils, so the blob is ignored for built-in tasks.
            if (taskConstant == NON_OUT_OF_THE_BOX_TASK) {
                byte[] picBytes = c.getBlob(c.getColumnIndex(COL_PICTURE));
                if (picBytes != null)
                    bitmap = BitmapHelper.getImage(picBytes);
            } else {
                bitmap = DrawableUtils.getBitmapDynamically(context, taskConstant);
            }
            tasks.add(new Task(id, taskConstant, name, difficulty, duration, taskEnabled, minimalDuration, minimalDurationEnabled, timedTask, bitmap));


        }
        c.close();


        db.close();
        return tasks;

    }


    /**
     * Link rows go first so the link table is never left with rows for a task id that no longer
     * exists.
     */
    public void deleteTask(long id) {
        SQLiteDatabase db = getWritableDatabase();


        deletePartsPerTask(id, db);

        db.delete(TASK_TABLE, COL_ID + "=" + id, null);
        db.close();
    }


    /**
     * Rewrites the task row, then replaces its part links by deleting all of them and inserting
     * the task's current list.
     */
    public void updateTask(Task task) {

        ContentValues values = new ContentValues();

        values.put(COL_NAME, task.getTitle());
        values.put(COL_DURATION, task.getTaskDuration());
        values.put(COL_DIFFICULTY, task.getDifficulty());
        values.put(COL_ENABLED, task.isTaskEnabled());
        values.put(COL_MINIMAL_DURATION_ENABLED, task.isTaskMinimalDurationEnabled());
        values.put(COL_MINIMAL_DURATION, task.getTaskMinimalDuration());
        values.put(COL_TIMER_ENABLED, task.isTimedTask());

        // A built-in task (constant not -1) keeps its constant, which picks its picture; an own
        // (-1) task stores its new picture, the one the readers take for it.
        if (task.getTaskConstant() != NON_OUT_OF_THE_BOX_TASK) {
            values.put(COL_TASK_CONSTANT, task.getTaskConstant());

        } else if (task.getBitmap() != null) {
            values.put(COL_PICTURE, BitmapHelper.getBytes(task.getBitmap()));
        }

        long id = task.getId();

        SQLiteDatabase db = getWritableDatabase();
        // The update does not change COL_ID; the task's id stays the same and the new link rows
        // reuse it.
        db.update(TASK_TABLE, values, COL_ID + "=" + id, null);


        deletePartsPerTask(id, db);


        addPartPerTask(task, db, id);


        db.close();
    }

    /**
     * Loads one task with its part list by joining the task row with its link rows; each joined
     * row repeats the task columns and carries one (part, order) pair.
     */
    public Task getTaskById(long taskId, SQLiteDatabase db) {

        boolean shoulRelease = false;

        if (db == null) {
            db = getReadableDatabase();
            shoulRelease = true;
        }


        String query = "SELECT * FROM " + TASK_TABLE + " a INNER JOIN " + TASK_PER_PART_OF_DAY_TABLE +
                " b ON a." + COL_ID + "=b." + COL_TASK_ID + " WHERE a." + COL_ID + "=" + taskId;

        // With no link rows the join is empty, the loop below never runs, and the returned Task
        // keeps the defaults set next: id 0, null name, constant -1.
        Cursor c = db.rawQuery(query, null);


        long id = 0L;
        String name = null;
        int difficulty = 0;
        int duration = 0;
        int minimalDuration = 0;
        int taskConstant = NON_OUT_OF_THE_BOX_TASK;
        boolean taskEnabled = false;
        boolean minimalDurationEnabled = false;
        boolean timedTask = false;
        Bitmap bitmap = null;

        // Moves to the first row before the loop; the loop then reads count rows, moving on at the
        // end of each pass.
        c.moveToNext();

        List<Pair<Long, Long>> partOfDayToOrder = new ArrayList<Pair<Long, Long>>();

        for (int i = 0; i < c.getCount(); i++) {


            // The task columns are read only from the first row, since every joined row holds the
            // same values.
            if (i == 0) {
                id = c.getLong(c.getColumnIndex(COL_ID));
                name = c.getString(c.getColumnIndex(COL_NAME));
                difficulty = c.getInt(c.getColumnIndex(COL_DIFFICULTY));
                duration = c.getInt(c.getColumnIndex(COL_DURATION));
                taskEnabled = c.getShort(c.getColumnIndex(COL_ENABLED)) == 0 ? false : true;
                minimalDurationEnabled = c.getShort(c.getColumnIndex(COL_MINIMAL_DURATION_ENABLED)) == 0 ? false : true;
                minimalDuration = c.getInt(c.getColumnIndex(COL_MINIMAL_DURATION));
                timedTask = c.getShort(c.getColumnIndex(COL_TIMER_ENABLED)) == 0 ? false : true;


                taskConstant = c.getInt(c.getColumnIndex(COL_TASK_CONSTANT));
                // Only an own task (-1) gets a decoded picture here; for built-in tasks the bitmap
                // stays null, unlike in getAllTasks.
                if (taskConstant == NON_OUT_OF_THE_BOX_TASK) {
                    byte[] picBytes = c.getBlob(c.getColumnIndex(COL_PICTURE));
                    if (picBytes != null)
                        bitmap = BitmapHelper.getImage(picBytes);
                }
            }

            // Adds one (part id, order id) pair per joined row, in the order the rows come back.
            partOfDayToOrder.add(i, new Pair(c.getLong(c.getColumnIndex(COL_PART_OF_DAY_ID)), c.getLong(c.getColumnIndex(COL_ORDER_ID))));


            c.moveToNext();

        }

        c.close();
        Task task = new Task(id, taskConstant, name, difficulty, duration, taskEnabled, minimalDuration, minimalDurationEnabled, timedTask, bitmap, partOfDayToOrder);

        if (shoulRelease)
            db.close();

        return task;


    }


    /**
     * Maps a part row id to its enum: morning and noon ids by equality, and any other id,
     * including an unknown one, to EVENING.
     */
    public PartOfDayEnum getPartOfDay(long partDbID) {

        PartOfDayEnum partOfDayEnum;

        if (partDbID == morningId) {
            partOfDayEnum = PartOfDayEnum.MORNING;
        } else if (partDbID == noonId) {
            partOfDayEnum = PartOfDayEnum.AFTERNOON;
        } else
            partOfDayEnum = PartOfDayEnum.EVENING;

        return partOfDayEnum;
    }

    /**
     * Returns the stored row id for the enum value; it stays -1 for any value other than the three
     * handled.
     */
    public long getIdFromPartOfDay(PartOfDayEnum partOfDayEnum) {

        long dbId = -1;

        switch (partOfDayEnum) {
            case MORNING:
                dbId = morningId;
                break;
            case AFTERNOON:
                dbId = noonId;
                break;
            case EVENING:
                dbId = eveId;
                break;
        }

        return dbId;
    }

    /**
     * Loads all parts and scans them for the id; returns null when none match.
     */
    public PartOfDay getPartOfDayById(long partOfDayId, SQLiteDatabase db) {

        PartOfDay partOfDay = null;
        ArrayList<PartOfDay> partOfDays = getAllPartOfDays(db);

        for (PartOfDay pd : partOfDays) {
            if (pd.getId() == partOfDayId) {
                partOfDay = pd;
                break;
            }
        }

        return partOfDay;
    }

    /**
     * Returns the first part whose window holds the current hour, checked in table order, or null
     * if none matches; the enabled flag is not looked at.
     */
    public PartOfDay getCurrentPartOfDay() {
        PartOfDay partOfDay = null;

        Date date = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        ArrayList<PartOfDay> partOfDays = getAllPartOfDays(null);

        for (PartOfDay pd : partOfDays) {

            // A part matches when start <= hour < end, or when its end is below its start. With
            // the seeds, at hour 10 the morning matches (7 <= 10 < 13); at hour 3 neither morning
            // nor afternoon matches, and the evening (19 to 7) is taken because 7 < 19.
            if ((pd.getStartingHour() <= hour && pd.getEndingHour() > hour) ||
                    pd.getEndingHour() < pd.getStartingHour()) {
                partOfDay = pd;
                break;
            }
        }

        return partOfDay;
    }




    /**
     * Returns the tasks linked to one part, each loaded in full through getTaskById on this
     * connection; with bOnlyEnabled false every linked task is returned.
     */
    public ArrayList<Task> getTaskPerPartOfDay(long partOfDayId, boolean bOnlyEnabled){
        ArrayList<Task> tasks = new ArrayList<Task>();

        SQLiteDatabase db = getReadableDatabase();

        // There is no ORDER BY, so order_id does not sort the returned list; tasks come in the
        // order SQLite returns the join rows.
        String query = "SELECT "+ COL_ID + " FROM " + TASK_TABLE + " a INNER JOIN " + TASK_PER_PART_OF_DAY_TABLE + " b ON a." + COL_ID + "=b." + COL_TASK_ID
         + " WHERE b." + COL_PART_OF_DAY_ID + "=" + partOfDayId;

        Cursor c = db.rawQuery(query, null);

        while(c.moveToNext()){

            long id = c.getLong(c.getColumnIndex(COL_ID));
            // Passing db keeps the nested lookup on this connection, so it is not closed while the
            // cursor is still being read.
            Task task = getTaskById(id, db);


            if((bOnlyEnabled && task.isTaskEnabled()) || !bOnlyEnabled ){
                tasks.add(task);
            }

        }
        c.close();

        db.close();


        return tasks;
    }


    /**
     * Writes the part's name, hours and notification flag over the row with its id; the flag goes
     * into the same enabled column that getAllPartOfDays reads.
     */
    public void updatePartOfDay(PartOfDay partOfDay){
        ContentValues values = new ContentValues();

        values.put(COL_NAME, partOfDay.getName());
        values.put(COL_STARTING_HOUR, partOfDay.getStartingHour());
        values.put(COL_ENDING_HOUR, partOfDay.getEndingHour());
        values.put(COL_ENABLED,partOfDay.isNotificationEnabled());


        long id = partOfDay.getId();

        SQLiteDatabase db = getWritableDatabase();
        db.update(PART_OF_DAY_TABLE, values, COL_ID + "=" + id, null);
        db.close();
    }





}

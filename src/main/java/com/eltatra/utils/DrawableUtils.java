/*
 * Turns the user's saved age and gender preferences, plus a task constant from TaskDBHelper, into
 * the image to show. The outputs are background and celebration drawables, per-task animated image
 * ids, per-task bitmaps decoded from bundled resources, or the matching per-task image downloaded
 * over HTTPS. Each method that depends on preferences reads the default SharedPreferences again on
 * every call. An "age_preferences" value of "6" selects the young set, and a "gender" value of
 * "Boy" selects the boy set, so the two flags pick one of four parallel tables. Adding a task
 * means adding a case to each of the four branches in getAnimatedGifIdDynamically, getBitmapFromS3
 * and getBitmapDynamically. A separate method picks a random surprise image for one of three box
 * views, and the only shared state is the constant base path.
 */
package com.eltatra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * The Class DrawableUtils.
 */
public class DrawableUtils {

    /**
     * Prefix that getBitmapFromS3 concatenates directly with a file name such as "bed1.png", with
     * no separator added in between, so it must keep its trailing slash. It also uses the https
     * scheme, which the HttpsURLConnection cast in getBitmapFromS3 depends on.
     */
    private static final String CLOUD_BASE_PATH = "https://s3.eu-west-2.amazonaws.com/assets.example/";

    /**
     * Picks one of four background drawables from two inputs: the age preference (young or older
     * set) and the orientation argument. Gender is not read here, so boys and girls share the same
     * backgrounds.
     */
    public static int getBackgroundDrawable(Context baseContext , int activityOrientation) {

        // Get preferences, and set boolean values based on value from preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        // The preference is stored as a string, not an int, and "6" is both the default and the
        // only value that counts as young. If the key was never written, the user gets the young
        // set.
        String agePreferencesString = sharedPrefs.getString("age_preferences", "6");
        // Comparing from the literal side means a null result from getString cannot throw. Any
        // stored value other than exactly "6", for example "8" or " 6", counts as older.
        boolean isPrefYoung = "6".equals(agePreferencesString);
        int id;

        // Orientation 0 selects the portrait background
        if (isPrefYoung) {
            // Any orientation value other than 0 takes the landscape branch, not just 1. For
            // example, a young user with orientation 0 gets portrait2, and with orientation 1 or 2
            // gets landscape.
            id = (activityOrientation == 0) ? R.drawable.portrait2 : R.drawable.landscape;
        } else {
            // The older set uses the "t_" prefixed drawables. With age "8" and orientation 0,
            // isPrefYoung is false and the result is t_portrait1.
            id = (activityOrientation == 0) ? R.drawable.t_portrait1 : R.drawable.t_landscape;

        }
        return id;
    }



    /**
     * Returns a celebration drawable chosen from two flags, giving four possible images, one per
     * gender and age combination. Unlike the task lookups, there is no fallback value, because
     * every path through the nested ifs assigns id.
     */
    public static int getCelebrationDrawable(Context baseContext) {

        // Get preferences, and set boolean values based on value from preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        String genderPref = sharedPrefs.getString("gender", "Boy");
        // Only the exact string "Boy" selects the boy images. A missing key defaults to "Boy",
        // while any other stored value, including "boy" in lower case, selects the girl images.
        boolean isPrefBoy = "Boy".equals(genderPref);

        String agePreferencesString = sharedPrefs.getString("age_preferences", "6");
        // The same age rule as in getBackgroundDrawable: only "6" is young.
        boolean isPrefYoung = "6".equals(agePreferencesString);
        int id;


        // Example trace: gender "Girl" and age "6" make isPrefBoy false and isPrefYoung true, so
        // the else branch and then its young branch give celebrate_girl.
        if (isPrefBoy) {
            if (isPrefYoung) {
                id = R.drawable.celebrate_boy;
            } else {
                id = R.drawable.celebrate_boy_t;
            }
        } else {
            if (isPrefYoung) {
                id = R.drawable.celebrate_girl;
            } else {
                id = R.drawable.celebrate_girl_t;
            }
        }
        // Always a real resource id here, since each of the four leaves assigns one.
        return id;
    }



    /**
     * Returns id for a relevant animated gif image.
     */
    public static int getAnimatedGifIdDynamically(Context baseContext, int taskConstant) {

        // -1 is the sentinel returned when taskConstant matches no case in the chosen switch.
        // Callers must check for it before passing the value to anything that expects a resource
        // id.
        int id = -1;

        // Get preferences, and set boolean values based on value from preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        String genderPref = sharedPrefs.getString("gender", "Boy");
        // The preference rules are the same as in the other methods: a missing key means "Boy",
        // and anything else means girl.
        boolean isPrefBoy = "Boy".equals(genderPref);

        String agePreferencesString = sharedPrefs.getString("age_preferences", "6");
        // Only "6" selects the young table; every other value selects the "t_" table.
        boolean isPrefYoung = "6".equals(agePreferencesString);

        // The outer if picks gender and the inner if picks age, so exactly one of the four
        // switches runs. Each switch maps a task constant to the drawable for that combination.
        if (isPrefBoy) {
            if (isPrefYoung) {  // boy young
                // Each task constant must mean the same task here, in getBitmapFromS3 and in
                // getBitmapDynamically. PLAYING_GAME_TASK maps to the shared box_game image in every
                // age and gender set.
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.bed;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.sport;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.home_work;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.reading;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.brushing;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.hair_brush;
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.lunch;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.breakfast;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.get_dress;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.arrange_bag;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.sleep;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.bath;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.shoes;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.helping;
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}

                }

            } else {
                // Older boy table: the same task cases as the young table, but with "t_" prefixed
                // drawables.
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.t_bed;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.t_sport;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.t_home_work;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.t_reading;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.t_brushing;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.t_hair_brush;
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.t_lunch;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.t_breakfast;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.t_get_dress;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.t_arrange_bag;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.t_sleep;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.t_bath;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.t_shoes;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.t_helping;
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}
                }
            }
        } else {  // girl
            // Young girl table, using "girl_" prefixed drawables for every task except the shared
            // game image.
            if (isPrefYoung) {
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.girl_bed;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.girl_sport;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.girl_home_work;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.girl_reading;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.girl_brushing;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.girl_hair_brush;
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.girl_lunch;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.girl_breakfast;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.girl_get_dress;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.girl_arrange_bag;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.girl_sleep;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.girl_bath;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.girl_shoes;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.girl_helping;
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}
                }
            } else {
                // Older girl table, combining both prefixes as "t_girl_".
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.t_girl_bed;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.t_girl_sport;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.t_girl_home_work;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.t_girl_reading;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.t_girl_brushing;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.t_girl_hair_brush;
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.t_girl_lunch;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.t_girl_breakfast;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.t_girl_get_dress;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.t_girl_arrange_bag;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.t_girl_sleep;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.t_girl_bath;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.t_girl_shoes;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.t_girl_helping;
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}
                }
            }

        }

        // Either a drawable id from the matched case or -1 when the task constant was not listed
        // in the selected table.
        return id;
    }

    /**
     * Returns bitmap downloaded from repository.
     */
    public static Bitmap getBitmapFromS3(Context baseContext, int taskConstant, Bitmap bitmap) {

        // Get the urls
        // Get preferences, and set boolean values based on value from preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        // The URL file name is chosen by the same gender and age flags as the local lookups. The
        // bundled and remote tables therefore stay aligned per combination.
        String genderPref = sharedPrefs.getString("gender", "Boy");
        boolean isPrefBoy = "Boy".equals(genderPref);

        String agePreferencesString = sharedPrefs.getString("age_preferences", "6");
        boolean isPrefYoung = "6".equals(agePreferencesString);

        // Starts from the base path, and each case appends one file name. If no case matches, the
        // request goes to the base path alone, and the result depends on what decodeStream makes
        // of that response.
        String urlString = CLOUD_BASE_PATH;
        if (isPrefBoy) {
            if (isPrefYoung) {  // boy young
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {urlString += "bed1.png";
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{urlString += "sport1.png";
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{urlString += "home_work1.png";
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{urlString += "reading1.png";
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{urlString += "brushing1.png";
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{urlString += "hair_brush1.png";
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {urlString += "lunch1.png";
                        break;}
                    case TaskDBHelper.EATING_TASK:{urlString += "breakfast1.png";
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{urlString += "get_dress1.png";
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{urlString += "arrange_bag1.png";
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{urlString += "sleep1.png";
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {urlString += "bath1.png";
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{urlString += "shoes1.png";
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{urlString += "helping1.png";
                        break;}
                    // Names are appended exactly as written, extension case included. For example,
                    // the game image is requested as "box_game.PNG" in every table, while most
                    // other names end in ".png".
                    case TaskDBHelper.PLAYING_GAME_TASK:{urlString += "box_game.PNG";
                        break;}
                }
            } else {
                // Older boy file names follow the "t_" prefix plus "1" suffix pattern, for example
                // t_bed1.png for MAKE_BED_TASK.
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {urlString += "t_bed1.png";
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{urlString += "t_sport1.png";
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{urlString += "t_home_work1.png";
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{urlString += "t_reading1.png";
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{urlString += "t_brushing1.png";
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{urlString += "t_hair_brush1.png";
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {urlString += "t_lunch1.png";
                        break;}
                    case TaskDBHelper.EATING_TASK:{urlString += "t_breakfast1.png";
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{urlString += "t_get_dress1.png";
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{urlString += "t_arrange_bag1.png";
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{urlString += "t_sleep1.png";
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {urlString += "t_bath1.png";
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{urlString += "t_shoes1.png";
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{urlString += "t_helping1.png";
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{urlString += "box_game.PNG";
                        break;}
                }
            }
        } else {  // girl
            if (isPrefYoung) {
                switch (taskConstant) {
                    // This entry's extension is upper case, unlike its neighbours, and is sent to
                    // the server in that exact form.
                    case TaskDBHelper.MAKE_BED_TASK: {urlString += "girl_bed1.PNG";
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{urlString += "girl_sport1.png";
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{urlString += "girl_home_work1.png";
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{urlString += "girl_reading1.png";
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{urlString += "girl_brushing1.png";
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{urlString += "girl_hair_brush1.png";
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {urlString += "girl_lunch1.png";
                        break;}
                    case TaskDBHelper.EATING_TASK:{urlString += "girl_breakfast1.png";
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{urlString += "girl_get_dress1.png";
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{urlString += "girl_arrange_bag1.png";
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{urlString += "girl_sleep1.png";
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {urlString += "girl_bath1.png";
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{urlString += "girl_shoes1.png";
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{urlString += "girl_helping1.png";
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{urlString += "box_game.PNG";
                        break;}
                }
            } else {
                // Older girl file names, built as "t_girl_" plus the task name plus "1.png".
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {urlString += "t_girl_bed1.png";
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{urlString += "t_girl_sport1.png";
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{urlString += "t_girl_home_work1.png";
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{urlString += "t_girl_reading1.png";
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{urlString += "t_girl_brushing1.png";
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{urlString += "t_girl_hair_brush1.png";
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {urlString += "t_girl_lunch1.png";
                        break;}
                    case TaskDBHelper.EATING_TASK:{urlString += "t_girl_breakfast1.png";
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{urlString += "t_girl_get_dress1.png";
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{urlString += "t_girl_arrange_bag1.png";
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{urlString += "t_girl_sleep1.png";
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {urlString += "t_girl_bath1.png";
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{urlString += "t_girl_shoes1.png";
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{urlString += "t_girl_helping1.png";
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{urlString += "box_game.PNG";
                        break;}
                }
            }

        }

        // Declared outside the try so the finally block can still reach it after a failure part
        // way through.
        HttpsURLConnection urlConnection = null;
        try {
            // A badly formed string throws MalformedURLException here, before any connection
            // exists, so the finally block sees null and skips disconnect.
            URL url = new URL(urlString);
            // Opening does not yet send anything. The cast assumes the https scheme, which the
            // base path supplies.
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Forces the request to be sent and the status line to be read. The returned code is
            // discarded, so an error status only shows up when getInputStream throws IOException
            // for it.
            urlConnection.getResponseCode();
            // Decoding runs to completion before the finally block disconnects, so the stream is
            // fully consumed first. If the body is not a decodable image, BitmapFactory returns
            // null and that null replaces the caller's bitmap.
            bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
        } catch (MalformedURLException e) {
            // The exception is printed and swallowed, so execution continues to the return with
            // the bitmap argument unchanged.
            e.printStackTrace();
        } catch (IOException e) {
            // Network or HTTP failures end up here. The caller gets back the same bitmap it passed
            // in, which lets it supply a fallback image through that parameter.
            e.printStackTrace();
        } finally {
            // Null only when the URL constructor threw or openConnection failed before assignment.
            // In every other case the connection is released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Three outcomes: the downloaded image, null when decoding failed, or the caller's
        // original bitmap when an exception was caught.
        return bitmap;

    }

    /**
     * Returns a bitmap.
     */
    public static Bitmap getBitmapDynamically(Context baseContext, int taskConstant) {
        // Stays -1 when taskConstant matches no case, which later turns the result into null
        // rather than a resource lookup.
        int id = -1;

        // Get preferences, and set boolean values based on value from preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        String genderPref = sharedPrefs.getString("gender", "Boy");
        boolean isPrefBoy = "Boy".equals(genderPref);

        String agePreferencesString = sharedPrefs.getString("age_preferences", "6");
        // The same age rule as elsewhere: "6" picks the young table and anything else picks the
        // "t_" table.
        boolean isPrefYoung = "6".equals(agePreferencesString);

        // These tables use the "1" suffixed drawables, whose names match the file names fetched in
        // getBitmapFromS3. For example, MAKE_BED_TASK for a young boy is bed1 locally and
        // "bed1.png" remotely.
        if (isPrefBoy) {
            if (isPrefYoung) {  // boy young
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.bed1;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.sport1;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.home_work1;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.reading1;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.brushing1;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.hair_brush1;
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.lunch1;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.breakfast1;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.get_dress1;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.arrange_bag1;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.sleep1;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.bath1;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.shoes1;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.helping1;
                        break;}
                    // The game image is box_game without the "1" suffix, and it is the same
                    // resource in each of the four tables.
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}
                }

            } else {
                // Older boy table, using "t_" prefixed, "1" suffixed drawables.
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.t_bed1;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.t_sport1;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.t_home_work1;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.t_reading1;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.t_brushing1;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.t_hair_brush1;
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.t_lunch1;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.t_breakfast1;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.t_get_dress1;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.t_arrange_bag1;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.t_sleep1;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.t_bath1;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.t_shoes1;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.t_helping1;
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}
                }
            }
        } else {  // girl
            // Young girl table, using "girl_" prefixed, "1" suffixed drawables.
            if (isPrefYoung) {
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.girl_bed1;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.girl_sport1;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.girl_home_work1;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.girl_reading1;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.girl_brushing1;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.girl_hair_brush1;
                    break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.girl_lunch1;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.girl_breakfast1;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.girl_get_dress1;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.girl_arrange_bag1;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.girl_sleep1;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.girl_bath1;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.girl_shoes1;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.girl_helping1;
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}
                }
            } else {
                // Older girl table, using "t_girl_" prefixed, "1" suffixed drawables.
                switch (taskConstant) {
                    case TaskDBHelper.MAKE_BED_TASK: {id = R.drawable.t_girl_bed1;
                        break;}
                    case TaskDBHelper.DO_SPORT_TASK:{id = R.drawable.t_girl_sport1;
                        break;}
                    case TaskDBHelper.DO_HW_TASK:{id = R.drawable.t_girl_home_work1;
                        break;}
                    case TaskDBHelper.READ_BOOK_TASK:{id = R.drawable.t_girl_reading1;
                        break;}
                    case TaskDBHelper.BRUSH_TEETH_TASK:{id = R.drawable.t_girl_brushing1;
                        break;}
                    case TaskDBHelper.BRUSH_HAIR_TASK:{id = R.drawable.t_girl_hair_brush1;
                        break;}
                    case TaskDBHelper.LUNCH_BOX_TASK: {id = R.drawable.t_girl_lunch1;
                        break;}
                    case TaskDBHelper.EATING_TASK:{id = R.drawable.t_girl_breakfast1;
                        break;}
                    case TaskDBHelper.GET_DRESSED_TASK:{id = R.drawable.t_girl_get_dress1;
                        break;}
                    case TaskDBHelper.ARRANGE_BAG_TASK:{id = R.drawable.t_girl_arrange_bag1;
                        break;}
                    case TaskDBHelper.SLEEP_TASK:{id = R.drawable.t_girl_sleep1;
                        break;}
                    case TaskDBHelper.TAKE_SHOWER_TASK: {id = R.drawable.t_girl_bath1;
                        break;}
                    case TaskDBHelper.SHOES_ON_TASK:{id = R.drawable.t_girl_shoes1;
                        break;}
                    case TaskDBHelper.HELPING_HOME_TASK:{id = R.drawable.t_girl_helping1;
                        break;}
                    case TaskDBHelper.PLAYING_GAME_TASK:{id = R.drawable.box_game;
                        break;}
                }
            }

        }
        // Resources come from the passed context, so the context must still be valid when this is
        // called.
        Resources res =  baseContext.getResources();

        Bitmap bitmap = null;
        // Skips the resource lookup for an unmatched task, so the method returns null instead of
        // failing on an id of -1.
        if (id != -1) {
            // The cast requires each mapped resource to load as a BitmapDrawable. A resource that
            // loads as another Drawable type would throw ClassCastException here.
            bitmap = ((BitmapDrawable) res.getDrawable(id)).getBitmap();

        }
        return bitmap;

    }



    /**
     * Returns a randomly chosen surprise image for the box view whose id is passed, with each of
     * three box views drawing from its own pool. An id matching none of the three cases returns
     * deer1.
     */
    public static int getSurpriseAnimalDrawableID(final int boxViewId) {
        // Set the drawable based on id of the relevant view
        int box1AnimalId = R.drawable.deer1;
        // Every default is deer1, which is what each box returns when its random number hits a
        // value that has no case.
        int box2AnimalId = R.drawable.deer1;
        int box3AnimalId = R.drawable.deer1;

        switch (boxViewId) {
            // The first box draws from animal images, with case values 1 to 13.
            case R.id.egg1imageButton:

                // The maximum is exclusive, because Math.random is in [0, 1). Truncating to int
                // gives 0 to 13.
                int maximum = 14;
                // Example: 0.5 * 14 is 7.0, giving pope7. Because 0 has no case, deer1 comes up
                // for both 0 and 1, a 2 in 14 chance, while each other image has 1 in 14.
                int randomNum = (int) (Math.random() * maximum);
                switch (randomNum) {
                    case 1:
                        box1AnimalId = R.drawable.deer1;
                        break;
                    case 2:
                        box1AnimalId = R.drawable.hipopotamus2;
                        break;
                    case 3:
                        box1AnimalId = R.drawable.elephant3;
                        break;
                    case 4:
                        box1AnimalId = R.drawable.zebra4;
                        break;
                    case 5:
                        box1AnimalId = R.drawable.rabbit5;
                        break;
                    case 6:
                        box1AnimalId = R.drawable.giraffe6;
                        break;
                    case 7:
                        box1AnimalId = R.drawable.pope7;
                        break;
                    case 8:
                        box1AnimalId = R.drawable.horse8;
                        break;
                    case 9:
                        box1AnimalId = R.drawable.rhino9;
                        break;
                    case 10:
                        box1AnimalId = R.drawable.monkey10;
                        break;
                    case 11:
                        box1AnimalId = R.drawable.bear11;
                        break;
                    case 12:
                        box1AnimalId = R.drawable.bear_cub12;
                        break;
                    case 13:
                        // As the last case, it needs no break to leave the switch.
                        box1AnimalId = R.drawable.butterfly;
                }

                // The value is returned directly from this case, so control never falls through
                // into the second box's case.
                return box1AnimalId;
            // The second box draws from a different animal pool, with case values 1 to 12.
            case R.id.egg2ImageButton:
                final int maximum1 = 13;
                // With a maximum of 13 the range is 0 to 12. For example, 0.95 * 13 is 12.35,
                // which truncates to 12 and gives panda13, while 0 keeps the deer1 default.
                final int randomNum1 = (int) (Math.random() * maximum1);
                switch (randomNum1) {
                    case 1:
                        box2AnimalId = R.drawable.bee;
                        break;
                    case 2:
                        box2AnimalId = R.drawable.mammoth;
                        break;
                    case 3:
                        box2AnimalId = R.drawable.octtopus;
                        break;
                    case 4:
                        box2AnimalId = R.drawable.squirrel14;
                        break;
                    case 5:
                        box2AnimalId = R.drawable.cat15;
                        break;
                    case 6:
                        box2AnimalId = R.drawable.dog16;
                        break;
                    case 7:
                        box2AnimalId = R.drawable.penguin17;
                        break;
                    case 8:
                        box2AnimalId = R.drawable.beaver18;
                        break;
                    case 9:
                        box2AnimalId = R.drawable.lion19;
                        break;
                    case 10:
                        box2AnimalId = R.drawable.tiger20;
                        break;
                    case 11:
                        box2AnimalId = R.drawable.kitsune;
                        break;
                    case 12:
                        box2AnimalId = R.drawable.panda13;
                }
                // Returned directly, like the first box, so the third case is not reached.
                return box2AnimalId;
            // The third box draws from dinosaur and fantasy images, with case values 1 to 15.
            case R.id.egg3ImageButton:
                final int maximum2 = 16;
                // With a maximum of 16 the range is 0 to 15. A draw of 0 keeps deer1, and 15 gives
                // yeti.
                final int randomNum2 = (int) (Math.random() * maximum2);

                switch (randomNum2) {
                    case 1:
                        box3AnimalId = R.drawable.dinosaur1;
                        break;
                    case 2:
                        box3AnimalId = R.drawable.dinosaur2;
                        break;
                    case 3:
                        box3AnimalId = R.drawable.dinosaur3;
                        break;
                    case 4:
                        box3AnimalId = R.drawable.dragon;
                        break;
                    case 5:
                        box3AnimalId = R.drawable.griffin;
                        break;
                    case 6:
                        box3AnimalId = R.drawable.jackalope;
                        break;
                    case 7:
                        box3AnimalId = R.drawable.kitten_fire;
                        break;
                    case 8:
                        box3AnimalId = R.drawable.mermaid;
                        break;
                    case 9:
                        box3AnimalId = R.drawable.monkey_fly;
                        break;
                    case 10:
                        box3AnimalId = R.drawable.narwhal;
                        break;
                    case 11:
                        box3AnimalId = R.drawable.peeryton;
                        break;
                    case 12:
                        box3AnimalId = R.drawable.pegasus;
                        break;
                    case 13:
                        box3AnimalId = R.drawable.squirrel_fly;
                        break;
                    case 14:
                        box3AnimalId = R.drawable.unicorn;
                        break;
                    case 15:
                        box3AnimalId = R.drawable.yeti;
                }

                // Returned from inside the switch, like the other two boxes.
                return box3AnimalId;
        }
        // Reached only for a view id matching none of the three boxes. At that point box3AnimalId
        // still holds its deer1 default.
        return box3AnimalId;
    }


}

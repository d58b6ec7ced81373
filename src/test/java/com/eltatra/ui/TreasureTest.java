/*
 * Robolectric tests for the treasure, egg shop, animal-won, level-up and savings screens. They
 * drive the real activities by clicking their buttons, and pass started intents and results
 * between screens by hand. Points, level and savings are seeded in and read back from the default
 * shared preferences. Most tests trace one user path. The box-state and savings tests walk tables
 * of input cases.
 */
package com.eltatra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

    /**
     * Every test writes preference keys through this store before building a screen, and the
     * assertions show the screens read the same keys.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() {
        // Any AsyncTask the screens start runs inline on the calling thread, so its work is
        // finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Reaches the treasure screen the way a user does, by clicking the main screen's button and
     * building the activity from the intent that click started. It returns the controller so
     * callers can pause and resume it.
     */
    private ActivityController<TreasureActivity> openTreasure() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.treasureBtn).performClick();
        return Robolectric.buildActivity(TreasureActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private EggsShopActivity openShop(int points, int level) {
        // The "count" key holds the player's level, as the level column of the box-state table and
        // the level-up test show; apply() is done before the shop is built, so the shop reads
        // these values.
        prefs.edit().putInt("totalPoints", points).putInt("count", level).apply();
        return Robolectric.buildActivity(EggsShopActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Renders the list as "<drawable id>x<count>" per row, space-separated, e.g. "<bee id>x1
     * <tiger20 id>x1".
     */
    private static String animals(TreasureActivity treasure) {
        RecyclerView list = treasure.findViewById(R.id.animalsRecycleView);
        // The RecyclerView creates no row views until it is measured and laid out; the 1000x2000
        // area is large enough for every row the tests expect.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.imageView);
            TextView count = list.getChildAt(i).findViewById(R.id.countTextView);
            rows.append(shadowOf(image.getDrawable()).getCreatedFromResId()).append('x').append(count.getText()).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void treasureListsTheAnimalsWonAndThePoints() {
        prefs.edit().putInt("totalPoints", 25).apply();
        TreasureActivity treasure = openTreasure().get();

        assertEquals("Your points: 25", text(treasure, R.id.pointTextView));
        // With no purchase yet, the list already holds one bee, one tiger20 and one dinosaur1, in
        // that order.
        assertEquals(R.drawable.bee + "x1 " + R.drawable.tiger20 + "x1 " + R.drawable.dinosaur1 + "x1", animals(treasure));
    }

    @Test
    public void buyingABoxTakesItsPriceShowsTheAnimalAndAddsItToTheTreasure() {
        prefs.edit().putInt("totalPoints", 25).apply();
        ActivityController<TreasureActivity> controller = openTreasure();
        TreasureActivity treasure = controller.get();
        treasure.findViewById(R.id.get_new_egg).performClick();
        // The shop is started for a result, so the intent is kept to send that result back to the
        // treasure screen later.
        ShadowActivity.IntentForResult toShop = shadowOf(treasure).getNextStartedActivityForResult();
        ActivityController<EggsShopActivity> shopScreen = Robolectric.buildActivity(EggsShopActivity.class, toShop.intent).setup();
        EggsShopActivity shop = shopScreen.get();
        assertEquals("20 points", text(shop, R.id.egg1PriceTextView));
        assertEquals("30 points", text(shop, R.id.egg2PriceTextView));
        assertEquals("40 points", text(shop, R.id.egg3PriceTextView));
        assertEquals("Available points: 25", text(shop, R.id.available_money_text_vew));
        assertEquals("0", text(shop, R.id.levelTextView));

        // The first box costs 20 of the 25 points. The test does not fix which animal comes out,
        // so it reads the chosen drawable from the started intent.
        shop.findViewById(R.id.egg1imageButton).performClick();
        Intent toAnimal = shadowOf(shop).getNextStartedActivity();
        int animal = toAnimal.getIntExtra("drawableId", 0);
        AnimalWonActivity won = Robolectric.buildActivity(AnimalWonActivity.class, toAnimal).setup().get();
        assertEquals(animal, shadowOf(((ImageView) won.findViewById(R.id.animalImage)).getDrawable()).getCreatedFromResId());
        // Running the tasks pending on the main thread is enough for the animal screen to finish
        // itself.
        ShadowLooper.idleMainLooper();
        assertTrue(won.isFinishing());

        // Turned while the animal is shown: the shop keeps the purchase.
        shop = shopScreen.recreate().get();
        // The recreated shop must still finish and charge the box: 25 - 20 leaves 5 points, and
        // the level count goes from 0 to 1.
        shadowOf(shop).receiveResult(toAnimal, Activity.RESULT_OK, null);
        assertTrue(shop.isFinishing());
        assertEquals(5, prefs.getInt("totalPoints", 0));
        assertEquals(1, prefs.getInt("count", 0));
        // Pausing before the result and resuming after follows the order in which the platform
        // delivers a result to a waiting activity, so the list and points are checked only after
        // resume.
        controller.pause();
        shadowOf(treasure).receiveResult(toShop.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        controller.resume();
        // A bee adds to the existing bee row (x2); any other animal appears as a new row after the
        // three starting ones.
        String expected = animal == R.drawable.bee ? R.drawable.bee + "x2 " + R.drawable.tiger20 + "x1 " + R.drawable.dinosaur1 + "x1"
                : R.drawable.bee + "x1 " + R.drawable.tiger20 + "x1 " + R.drawable.dinosaur1 + "x1 " + animal + "x1";
        assertEquals(expected, animals(treasure));
        assertEquals("Your points: 5", text(treasure, R.id.pointTextView));
    }

    @Test
    public void boxesAreEnabledByPointsAndUnlockedByLevel() {
        String[] expected = {
                "on off-locked off-locked", // 25 points, level 0
                "off off-locked off-locked", // 19 points, level 0
                "on on off-locked", // 35 points, level 7
                "on on off", // 35 points, level 12
                "on on on"}; // 45 points, level 12
        // Box prices are 20, 30 and 40. With 35 points at level 7, the second box is unlocked and
        // affordable, and the third is still locked. At level 12 the third is unlocked but 35 < 40
        // keeps it disabled.
        int[][] cases = {{25, 0}, {19, 0}, {35, 7}, {35, 12}, {45, 12}};
        for (int i = 0; i < cases.length; i++) {
            EggsShopActivity shop = openShop(cases[i][0], cases[i][1]);
            assertEquals(expected[i], state(shop, R.id.egg1imageButton, R.drawable.box1) + " "
                    + state(shop, R.id.egg2ImageButton, R.drawable.box2) + " " + state(shop, R.id.egg3ImageButton, R.drawable.box3));
        }
    }

    private static String state(Activity shop, int id, int unlockedImage) {
        ImageButton box = shop.findViewById(id);
        // A box counts as locked when its image is not its own box picture.
        boolean locked = shadowOf(box.getDrawable()).getCreatedFromResId() != unlockedImage;
        return (box.isEnabled() ? "on" : "off") + (locked ? "-locked" : "");
    }

    @Test
    public void theSeventhBoxShowsTheLevelUp() {
        EggsShopActivity shop = openShop(100, 5);
        shop.findViewById(R.id.egg1imageButton).performClick();
        assertEquals(AnimalWonActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // At level 5 the seventh box brings the level only to 6, so the animal screen is the only
        // screen started.
        assertNull(shadowOf(shop).getNextStartedActivity());

        shop = openShop(100, 6);
        shop.findViewById(R.id.egg1imageButton).performClick();
        // The animal screen, started last, sits above the level-up one.
        assertEquals(AnimalWonActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // Next comes the level-up screen, started before the animal screen. From level 6, this
        // purchase reaches level 7.
        Intent levelUp = shadowOf(shop).getNextStartedActivity();
        SuccessActivity screen = Robolectric.buildActivity(SuccessActivity.class, levelUp).setup().get();
        assertEquals("Level up! You are at level 7", text(screen, R.id.you_did_it_text_view));
    }

    @Test
    public void savingsAddThePointsOnceAndResetTheRunningPoints() {
        prefs.edit().putInt("totalPoints", 40).apply();
        TreasureActivity treasure = openTreasure().get();
        treasure.findViewById(R.id.save_it_btn).performClick();
        ActivityController<SavingsActivity> savings =
                Robolectric.buildActivity(SavingsActivity.class, shadowOf(treasure).getNextStartedActivity()).setup();

        assertEquals("Saved points: 40", text(savings.get(), R.id.money_saved_text_view));
        // 40 saved points leave 460 missing, so the default target is 500.
        assertEquals("Missing points: 460", text(savings.get(), R.id.missing_points_text_view));
        // The running points are moved into savings and set to 0.
        assertEquals(0, prefs.getInt("totalPoints", -1));
        // Recreating the savings screen must not add the 40 points a second time.
        savings.recreate();
        assertEquals("Saved points: 40", text(savings.get(), R.id.money_saved_text_view));
        assertEquals(40, prefs.getInt("savedPoints", 0));
    }

    @Test
    public void savingsAtUnderAndOverTheTargetWithAndWithoutReset() {
        // saved before, points added, reset at target -> saved, missing, prize shown
        Object[][] cases = {
                {460, 40, false, 500, 0, true},
                {460, 40, true, 0, 500, true},
                {400, 40, false, 440, 60, false},
                {480, 40, false, 520, 0, true},
                {480, 40, true, 20, 480, true}};
        for (Object[] c : cases) {
            prefs.edit().putInt("savedPoints", (Integer) c[0]).putBoolean("reset_smiles_at_dest", (Boolean) c[2]).apply();
            // Here the points come from the "pointsToAdd" extra instead of from the treasure
            // screen.
            SavingsActivity savings = Robolectric.buildActivity(SavingsActivity.class,
                    new Intent(context, SavingsActivity.class).putExtra("pointsToAdd", (Integer) c[1])).setup().get();
            assertEquals("Saved points: " + c[3], text(savings, R.id.money_saved_text_view));
            assertEquals("Missing points: " + c[4], text(savings, R.id.missing_points_text_view));
            Intent prize = shadowOf(savings).getNextStartedActivity();
            assertEquals(c[5], prize != null);
            if (prize != null)
                assertEquals(R.drawable.moving_present, prize.getIntExtra("imageResourceId", 0));
        }
        // The target is stored as a string: "100" with 90 saved leaves 10 missing.
        prefs.edit().putString("target_amount_of_points", "100").putInt("savedPoints", 90).apply();
        SavingsActivity savings = Robolectric.buildActivity(SavingsActivity.class).setup().get();
        assertEquals("Missing points: 10", text(savings, R.id.missing_points_text_view));
        // An empty target gives 410 missing with 90 still saved, the same as the 500 default.
        prefs.edit().putString("target_amount_of_points", "").apply();
        savings = Robolectric.buildActivity(SavingsActivity.class).setup().get();
        assertEquals("Missing points: 410", text(savings, R.id.missing_points_text_view));
    }
}

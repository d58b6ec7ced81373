package com.eltatra.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltatra.R;
import com.eltatra.utils.DrawableUtils;
import com.eltatra.utils.MyBounceInterpolator;

/**
 * This class is responsible for displaying the "Supprise Boxes" Shop.
 * Currently, there are only three "Surprise Boxes" and users can find out which animal was behind each "box".
 *
 */
public class EggsShopActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Prices are in points. The MIN_CNT values are how many boxes must already be opened before
     * boxes 2 and 3 unlock.
     */
    public static final int EGG_1_PRICE = 20;
    public static final int EGG_2_PRICE = 30;
    public static final int EGG_3_PRICE = 40;
    public static final int EGG_2_MIN_CNT = 7;
    public static final int EGG_3_MIN_CNT = 12;
    int totalPoints;
    SharedPreferences sharedPreferences;
    /**
     * Number of boxes opened so far, stored as "count" and shown as the level.
     */
    int count = 0;


    /**
     * Load the layout, Initialize the animation and set the price
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eggs_shop);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Points and count are read once here. Purchases change only these fields until
        // onActivityResult saves them; a shop recreated meanwhile takes them from its saved state.
        totalPoints = sharedPreferences.getInt("totalPoints", 0);
        count = sharedPreferences.getInt("count", 0);
        if (savedInstanceState != null) {
            totalPoints = savedInstanceState.getInt("totalPoints");
            count = savedInstanceState.getInt("count");
            drawableId = savedInstanceState.getInt("drawableId");
        }

        // Price for egg number 1
        TextView textView = (TextView) findViewById(R.id.egg1PriceTextView);
        textView.setText(String.format(getResources().getString(R.string.egg_price), EGG_1_PRICE));
        ImageButton btnEgg1 = (ImageButton) findViewById(R.id.egg1imageButton);
        btnEgg1.setOnClickListener(this);
        // Enabled only with enough points. For example, 25 points enables box 1 (20) but not box 2
        // (30).
        btnEgg1.setEnabled(totalPoints >= EGG_1_PRICE);

        // Price for egg number 2
        textView = (TextView) findViewById(R.id.egg2PriceTextView);
        textView.setText(String.format(getResources().getString(R.string.egg_price), EGG_2_PRICE));
        ImageButton btnEgg2 = (ImageButton) findViewById(R.id.egg2ImageButton);
        // Below 7 opened boxes, box 2 shows the locked image and cannot be pressed, whatever the
        // points.
        if (count < EGG_2_MIN_CNT) {
            btnEgg2.setImageResource(R.drawable.box_unique1);
            btnEgg2.setEnabled(false);
        } else {
            btnEgg2.setEnabled(totalPoints >= EGG_2_PRICE);
        }
        btnEgg2.setOnClickListener(this);

        // Price for egg number 3
        textView = (TextView) findViewById(R.id.egg3PriceTextView);
        textView.setText(String.format(getResources().getString(R.string.egg_price), EGG_3_PRICE));
        ImageButton btnEgg3 = (ImageButton) findViewById(R.id.egg3ImageButton);
        if (count < EGG_3_MIN_CNT) {
            btnEgg3.setImageResource(R.drawable.box_unique2);
            btnEgg3.setEnabled(false);
        } else {
            btnEgg3.setEnabled(totalPoints >= EGG_3_PRICE);
        }
        btnEgg3.setOnClickListener(this);

    }

    /**
     * refresh total money and get current level
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView textView = (TextView) findViewById(R.id.available_money_text_vew);
        // Shows the in-memory fields, not the stored preferences.
        textView.setText(String.format(getResources().getString(R.string.money_available), totalPoints));
        textView = (TextView) findViewById(R.id.levelTextView);
        textView.setText(count+"");
    }

    //the animall draw ID to display
    int drawableId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("totalPoints", totalPoints);
        outState.putInt("count", count);
        outState.putInt("drawableId", drawableId);
        super.onSaveInstanceState(outState);
    }

    /**
     * This method is executed once a user clicks on one of the "Surprise Boxes". It hen shows the animal behind the clicked "Box"
     * Then it updated the user current points and level
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, AnimalWonActivity.class);
        // The count is raised before the level check, so the 7th and 12th openings trigger the
        // level-up.
        count++;
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);

        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_animation);
        myAnim.setInterpolator(interpolator);
        v.startAnimation(myAnim);
        if (count == EGG_2_MIN_CNT || count == EGG_3_MIN_CNT) {
            Intent levelUpIntent = new Intent(this, SuccessActivity.class);
            levelUpIntent.putExtra("timeToRun", 6000);
            String s = getResources().getString(R.string.you_got_one_level_up);
            levelUpIntent.putExtra("headerToDisplay", String.format(s, count));
            levelUpIntent.putExtra("footerToDisplay", getResources().getString(R.string.box_was_open));
            levelUpIntent.putExtra("imageResourceId", DrawableUtils.getCelebrationDrawable(getBaseContext()));

            // Extract the URI from the string (extract the default preferred ring tone)
            String url = sharedPreferences.getString("ringtone_preference_3", "");
            // An empty "ringtone_preference_3" gives an empty Uri, which is passed on as it is.
            Uri uri = Uri.parse(url);
            levelUpIntent.putExtra("ringtoneURI", uri);
            // Request code 2 is not acted on in onActivityResult. The animal screen, started next,
            // sits above this one.
            startActivityForResult(levelUpIntent, 2);
        }
        // Points are deducted only in memory here.
        switch (v.getId()) {
            case R.id.egg1imageButton:
                totalPoints -= EGG_1_PRICE;
                break;
            case R.id.egg2ImageButton:
                totalPoints -= EGG_2_PRICE;
                break;
            case R.id.egg3ImageButton:
                totalPoints -= EGG_3_PRICE;
                break;
        }
        // The animal shown depends on which box button was clicked.
        drawableId = DrawableUtils.getSurpriseAnimalDrawableID(v.getId());
        intent.putExtra("drawableId", drawableId);
        startActivityForResult(intent, 1);
    }

    /**
     * This functionality is executed once the animal activity has been closed.
     * The level and the points are then saved in the preferences
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the animal screen's result saves state. Points and count are written here, and the
        // shop closes and returns the won drawable id.
        if (requestCode == 1) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            sharedPreferences.edit().putInt("totalPoints", totalPoints).apply();
            sharedPreferences.edit().putInt("count", count).apply();
            // The launching intent is reused as the result data, carrying "animal_won".
            getIntent().putExtra("animal_won", drawableId);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }


}

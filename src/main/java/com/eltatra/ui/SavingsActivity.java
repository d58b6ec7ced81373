package com.eltatra.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.eltatra.R;

/**
 * The class will present the user will part of the information revolving the Point To Amount algorithm.
 * This class is responsible and the base point to amount algorithm (adding points, retarting
 * the counting etc.).
 *
 */
public class SavingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings);
        // Points earned by the caller; 0 when the extra is absent.
        int pointsToAdd = getIntent().getIntExtra("pointsToAdd",0);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        int savedPoints = sharedPreferences.getInt("savedPoints",0);
        boolean resetPointsAtDes = sharedPreferences.getBoolean("reset_smiles_at_dest",false);
        // The target is stored as a string preference. The default, 500, also stands for a cleared
        // or non-numeric target.
        int presentDestinationPoints;
        try {
            presentDestinationPoints = Integer.valueOf(sharedPreferences.getString("target_amount_of_points","500"));
        } catch (NumberFormatException e) {
            presentDestinationPoints = 500;
        }

        TextView alreadySaved = (TextView)findViewById(R.id.money_saved_text_view);
        TextView leftToSave = (TextView)findViewById(R.id.missing_points_text_view);

        // Adds points only on a fresh start, so recreating the activity after a rotation does not
        // count them twice.
        if (savedInstanceState == null) { //first run discard if not
            savedPoints += pointsToAdd;
            // Reaching the target triggers. Example with target 500: 480 + 40 = 520 shows the
            // success screen, and with reset enabled 20 points are kept.
            if (savedPoints>=presentDestinationPoints)  {
                //if we reached the destination amount for the prize, deduct it from the points when reset is enabled
                if (resetPointsAtDes) savedPoints-=presentDestinationPoints;

                Intent successAct = new Intent(this,SuccessActivity.class);
                successAct.putExtra("timeToRun",12000);
                successAct.putExtra("headerToDisplay",getResources().getString(R.string.you_reached_destination_point));
                successAct.putExtra("footerToDisplay",getResources().getString(R.string.show_you_parent));
                successAct.putExtra("imageResourceId",R.drawable.moving_present);
                String ringtoneName = sharedPreferences.getString("ringtone_preference_3","");
                Uri uri =  Uri.parse(ringtoneName);
                successAct.putExtra("ringtoneURI",uri);
                startActivity(successAct);
            }
        }

        String baseString = getResources().getString(R.string.amount_base_string);
        alreadySaved.setText(String.format(baseString,savedPoints));

        String baseMissingPoints = getResources().getString(R.string.your_missing_points);

        // Once past the target (reset off), the missing count shows 0 rather than a negative
        // number.
        if (savedPoints>presentDestinationPoints) leftToSave.setText(String.format(baseMissingPoints,0));
        else leftToSave.setText(String.format(baseMissingPoints,presentDestinationPoints-savedPoints));

        sharedPreferences.edit().putInt("savedPoints",savedPoints).apply();
        // totalPoints is cleared every time this screen is created, after savedPoints has been
        // stored.
        sharedPreferences.edit().putInt("totalPoints",0).apply();

    }
}

package com.eltatra.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.eltatra.R;

/**
 * This class is responsible to show a successful unpacking of one of the "Surprise Boxes".
 */
public class AnimalWonActivity extends AppCompatActivity {

    /**
     * Shows the animal drawable passed under "drawableId", then closes itself after two seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_won);
        //the animall draw ID to display
        int animalDrawableId = getIntent().getIntExtra("drawableId", -1);

        ImageView animalIV = (ImageView) findViewById(R.id.animalImage);
        // The caller must pass a real drawable id; the -1 default is not a resource.
        Drawable d = getResources().getDrawable(animalDrawableId);
        animalIV.setImageDrawable(d);

        ShowEggFor2Seonds showEggFor2Seonds = new ShowEggFor2Seonds();
        // The 2000 is read as params[0], the number of milliseconds to sleep.
        showEggFor2Seonds.execute(2000);
    }

    /**
     * This AsyncTask is executed while "Opening Surprise Box".
     * When finished, the activity will be closed
     */
    public class ShowEggFor2Seonds extends AsyncTask<Integer, Object, Object> {

        /**
         * When finished, the activity will be closed
         * @param o
         */
        @Override
        protected void onPostExecute(Object o) {
            // Closing returns request code 1 to the shop, which then saves points and level.
            finish();
        }

        /**
         * keep the activity alive for the given number of milliseconds
         * @param params
         * @return
         */
        @Override
        protected Object doInBackground(Integer... params) {
            // Cancellation is checked only before sleeping; once the sleep starts, it runs the
            // full time.
            if (!isCancelled()) {
                SystemClock.sleep(params[0]);
            }
            return null;
        }
    }
}

/*
 * Shows a timed result screen whose header, footer, image and optional sound all come from the
 * launching Intent. After setup, a background task waits the requested number of milliseconds.
 * When the wait ends, the task stops the sound on the main thread and closes the screen. onDestroy
 * also stops the sound, so leaving early still silences it.
 */
package com.eltatra.ui;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.eltatra.R;

import pl.droidsonroids.gif.GifImageView;

public class SuccessActivity extends AppCompatActivity {

    Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smile);
        GifImageView imageView = (GifImageView) findViewById(R.id.bitmapArea);
        TextView headerTextView = (TextView) findViewById(R.id.you_did_it_text_view);
        TextView footerTextView = (TextView) findViewById(R.id.point_earned);

        // How long the screen stays up, in milliseconds; with no extra it is 3000, so the screen
        // closes after three seconds.
        int timeToRun = getIntent().getIntExtra("timeToRun", 3000);
        String headerToDisplay = getIntent().getStringExtra("headerToDisplay");
        String footerToDisplay = getIntent().getStringExtra("footerToDisplay");
        int imageResourceId = getIntent().getIntExtra("imageResourceId", R.drawable.disappointed);
        // Null when the caller put no ringtoneURI extra.
        Uri ringtoneUri = getIntent().getParcelableExtra("ringtoneURI");

        headerTextView.setText(headerToDisplay);
        footerTextView.setText(footerToDisplay);
        imageView.setImageResource(imageResourceId);

        // Kept in a field so the background task can stop it when the screen closes.
        // getRingtone gives null for a sound it can't open, such as the empty default Uri.
        ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        if (ringtone != null)
            ringtone.play();

        LetTheMusicPlay letTheMusicPlay = new LetTheMusicPlay();
        // The single argument arrives as params[0] in doInBackground.
        letTheMusicPlay.execute(timeToRun);
    }

    @Override
    protected void onDestroy() {
        // A screen left before its time stops its sound too.
        if (ringtone != null)
            ringtone.stop();
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can reach the activity's ringtone field and call finish().
     */
    public class LetTheMusicPlay extends AsyncTask<Integer, Object, Object> {

        @Override
        protected void onPostExecute(Object o) {
            if (ringtone != null)
                ringtone.stop();
            finish();
        }

        @Override
        protected Object doInBackground(Integer... params) {
            if (!isCancelled()) {
                // Sleeps on the worker thread, so the UI stays responsive; onPostExecute then runs
                // on the main thread once the wait returns.
                SystemClock.sleep(params[0]);
            }
            return null;
        }
    }
}

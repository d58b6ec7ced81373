/*
 * Only shows the activity_prefrences layout; the activity adds no behaviour beyond setting that
 * content view.
 */
package com.eltatra.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eltatra.R;

public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefrences);
    }
}

package com.eltatra.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.eltatra.R;

/**
 * The settings screen of activity_prefrences: each setting is stored under the key the app reads.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

package com.eltatra;

import android.widget.TextView;

import com.eltatra.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsSeededPartOfDayAndNamePrompt() {
        Hours.setHour(10);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Please insert your name in the settings",
                ((TextView) activity.findViewById(R.id.childName)).getText().toString());
        assertEquals("It's Morning time!",
                ((TextView) activity.findViewById(R.id.partOfDayText)).getText().toString());
    }
}

/*
 * Exercises the rating prompt across simulated launches. atThreshold() writes counters to the
 * rating_prompt preferences so that the next launch is the fifth and the first launch lies four
 * days back. BillingTest.start() performs each launch, and prompt() finds the dialog if one is
 * showing. reset() runs BillingTest's reset before and after each test.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.cyvitor.common.WildLifeDictionary;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the rating prompt after 5 launches over 3 days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RatingTest {
    @Before
    @After
    public void reset() throws Exception {
        new BillingTest().reset();
    }

    /** The next launch is the 5th, the first was 4 days ago. */
    static void atThreshold() {
        // 4 * 86400000 ms is four days. commit() writes synchronously, so the very next launch
        // reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("rating_prompt", 0).edit().putInt("launches", 4)
                .putLong("first_launch_ms", System.currentTimeMillis() - 4 * 86400000L).commit();
    }

    static Dialog prompt() {
        // Returns the first shown dialog that is still open and contains the rate button, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.ar_rate) != null) return d;
        return null;
    }

    @Test
    public void promptAtThresholdAndRateOpensStorePage() {
        BillingTest.start();
        // A launch below the threshold shows no prompt.
        assertNull(prompt());
        atThreshold();
        WildLifeDictionary a = BillingTest.start();
        Dialog d = prompt();
        assertNotNull(d);
        for (int id : new int[] {R.id.ar_rate, R.id.ar_rateLater, R.id.ar_cancel}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
        d.findViewById(R.id.ar_rate).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Rate opens this package's store page through a VIEW intent.
        assertEquals("market://details?id=com.cyvitor.birdsofeurope", i.getDataString());
    }

    @Test
    public void laterAsksAgainNoThanksNever() {
        atThreshold();
        BillingTest.start();
        prompt().findViewById(R.id.ar_rateLater).performClick();
        BillingTest.start();
        // Choosing "later" resets the counters, so the next launch is below the threshold again.
        assertNull(prompt()); // counting starts again
        atThreshold();
        BillingTest.start();
        prompt().findViewById(R.id.ar_cancel).performClick();
        atThreshold();
        BillingTest.start();
        // After cancel, even a launch at the threshold shows no prompt.
        assertNull(prompt());
    }
}

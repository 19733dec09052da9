/*
 * Launches the main activity as the launcher does and checks both the splash and the data loaded
 * at startup. After draining the main looper, it asserts the splash image, its photo credit and
 * the three button labels. It then checks that the lists held in Common are filled, that the first
 * holds only birds marked "C", and that BOEPrefs records a launch count and a version.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.cyvitor.common.R;
import com.cyvitor.common.WildLifeDictionary;
import com.cyvitor.common.Word;
import global.Common;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1 and the bundled data: the launcher shows the splash and loads the lists from dictionaryRM.db. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherShowsSplashAndLoadsTheBundledLists() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WildLifeDictionary a = Robolectric.buildActivity(WildLifeDictionary.class, main).setup().get();
        // Drains the main looper so work queued during startup has finished before the views and
        // lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((ImageView) a.findViewById(R.id.imageView1)).getDrawable());
        assertTrue(((TextView) a.findViewById(R.id.splImgAtr)).getText().toString().startsWith("Photo by"));
        assertEquals("Browse", ((Button) a.findViewById(R.id.button1)).getText().toString());
        assertEquals("Browse by location", ((Button) a.findViewById(R.id.button2)).getText().toString());
        assertEquals("Search", ((Button) a.findViewById(R.id.button3)).getText().toString());

        // the startup query lists the common ("C") birds; the other lists come from the same database
        assertFalse(Common.INSTANCE.getWLIST().isEmpty());
        // Every word in the startup list must carry "C" in addval8; an empty list would pass this
        // loop, which is why emptiness is checked just above.
        for (Word w : Common.INSTANCE.getWLIST()) assertEquals("C", w.getAddval8());
        assertFalse(Common.INSTANCE.getSLIST().isEmpty());
        assertFalse(Common.INSTANCE.getMPLIST().isEmpty());
        assertFalse(Common.INSTANCE.getPCLIST().isEmpty());
        assertFalse(Common.INSTANCE.getCTYLIST().isEmpty());

        // the first run records the launch count and the version
        SharedPreferences p = a.getSharedPreferences("BOEPrefs", 0);
        // The launch count only needs to be at least one, and any non-null version string passes.
        assertTrue(p.getInt("TL", 0) >= 1);
        assertNotNull(p.getString("BOE_VER", null));
    }
}

/*
 * Checks the options menu, the Settings screen and the Info screen on activities built by
 * Robolectric. menu() rebuilds the toolbar menu, and items() turns it into a space-separated list
 * of item resource names while asserting that each title is tinted white. started() follows the
 * last startActivity call and builds the screen a menu item opened. The tests change the static ad
 * flag and the unit setting, and restore() sets both back after each test.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.cyvitor.common.Info;
import com.cyvitor.common.Settings;
import com.cyvitor.common.WildLifeDictionary;
import global.Common;
import global.Global;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 7, 8, 9: the options menu, Settings and Info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuSettingsInfoTest {

    @After
    public void restore() {
        // Both values are static and are changed by the tests below, so they go back to their
        // defaults (ads on, PCM true) after each test.
        Global.pADS = true;
        Common.INSTANCE.setPCM(true);
    }

    /** The options menu as the action bar holds it, after the activity (re)built it. */
    private static Menu menu(Activity a) {
        // Forces the activity to recreate its menu; the rebuild is queued, so the looper runs for
        // a second before the menu is read.
        a.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The items are read from the Toolbar found in the decor view, which is where this action
        // bar keeps them.
        return find(a.getWindow().getDecorView()).getMenu();
    }

    /**
     * Depth-first search that returns the first Toolbar, or null when the tree holds none.
     */
    private static Toolbar find(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = find(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Builds a string such as "search filters settings info" from the items' resource entry names.
     * Each title must be a Spanned whose first ForegroundColorSpan is white: a plain title fails
     * the cast, and a missing span fails the index.
     */
    private static String items(Menu m) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.size(); i++) {
            CharSequence t = m.getItem(i).getTitle();
            ForegroundColorSpan[] c = ((Spanned) t).getSpans(0, t.length(), ForegroundColorSpan.class);
            assertEquals(Color.WHITE, c[0].getForegroundColor());
            s.append(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(m.getItem(i).getItemId())).append(' ');
        }
        return s.toString().trim();
    }

    private static Activity launch() {
        return Robolectric.buildActivity(WildLifeDictionary.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Builds the activity that from last started, using the class name in the intent's component;
     * a ClassNotFoundException becomes a test failure.
     */
    private static Activity started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void menuPerStateAndEachItemOpensItsScreen() {
        Activity main = launch();
        Menu m = menu(main);
        // With ads on, all five items show, both on the splash and after Browse.
        assertEquals("search filters settings info gonoads", items(m));
        main.findViewById(R.id.button1).performClick();
        assertEquals("search filters settings info gonoads", items(menu(main)));
        // The no-ads item is handled (the call returns true) but leaves pADS on.
        assertTrue(menu(main).performIdentifierAction(R.id.gonoads, 0));
        assertTrue(Global.pADS);
        Activity bird = WordActivityTest.open(0);
        assertEquals("search filters settings info gonoads", items(menu(bird)));
        // Turning ads off removes gonoads from the menus of both the bird screen and the main
        // screen.
        Global.pADS = false;
        assertEquals("search filters settings info", items(menu(bird)));
        assertEquals("search filters settings info", items(menu(main)));

        m = menu(main);
        assertTrue(m.performIdentifierAction(R.id.info, 0));
        assertEquals("Birds Of Europe\nVersion 1.0", ((TextView) started(main).findViewById(R.id.textView1)).getText().toString());
        assertTrue(m.performIdentifierAction(R.id.settings, 0));
        assertTrue(started(main) instanceof Settings);
        assertTrue(m.performIdentifierAction(R.id.filters, 0));
        assertEquals("com.cyvitor.common.Filters", started(main).getClass().getName());
        // A family filter is set first so the search item can be seen resetting it to "All".
        Common.INSTANCE.setPTypeF("Ducks");
        assertTrue(m.performIdentifierAction(R.id.search, 0));
        assertEquals("All", Common.INSTANCE.getPTypeF());
    }

    @Test
    public void settingsStoreAnalyticsAndUnits() {
        Activity s = Robolectric.buildActivity(Settings.class).setup().get();
        CheckBox ga = s.findViewById(R.id.cbs);
        // Analytics consent defaults to checked. Clicking it stores GA_OK false in BOEPrefs, and a
        // new Settings instance reads it back as unchecked.
        assertTrue(ga.isChecked());
        ga.performClick();
        assertFalse(s.getSharedPreferences("BOEPrefs", Context.MODE_PRIVATE).getBoolean("GA_OK", true));
        s = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(((CheckBox) s.findViewById(R.id.cbs)).isChecked());
        // With pADS still on, the consent button is visible and its label reads non-personalised
        // ads.
        assertEquals(View.VISIBLE, s.findViewById(R.id.buttonADC).getVisibility());
        assertEquals("AdMob Showing Non-Personalised Ads", ((TextView) s.findViewById(R.id.textViewADC)).getText().toString());

        // Choosing imperial stores CM false and sets PCM false, so a bird page then shows its size
        // in inches, as the Grey Heron's "33-40in" checks.
        s.findViewById(R.id.radio_imp).performClick();
        assertFalse(s.getSharedPreferences("BOEPrefs", Context.MODE_PRIVATE).getBoolean("CM", true));
        assertFalse(Common.INSTANCE.getPCM());
        WordActivityTest.browse();
        Activity bird = WordActivityTest.open(WordActivityTest.indexOf("Grey Heron"));
        assertEquals("33-40in", ((TextView) bird.findViewById(R.id.size)).getText().toString());

        // With ads off, a fresh Settings still shows the imperial choice and hides both ad-consent
        // views.
        Global.pADS = false;
        s = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((android.widget.RadioButton) s.findViewById(R.id.radio_imp)).isChecked());
        assertEquals(View.GONE, s.findViewById(R.id.buttonADC).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.headerAMC).getVisibility());
    }
}

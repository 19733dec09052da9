/*
 * Robolectric tests of the Filters screen as the browse list shows its effect. Each test opens
 * Filters from the browse menu, ticks values in the multi-select spinners, applies or clears them,
 * comes back, and reads the filter line, header and rows. The helpers and reset come from
 * BrowseTest, and reset runs before and after each test because the filter lists and strings are
 * process-wide. A filter set that no bird matches ends with a toast and an empty list.
 */
package com.cyvitor.birdsofeurope;

import static com.cyvitor.birdsofeurope.BrowseTest.header;
import static com.cyvitor.birdsofeurope.BrowseTest.idle;
import static com.cyvitor.birdsofeurope.BrowseTest.row;
import static com.cyvitor.birdsofeurope.BrowseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvitor.common.Filters;
import com.cyvitor.common.WildLifeDictionary;
import com.tordano.widget.MultiSelectSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6, Filters: the menu's filters screen, applied and cleared, as the browse list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FiltersTest {
    @Before
    @After
    public void reset() { BrowseTest.reset(); }

    /** Opens Filters from the browse screen's menu, ticks values, presses button, comes back. */
    static void filter(ActivityController<WildLifeDictionary> c, int button, Object... spinnerAndValues) {
        shadowOf(c.get()).clickMenuItem(R.id.filters);
        // The browse activity is paused and stopped as it would be when Filters covers it, then
        // Filters is built from the intent the menu item started.
        c.pause().stop();
        Filters f = Robolectric.buildActivity(Filters.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        int spinner = 0;
        for (Object v : spinnerAndValues) {
            // An Integer in the arguments picks the spinner for the values after it:
            // R.id.multispC, "Pink", R.id.multispS, "Huge" ticks Pink in colour and Huge in size.
            if (v instanceof Integer) { spinner = (Integer) v; continue; }
            ((MultiSelectSpinner) f.findViewById(spinner)).performClick();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ListView lv = d.getListView();
            for (int i = 0; i < lv.getCount(); i++) {
                // Each item equal to the wanted value is clicked, which ticks it in the dialog's
                // list.
                if (lv.getItemAtPosition(i).equals(v)) lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
            // The positive button closes the dialog with the ticks made.
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        f.findViewById(button).performClick();
        // If the pressed button did not already finish Filters, Back closes it.
        if (!f.isFinishing()) f.onBackPressed();
        // restart().resume() brings browse back, and idling lets it rebuild the list with the new
        // filters.
        c.restart().resume();
        idle();
    }

    static String filterLine(WildLifeDictionary a) {
        TextView t = a.findViewById(R.id.textF);
        // A hidden line counts as empty, so no filters reads as "" whatever the view's text.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString().trim() : "";
    }

    @Test
    public void filtersNarrowAndClear() {
        ActivityController<WildLifeDictionary> c = BrowseTest.browseController();
        WildLifeDictionary a = c.get();
        filter(c, R.id.buttonfs, R.id.multispC, "Blue");
        assertEquals("Filters : Colour = Blue", filterLine(a));
        assertEquals("Europe : 4 results", header(a));
        assertEquals(4, rows(a));

        filter(c, R.id.buttonfs, R.id.multispS, "Small");
        assertEquals("Filters : Colour = Blue and Size = Small", filterLine(a));
        assertEquals("Europe : 3 results", header(a));
        assertEquals("Kingfisher | Alcedo atthis | Nightjar, Parakeet, Hoopoe and Kingfisher : Resident, leaves the frozen north in winter", row(a, 0));

        // buttonfc clears every filter, which returns the full 11 birds and hides the line.
        filter(c, R.id.buttonfc);
        assertEquals("", filterLine(a));
        assertEquals("Europe : 11 results", header(a));
        assertEquals(11, rows(a));
    }

    /** Colours ticked together must all be on the bird; sizes ticked together are alternatives. */
    @Test
    public void severalValuesInOneList() {
        ActivityController<WildLifeDictionary> c = BrowseTest.browseController();
        WildLifeDictionary a = c.get();
        filter(c, R.id.buttonfs, R.id.multispC, "Blue", "Yellow");
        assertEquals("Filters : Colour = Blue and Yellow", filterLine(a));
        assertEquals("Europe : 1 results", header(a));
        // Colours are cleared first so the size test starts from all 11 birds.
        filter(c, R.id.buttonfc);
        filter(c, R.id.buttonfs, R.id.multispS, "Huge", "Medium");
        assertEquals("Filters : Size = Huge or Medium", filterLine(a));
        assertEquals("Europe : 4 results", header(a)); // Grey Heron, Swallow, Blackbird, Fieldfare
    }

    @Test
    public void noBirdMatchesShowsToast() {
        ActivityController<WildLifeDictionary> c = BrowseTest.browseController();
        WildLifeDictionary a = c.get();
        filter(c, R.id.buttonfs, R.id.multispC, "Pink", R.id.multispS, "Huge");
        assertEquals("No results returned - please remove some Filters", ShadowToast.getTextOfLatestToast());
        assertEquals("No results", header(a));
        assertEquals(0, rows(a));
    }
}

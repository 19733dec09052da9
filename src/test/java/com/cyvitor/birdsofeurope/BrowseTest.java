/*
 * Robolectric tests of the browse screen reached from the splash: the country and family spinners,
 * the rows and header they produce, opening a bird, the next button at the list's end and Back,
 * plus checks of the older cursor wrapper and list view. The static helpers are shared with
 * FiltersTest. Browse state lives in Global, Common and Filters for the whole process, so reset
 * puts it back to Europe, all families and no filters before and after every test. Expected counts
 * and names come from the app's data, with 11 birds for Europe.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvitor.common.FilterCursorWrapper;
import com.cyvitor.common.Filters;
import com.cyvitor.common.FixListView;
import com.cyvitor.common.WildLifeDictionary;
import com.cyvitor.common.WordActivity;
import com.cyvitor.common.cty;
import global.Common;
import global.Global;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 2, Browse: the splash's Browse button, the country and family spinners, a row, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    @Before
    public void setUp() {
        // Spinners report a selection after layout, with the selected view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is set before reset and cleared in tearDown, so later test classes keep
        // Robolectric's usual spinners.
        reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        reset();
    }

    /** The browse state that survives between tests: Europe, all families, no filters. */
    static void reset() {
        Common.INSTANCE.setButtC("N/A");
        Global.pCtry = "Europe"; Global.lpCtry = "Europe"; Global.lpCtrySel = 0;
        Global.pTypeF = "All"; Global.lpTypeF = "All"; Global.reg = "N/A"; Global.pPos = 0; Global.pFL_REF = false;
        // The filter strings take the text "null", not a null reference, as their no-filter value.
        Filters.fltStrC = "null"; Filters.fltStrS = "null"; Filters.fltStrH = "null"; Filters.fltStrMH = "null";
        // Cleared in place because Common hands out these same list objects.
        Global.pselectedC.clear(); Global.pselectedS.clear(); Global.pselectedH.clear(); Global.pselectedMH.clear();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static WildLifeDictionary browse() { return browseController().get(); }

    /** Starts the app as the launcher does and presses Browse. */
    static ActivityController<WildLifeDictionary> browseController() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity to resumed and visible; idling lets the splash's posted work
        // finish before Browse, button1, is clicked.
        ActivityController<WildLifeDictionary> c = Robolectric.buildActivity(WildLifeDictionary.class, main).setup();
        idle();
        c.get().findViewById(R.id.button1).performClick();
        idle();
        return c;
    }

    static String header(WildLifeDictionary a) { return ((TextView) a.findViewById(R.id.text)).getText().toString(); }

    /**
     * Counts adapter items, so rows off screen count too, whereas row() reads laid-out children
     * only.
     */
    static int rows(WildLifeDictionary a) { return ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount(); }

    /** Row i on screen: name | scientific name | family : status. */
    static String row(android.app.Activity a, int i) {
        // Child i matches adapter position i only while the list shows its top rows;
        // nextReachesLastBird scrolls and so uses findViewHolderForAdapterPosition instead.
        android.view.View r = ((RecyclerView) a.findViewById(R.id.list)).getChildAt(i);
        return ((TextView) r.findViewById(R.id.word)).getText() + " | " + ((TextView) r.findViewById(R.id.addval6)).getText()
                + " | " + ((TextView) r.findViewById(R.id.addval11)).getText();
    }

    @SuppressWarnings("unchecked")
    static void choose(android.app.Activity a, int spinnerId, String item) {
        Spinner s = a.findViewById(spinnerId);
        // Selects by item text through the adapter's position; idling lets the selection listener
        // reload the list before the caller checks it.
        s.setSelection(((ArrayAdapter<String>) s.getAdapter()).getPosition(item));
        idle();
    }

    @Test
    public void browseFollowsSpinnersAndOpensBird() {
        WildLifeDictionary a = browse();
        assertEquals("Europe : 11 results", header(a));
        assertEquals(11, rows(a));
        assertEquals("Grey Heron | Ardea cinerea | Herons : Resident, northern birds move south in winter", row(a, 0));

        choose(a, R.id.spinnerCtry, "United Kingdom");
        assertEquals("United Kingdom : 11 results", header(a));
        assertEquals("Blackbird | Turdus merula | Thrushes : Resident and Winter Visitor", row(a, 6));

        // Thrushes within the United Kingdom leaves Blackbird at row 0 and Fieldfare at row 1.
        choose(a, R.id.spinner1, "Thrushes");
        assertEquals("United Kingdom : 2 results", header(a));
        assertEquals(2, rows(a));
        assertEquals("Fieldfare | Turdus pilaris | Thrushes : Winter Visitor", row(a, 1));

        ((RecyclerView) a.findViewById(R.id.list)).getChildAt(1).performClick();
        // Clicking row 1 starts the bird page with the bird's name as the word extra.
        Intent word = shadowOf(a).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("Fieldfare", word.getStringExtra("word"));

        // Back starts the main activity again and finishes this one rather than only returning to
        // it.
        a.onBackPressed();
        assertEquals(WildLifeDictionary.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** The header count is the row count, so next must still reach the last row, and stop there. */
    @Test
    public void nextReachesLastBird() {
        WildLifeDictionary a = browse();
        RecyclerView list = a.findViewById(R.id.list);
        list.scrollToPosition(9); // Blue Tit, the row before the last
        idle();
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        // Of 11 rows at positions 0 to 10, position 9 is opened; next gives Chaffinch at 10, and
        // next from there starts nothing, shows the toast and leaves pPos at 10.
        Intent next = nextFrom(shadowOf(a).getNextStartedActivity());
        assertEquals("Chaffinch", next.getStringExtra("word"));
        assertEquals(null, nextFrom(next));
        assertEquals("No more this way", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Global.pPos);
    }

    /** Opens the bird page for intent and presses next; returns the page it starts, if any. */
    static Intent nextFrom(Intent intent) {
        // Each page is built in its own controller from the given intent; buttonf is the next
        // button.
        WordActivity w = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        w.findViewById(R.id.buttonf).performClick();
        return shadowOf(w).getNextStartedActivity();
    }

    /** A listed bird without a status row for the chosen country gets no status, not a crash. */
    @Test
    public void birdMissingFromStatusList() {
        WildLifeDictionary a = browse();
        List<cty> all = Common.INSTANCE.getCTYLIST();
        List<cty> less = new ArrayList<>(all);
        // Drops the one status row for Fieldfare in the United Kingdom; the finally block restores
        // the full list for later tests.
        less.removeIf(c -> c.getCty().equals("United Kingdom") && c.getName().equals("Fieldfare"));
        Common.INSTANCE.setCTYLIST(less);
        try {
            choose(a, R.id.spinnerCtry, "United Kingdom");
            choose(a, R.id.spinner1, "Thrushes");
            assertEquals("Blackbird | Turdus merula | Thrushes : Resident and Winter Visitor", row(a, 0));
            assertEquals("Fieldfare | Turdus pilaris | Thrushes : ", row(a, 1));
        } finally {
            Common.INSTANCE.setCTYLIST(all);
        }
    }

    /** The older list's cursor shows the kept rows alone, from the first one to after the last. */
    @Test
    public void filteredCursorMovesOverKeptRowsOnly() {
        // The _id column holds the name length, so Robin gives 5; only the name column is checked.
        MatrixCursor birds = new MatrixCursor(new String[]{"_id", "name"});
        for (String n : new String[]{"Robin", "Wren", "Jay", "Owl"}) birds.addRow(new Object[]{n.length(), n});
        MatrixCursor status = new MatrixCursor(new String[]{"name", "season"});
        status.addRow(new Object[]{"Wren", "S"});
        status.addRow(new Object[]{"Jay", "S"});
        // The status cursor is placed on its first row before it is handed to the wrapper.
        status.moveToFirst();
        FilterCursorWrapper kept = new FilterCursorWrapper(birds, "N/A", status, false);
        List<String> names = new ArrayList<>();
        // At most five reads, one more than the four birds, so a wrapper that never reaches
        // after-last still ends the loop.
        for (int i = 0; i < 5 && !kept.isAfterLast(); i++, kept.moveToNext()) names.add(kept.getString(1));
        assertEquals(List.of("Wren", "Jay"), names);
        // moveToLast lands on Jay, the last kept row.
        assertTrue(kept.moveToLast() && kept.isLast());
        kept.close();
    }

    /** A list inflated from a layout takes the theme's list style, divider included. */
    @Test
    public void olderListTakesListStyle() {
        // An empty attribute set still gets the theme's list style, so a divider is present.
        FixListView list = new FixListView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        assertTrue(list.getDivider() != null);
    }
}

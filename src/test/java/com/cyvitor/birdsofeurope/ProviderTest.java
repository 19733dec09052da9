/*
 * Queries DictionaryProvider through the application's ContentResolver and checks row counts and
 * column values. words() builds the selection arguments for word queries, col() flattens one
 * column of a cursor into a list and closes the cursor, and uri() appends one encoded path
 * segment. Some queries read the region and the country from Common, so reset() sets both, along
 * with the query text, before and after each test.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import global.Common;
import global.Global;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 13: DictionaryProvider answers its URIs from the bundled dictionary.db and BTOLoc.db, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProviderTest {
    private ContentResolver cr;

    @Before
    @After
    public void reset() {
        // Running both before and after each test means no test sees a region or a country left
        // behind by another.
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        Global.pQuery = "";
        Common.INSTANCE.setPCtry("Europe");
        Common.INSTANCE.setReg("N/A");
    }

    /**
     * Only the first two arguments vary, the query text and the family; the other five stay the
     * same for every word query here.
     */
    private static String[] words(String text, String family) {
        return new String[]{text, family, "N", "NULL", "NULL", "NULL", "NULL"};
    }

    /** Column col of every row, or null for a null cursor. */
    private static List<String> col(Cursor c, String col) {
        // Rewinds to before the first row so reading starts at row 0 even if the cursor came back
        // already positioned, then closes the cursor once read.
        if (c == null) return null;
        List<String> out = new ArrayList<>();
        c.moveToPosition(-1);
        while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow(col)));
        c.close();
        return out;
    }

    /**
     * Encoding keeps a value such as a full URL, with its slashes and colon, as a single path
     * segment.
     */
    private static Uri uri(Uri base, String segment) {
        return Uri.withAppendedPath(base, Uri.encode(segment));
    }

    @Test
    public void eachUriAnswersFromTheBundledDatabases() {
        // "*" with family "All" returns all 11 birds with Grey Heron first. "TIT" in capitals
        // still matches both tits, and an appended id of 9 returns Great Tit alone.
        List<String> all = col(cr.query(DictionaryProvider.CONTENT_URI1, null, null, words("*", "All"), null), "suggest_text_1");
        assertEquals(11, all.size());
        assertEquals("Grey Heron", all.get(0));
        assertEquals(List.of("Great Tit", "Blue Tit"),
                col(cr.query(DictionaryProvider.CONTENT_URI1, null, null, words("TIT", "Tits"), null), "suggest_text_1"));
        assertEquals(List.of("Great Tit"), col(cr.query(uri(DictionaryProvider.CONTENT_URI1, "9"), null, null, null, null), "suggest_text_1"));

        // URI2 returns 40 rows with a pc column, and the BI01 segment narrows it to London; URI3
        // returns 66 names.
        assertEquals(40, col(cr.query(DictionaryProvider.CONTENT_URI2, null, null, null, null), "pc").size());
        assertEquals(List.of("London"), col(cr.query(uri(DictionaryProvider.CONTENT_URI2, "BI01"), null, null, null, null), "town"));
        assertEquals(66, col(cr.query(DictionaryProvider.CONTENT_URI3, null, null, null, null), "name").size());

        // The region and the country are the values the Kotlin screens set in Common
        Common.INSTANCE.setReg("BI");
        // URI4 filters by the region in Common, so it only has rows once the region is set to a
        // code such as BI.
        assertEquals("Grey Heron", col(cr.query(DictionaryProvider.CONTENT_URI4, null, null, null, null), "name").get(0));
        Common.INSTANCE.setPCtry("United Kingdom");
        // The country query returns 11 rows and comes back on its first row, since getString works
        // here with no move call.
        Cursor cty = cr.query(DictionaryProvider.CONTENT_URI7, null, null, null, null);
        assertEquals(11, cty.getCount());
        assertEquals("United Kingdom", cty.getString(cty.getColumnIndexOrThrow("cty")));
        cty.close();

        // URI5 looks up a bird by its link and returns its type, while URI6 returns the link
        // itself; uri() encodes both segments.
        assertEquals(List.of("F"), col(cr.query(uri(DictionaryProvider.CONTENT_URI5, "https://en.wikipedia.org/wiki/Mallard"), null, null, null, null), "type"));
        assertEquals(List.of("https://en.wikipedia.org/wiki/Common_blackbird"),
                col(cr.query(uri(DictionaryProvider.CONTENT_URI6, "https://en.wikipedia.org/wiki/Common_blackbird"), null, null, null, null), "addval1"));
    }

    @Test
    public void noMatchIsNullAndBadCallsThrow() {
        // A query with no match gives a null cursor rather than an empty one.
        assertNull(cr.query(DictionaryProvider.CONTENT_URI1, null, null, words("zzz", "All"), null));
        assertNull(cr.query(uri(DictionaryProvider.CONTENT_URI2, "ZZ99"), null, null, null, null));
        assertNull(cr.query(uri(DictionaryProvider.CONTENT_URI6, "https://en.wikipedia.org/wiki/Mallard"), null, null, null, null));
        // The region "N/A" set by reset() matches nothing, so URI4 also returns null.
        assertNull(cr.query(DictionaryProvider.CONTENT_URI4, null, null, null, null));   // Common.reg "N/A"

        Uri suggest = Uri.parse("content://" + DictionaryProvider.AUTHORITY + "/search_suggest_query");
        // Each of these throws IllegalArgumentException: URI1 without selection arguments, the
        // suggest path without any, URI1 with a non-numeric segment (unlike the "9" above), and an
        // unknown path.
        for (Uri u : new Uri[]{DictionaryProvider.CONTENT_URI1, suggest, uri(DictionaryProvider.CONTENT_URI1, "Robin"),
                Uri.parse("content://" + DictionaryProvider.AUTHORITY + "/dictionaryuri9")}) {
            try {
                cr.query(u, null, null, null, null);
                fail("no IllegalArgumentException for " + u);
            } catch (IllegalArgumentException expected) { }
        }
        try {
            // Insert and delete are refused with UnsupportedOperationException, while update is
            // accepted and changes 0 rows.
            cr.insert(DictionaryProvider.CONTENT_URI1, new ContentValues());
            fail("insert");
        } catch (UnsupportedOperationException expected) { }
        try {
            cr.delete(DictionaryProvider.CONTENT_URI1, null, null);
            fail("delete");
        } catch (UnsupportedOperationException expected) { }
        assertEquals(0, cr.update(DictionaryProvider.CONTENT_URI1, new ContentValues(), null, null));
    }
}

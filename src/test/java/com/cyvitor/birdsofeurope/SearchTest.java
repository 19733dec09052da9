/*
 * Covers searching from the main activity. search() builds WildLifeDictionary with a SEARCH intent
 * carrying the query and drains the looper, and names() reads the visible rows' bird names in
 * sorted order. The suggestion test queries the provider directly, then replays the chosen
 * suggestion as a VIEW intent built from the searchable XML and follows it into WordActivity.
 * reset() clears the static family, country, query and button values before and after each test.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvitor.common.WildLifeDictionary;
import com.cyvitor.common.WordActivity;
import global.Common;
import global.Global;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/** Job 4: a SEARCH intent lists the matching birds; a chosen suggestion (VIEW intent) opens that bird. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    @Before
    @After
    public void reset() {
        Global.pTypeF = "All";
        Global.pCtry = "Europe";
        Global.pQuery = "";
        Common.INSTANCE.setButtC("N/A");
    }

    private static Activity search(String q) {
        Intent i = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, q);
        Activity a = Robolectric.buildActivity(WildLifeDictionary.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads only the children currently attached to the RecyclerView; sorting makes the check
     * independent of row order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++)
            out.add(((TextView) list.getChildAt(k).findViewById(R.id.word)).getText().toString());
        Collections.sort(out);
        return out;
    }

    @Test
    public void searchListsBirdsWhoseNameContainsTheQuery() {
        // From the splash, Search opens the host's search dialog and first resets the family chosen while browsing
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(WildLifeDictionary.class, launch).setup().get();
        // A family chosen while browsing is set first so the Search button can be seen clearing
        // it.
        Global.pTypeF = "Herons";
        splash.findViewById(R.id.button3).performClick();
        assertEquals("All", Global.pTypeF);

        // The dialog then sends the typed text in a SEARCH intent
        Activity a = search("tit");
        // The header counts the matches for "tit", and cb1 is hidden in search results.
        assertEquals("Search for \"tit\" : 2 results", ((TextView) a.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.cb1).getVisibility());
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(Arrays.asList("Blue Tit", "Great Tit"), names(list));

        // Clicking a row must start WordActivity with that row's name as the "word" extra.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.word)).getText().toString();
        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("word"));
    }

    @Test
    public void searchWithoutMatchShowsNoResults() {
        Activity a = search("zzz");
        assertEquals("No results", ((TextView) a.findViewById(R.id.text)).getText().toString());
        // With no match the header changes and the list has no children.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void chosenSuggestionOpensThatBird() throws Exception {
        // The search dialog asks the provider as SearchManager does: suggest path, searchSuggestSelection " ?", the typed text
        Uri suggest = Uri.parse("content://" + DictionaryProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY)
                .buildUpon().appendQueryParameter("limit", "50").build();
        // The typed text goes in the selection arguments. The cursor is read with do-while and no
        // move call, so it must come back on its first row.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(suggest, null, " ?", new String[]{"bl"}, null);
        List<String> ids = new ArrayList<>();
        do {
            String id = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
            // Each suggestion's data id equals its display text, and "bl" yields exactly Blackbird
            // and Blue Tit, in that order.
            assertEquals(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)), id);
            ids.add(id);
        } while (c.moveToNext());
        c.close();
        assertEquals(Arrays.asList("Blackbird", "Blue Tit"), ids);

        // Choosing one: VIEW with searchSuggestIntentData + "/" + the encoded data id, to the searchable activity
        XmlResourceParser p = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.boe_searchable);
        // Skips to the first start tag, the searchable root, whose android-namespace attributes
        // hold the suggestion intent data.
        while (p.next() != XmlPullParser.START_TAG) { }
        String data = p.getAttributeValue("http://schemas.android.com/apk/res/android", "searchSuggestIntentData");
        // The data id is encoded, so "Blue Tit" is sent with its space escaped as %20.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(data + "/" + Uri.encode(ids.get(1))));
        Activity main = Robolectric.buildActivity(WildLifeDictionary.class, view).setup().get();
        // The main activity passes the VIEW on to WordActivity; building that screen from the
        // forwarded intent checks that it stays open and shows the chosen bird.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity word = Robolectric.buildActivity(WordActivity.class, next).setup().get();
        assertFalse(word.isFinishing());
        assertTrue(((TextView) word.findViewById(R.id.word)).getText().toString().startsWith("Blue Tit"));
    }
}

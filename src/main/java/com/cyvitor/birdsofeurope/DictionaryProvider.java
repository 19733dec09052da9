/*
 * Serves read-only cursors over two bundled SQLite databases, and the path of the content URI
 * decides which data comes back. The static matcher turns each URI into a match code, and query
 * switches on that code. Each branch either calls a DictionaryDatabase or BTOLocDatabase method
 * directly or goes through a private helper that picks the columns and takes the key from the last
 * path segment. Several branches also read process-wide values from Global, so the same URI can
 * return different rows as those values change. Inserts and deletes throw, and update reports that
 * no row changed.
 */
package com.cyvitor.birdsofeurope;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.cyvitor.common.BTOLocDatabase;
import com.cyvitor.common.DictionaryDatabase;

import global.Global;

import java.util.Locale;

public class DictionaryProvider extends ContentProvider {
    String TAG = "DictionaryProvider";

    /**
     * Built once when the class loads, from Global.pAppS1 with all whitespace removed and
     * lowercased in the UK locale. For example, "My App" gives
     * com.cyvitor.myapp.DictionaryProvider. This line must stay above the URIs and the matcher,
     * which read it during static init. Reassigning it later changes neither of them.
     */
    public static String AUTHORITY = "com.cyvitor." + Global.pAppS1.replaceAll("\\s","").toLowerCase(Locale.UK) + ".DictionaryProvider";
    /**
     * All seven URIs share one authority and differ only in path. The paths of CONTENT_URI5 and
     * CONTENT_URI6 match only with an extra segment appended (the name to look up), so querying
     * either bare URI ends in the Unknown Uri exception.
     */
    public static final Uri CONTENT_URI1 = Uri.parse("content://" + AUTHORITY + "/dictionaryuri1");
    public static final Uri CONTENT_URI2 = Uri.parse("content://" + AUTHORITY + "/dictionaryuri2");
    public static final Uri CONTENT_URI3 = Uri.parse("content://" + AUTHORITY + "/dictionaryuri3");
    public static final Uri CONTENT_URI4 = Uri.parse("content://" + AUTHORITY + "/dictionaryuri4");
    public static final Uri CONTENT_URI5 = Uri.parse("content://" + AUTHORITY + "/dictionaryuri5");
    public static final Uri CONTENT_URI6 = Uri.parse("content://" + AUTHORITY + "/dictionaryuri6");
    public static final Uri CONTENT_URI7 = Uri.parse("content://" + AUTHORITY + "/dictionaryuri7");

    // Match code for a dictionary search
    private static final int SEARCH_WORDS = 0;
    // Match code for a single dictionary word query.
    private static final int GET_WORD = 1;
    // Match code for search suggestions.
    private static final int SEARCH_SUGGEST = 2;
    // Match code for getting all pcs
    private static final int ALL_PCS = 3;
    // Match code for getting a POSTCODE query
    private static final int GET_PC = 4;
    // Match code for all BTOD
    private static final int ALL_BTOD = 5;
    // Match code for season BTOD
    private static final int DET_BTOD = 6;
    // Match code for MP query
    private static final int GET_MP = 7;
    // Match code for SOUND query
    private static final int GET_SOUNDS = 8;
    // Match code for country query
    private static final int ALL_CTY = 9;

    /**
     * UriMatcher returns NO_MATCH (-1) for any path not registered below, and query sends that to
     * its default branch.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    /**
     * Both database objects are null until onCreate runs, and every valid query branch
     * dereferences one of them.
     */
    private DictionaryDatabase mDictionary;
    private BTOLocDatabase mBTOdb;
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to get definitions...
        matcher.addURI(AUTHORITY, "dictionaryuri1", SEARCH_WORDS);
        // "#" matches only a numeric segment. For example, dictionaryuri1/42 gives GET_WORD with
        // row id "42", while dictionaryuri1/owl matches nothing.
        matcher.addURI(AUTHORITY, "dictionaryuri1/#", GET_WORD);

        // to get all pcs....
        matcher.addURI(AUTHORITY, "dictionaryuri2", ALL_PCS);

        // to get pcs details....
        matcher.addURI(AUTHORITY, "dictionaryuri2/*", GET_PC);

        // to get all btods....
        matcher.addURI(AUTHORITY, "dictionaryuri3", ALL_BTOD);

        // to get season btods....
        matcher.addURI(AUTHORITY, "dictionaryuri4", DET_BTOD);

        // to query more pics
        matcher.addURI(AUTHORITY, "dictionaryuri5/*", GET_MP);

        // to query sounds
        matcher.addURI(AUTHORITY, "dictionaryuri6/*", GET_SOUNDS);

        // to query countries
        matcher.addURI(AUTHORITY, "dictionaryuri7", ALL_CTY);

        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        // The suggestion path is registered both bare and with one trailing segment, so either
        // form reaches SEARCH_SUGGEST. The search text is always read from selectionArgs, never
        // from the path.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Building the helpers does not open the database files; they open on the first
        // getReadableDatabase call inside a query.
        mDictionary = new DictionaryDatabase(getContext());
        mBTOdb = new BTOLocDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // projection, selection and sortOrder are ignored in every branch. The database layer
        // returns null rather than an empty cursor when nothing matches, so callers must check for
        // null.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                // Only the first selection argument is used. The type filter comes from
                // Global.pTypeF and the species flag is fixed at 'N', so suggestions never add the
                // addval8 condition.
                return getSuggestions(selectionArgs[0], Global.pTypeF, 'N');
            case SEARCH_WORDS:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                // This needs seven arguments in a fixed order: query text, type filter, a string
                // whose first char is the species flag, then four filter lists, any of which may
                // be null. Fewer than seven, or an empty third entry, throws an index exception.
                return search(selectionArgs[0], selectionArgs[1], selectionArgs[2].charAt(0), selectionArgs[3], selectionArgs[4], selectionArgs[5], selectionArgs[6]);
            case ALL_PCS:
                return mDictionary.getPCAll();
            case ALL_BTOD:
                return mBTOdb.getBTOCount();
            case ALL_CTY: {
                String[] fields = new String[] {
                        BTOLocDatabase.KEY_NAME,
                        BTOLocDatabase.KEY_CTY,
                        BTOLocDatabase.KEY_STAT};
                return mBTOdb.getCTRY(fields);
            }
            // Region comes from Global.reg and season from the current week of the year, so the
            // result changes with the date while the URI stays the same.
            case DET_BTOD: {
                String[] fields = new String[] {
                        BTOLocDatabase.KEY_NAME,
                        BTOLocDatabase.KEY_SEASON,
                        BTOLocDatabase.KEY_TOT_PER};
                return mBTOdb.getBTOD(fields);
            }
            case GET_WORD:
                return getWord(uri);
            case GET_PC:
                return getPC(uri);
            case GET_MP:
                return getMP(uri);
            case GET_SOUNDS:
                return getSOUNDS(uri);
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }


    /**
     * The text is lowercased in the default locale. SUGGEST_COLUMN_INTENT_DATA_ID is aliased to
     * the word by the projection map, so a chosen suggestion carries the bird's name.
     */
    private Cursor getSuggestions(String query, String type, char specieType) {
        query = query.toLowerCase(Locale.getDefault());
        String[] columns = new String[] {
                BaseColumns._ID,
                DictionaryDatabase.KEY_WORD,
                DictionaryDatabase.KEY_DEFINITION,
                DictionaryDatabase.KEY_ADDVAL6,
                DictionaryDatabase.KEY_ADDVAL9,
                DictionaryDatabase.KEY_ADDVAL10,
                DictionaryDatabase.KEY_ADDVAL11,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

        return mDictionary.getWordMatches(query, type, specieType, columns, null, null, null, null);
    }

    /**
     * Unlike getSuggestions, this also asks for addval8 and addval1 and forwards the four filter
     * lists. getWordMatches applies those lists only when the query text is "*".
     */
    private Cursor search(String query, String type, char specieType, String iProps1, String iProps2, String iVal12, String iVal13) {
        query = query.toLowerCase(Locale.getDefault());
        String[] columns = new String[] {
                BaseColumns._ID,
                DictionaryDatabase.KEY_WORD,
                DictionaryDatabase.KEY_DEFINITION,
                DictionaryDatabase.KEY_ADDVAL6,
                DictionaryDatabase.KEY_ADDVAL9,
                DictionaryDatabase.KEY_ADDVAL10,
                DictionaryDatabase.KEY_ADDVAL11,
                DictionaryDatabase.KEY_ADDVAL8,
                DictionaryDatabase.KEY_ADDVAL1};

        return mDictionary.getWordMatches(query, type, specieType, columns, iProps1, iProps2, iVal12, iVal13);
    }

    /**
     * The matcher has already limited this segment to digits, and it is matched against the FTS
     * table's rowid.
     */
    private Cursor getWord(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
                DictionaryDatabase.KEY_WORD,
                DictionaryDatabase.KEY_DEFINITION,
                DictionaryDatabase.KEY_ADDVAL1,
                DictionaryDatabase.KEY_ADDVAL2,
                DictionaryDatabase.KEY_ADDVAL3,
                DictionaryDatabase.KEY_ADDVAL4,
                DictionaryDatabase.KEY_ADDVAL5,
                DictionaryDatabase.KEY_ADDVAL6,
                DictionaryDatabase.KEY_ADDVAL7,
                DictionaryDatabase.KEY_ADDVAL8,
                DictionaryDatabase.KEY_ADDVAL9,
                DictionaryDatabase.KEY_ADDVAL10,
                DictionaryDatabase.KEY_ADDVAL11,
                DictionaryDatabase.KEY_ADDPROPS1,
                DictionaryDatabase.KEY_ADDPROPS2};

        return mDictionary.getWord(rowId, columns);
    }

    /**
     * The postcode is taken verbatim from the path and must equal the pc column exactly.
     */
    private Cursor getPC(Uri uri) {
        String pc = uri.getLastPathSegment();
        String[] columns = new String[] {
                DictionaryDatabase.KEY_PC,
                DictionaryDatabase.KEY_TOWN,
                DictionaryDatabase.KEY_COUNTY,
                DictionaryDatabase.KEY_BOB_REGION,
                DictionaryDatabase.KEY_MOB_REGION};

        return mDictionary.getPC(pc, columns);
    }

    /**
     * The column list starts with addval1 followed by type, and that order is what makes
     * DictionaryDatabase.query read the pictures table. Reordering these columns would send the
     * query to another table.
     */
    private Cursor getMP(Uri uri) {
        String name = uri.getLastPathSegment();
        String[] columns = new String[] {
                DictionaryDatabase.KEY_ADDVAL1,
                DictionaryDatabase.KEY_TYPE,
                DictionaryDatabase.KEY_ADDVAL3,
                DictionaryDatabase.KEY_ADDVAL4,
                DictionaryDatabase.KEY_ADDVAL5};

        return mDictionary.getMP(name, columns);
    }

    /**
     * The list starts with addval1 but is not followed by type, which routes the query to the
     * sounds table.
     */
    private Cursor getSOUNDS(Uri uri) {
        String name = uri.getLastPathSegment();
        String[] columns = new String[] {
                DictionaryDatabase.KEY_ADDVAL1,
                DictionaryDatabase.KEY_ADDVAL3,
                DictionaryDatabase.KEY_ADDVAL4,
                DictionaryDatabase.KEY_ADDVAL5};

        return mDictionary.getSOUNDS(name, columns);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Inserts and deletes throw for every URI.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Accepts any update and reports zero rows changed without touching either database.
        return 0;
    }


}

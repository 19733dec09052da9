/*
 * Answers lookups against dictionary.db, a bundled SQLite file with four full-text tables: species
 * entries, postcodes, extra pictures and sounds. Each public method builds a WHERE clause with
 * placeholder arguments and hands it to the single private query method. That method picks the
 * table from the first one or two requested column names and applies the alias map and a sort
 * order only for the species table. It returns a cursor on its first row, or null. getWordMatches
 * holds most of the logic: a text match, a group filter and, for a "*" query, optional property
 * filter lists governed by Global settings.
 */
package com.cyvitor.common;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;

import global.Global;

import java.util.HashMap;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Contains logic to return specific words from the Dictionary, and
 * load the Dictionary table when it needs to be created.
 */
public class DictionaryDatabase {
    private static final String TAG = "DictionaryDatabase";

    //The columns we'll include in the dictionary table
    public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
    /**
     * KEY_WORD and KEY_DEFINITION reuse the search framework's suggestion text column names, so
     * species rows can feed the suggestion list without renaming.
     */
    public static final String KEY_DEFINITION = SearchManager.SUGGEST_COLUMN_TEXT_2;

    public static final String KEY_ADDVAL1 = "addval1";
    public static final String KEY_ADDVAL2 = "addval2";
    public static final String KEY_ADDVAL3 = "addval3";
    public static final String KEY_ADDVAL4 = "addval4";
    public static final String KEY_ADDVAL5 = "addval5";
    public static final String KEY_ADDVAL6 = "addval6";
    public static final String KEY_ADDVAL7 = "addval7";
    public static final String KEY_ADDVAL8 = "addval8";
    public static final String KEY_ADDVAL9 = "addval9";
    public static final String KEY_ADDVAL10 = "addval10";
    public static final String KEY_ADDVAL11 = "addval11";
    public static final String KEY_ADDVAL12 = "addval12";
    public static final String KEY_ADDPROPS1 = "addprops1";
    public static final String KEY_ADDPROPS2 = "addprops2";

    public static final String KEY_PC = "pc";
    public static final String KEY_TOWN = "town";
    public static final String KEY_COUNTY = "county";
    public static final String KEY_LAT = "latitude";
    public static final String KEY_LONG = "longitude";
    public static final String KEY_BOB_REGION = "bob_region";
    public static final String KEY_MOB_REGION = "mob_region";

    public static final String KEY_TYPE = "type";


    //This FTS table is used to perform the lookup searches
    public static final String FTS_VIRTUAL_TABLE1 = "FTSdictionary";
    private static final String FTS_VIRTUAL_TABLE2 = "FTSpostcodes";
    private static final String FTS_VIRTUAL_TABLE3 = "FTSmorepics";
    private static final String FTS_VIRTUAL_TABLE4 = "FTSsounds";


    //Maps requested columns to the dictionary table's columns
    private static final HashMap<String,String> mColumnMap = buildColumnMap();

    public static int dbReady = 1;

    private final DictionaryOpenHelper mDatabaseOpenHelper;

    public DictionaryDatabase(Context context) {
        mDatabaseOpenHelper = new DictionaryOpenHelper(context);
    }

    /**
     * SQLiteQueryBuilder checks requested columns against this map. For a species-table query, a
     * column missing from it (type or pc, for example) makes the query throw
     * IllegalArgumentException.
     */
    private static HashMap<String,String> buildColumnMap() {
        HashMap<String,String> map = new HashMap<>();
        map.put(KEY_WORD, KEY_WORD);
        map.put(KEY_DEFINITION, KEY_DEFINITION);

        map.put(KEY_ADDVAL1, KEY_ADDVAL1);
        map.put(KEY_ADDVAL2, KEY_ADDVAL2);
        map.put(KEY_ADDVAL3, KEY_ADDVAL3);
        map.put(KEY_ADDVAL4, KEY_ADDVAL4);
        map.put(KEY_ADDVAL5, KEY_ADDVAL5);
        map.put(KEY_ADDVAL6, KEY_ADDVAL6);
        map.put(KEY_ADDVAL7, KEY_ADDVAL7);
        map.put(KEY_ADDVAL8, KEY_ADDVAL8);
        map.put(KEY_ADDVAL9, KEY_ADDVAL9);
        map.put(KEY_ADDVAL10, KEY_ADDVAL10);
        map.put(KEY_ADDVAL11, KEY_ADDVAL11);
        map.put(KEY_ADDVAL12, KEY_ADDVAL12);
        map.put(KEY_ADDPROPS1, KEY_ADDPROPS1);
        map.put(KEY_ADDPROPS2, KEY_ADDPROPS2);

        // Exposes the FTS table's hidden rowid under _id, the id column that cursor adapters and
        // the suggestion list read. For example, asking for _id yields "rowid AS _id".
        map.put(BaseColumns._ID, "rowid AS " +
                BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, KEY_WORD + " AS " +
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        // The shortcut id, unlike the intent data id, is the numeric row id.
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);

        return map;
    }


    /**
     * This is an exact match on pc. The caller's columns must begin with pc so that query picks
     * the postcode table.
     */
    public Cursor getPC(String inputPC, String[] columns) {
        String mPC = inputPC;
        String mSelection = KEY_PC + " = ?";
        String[] mSelection_args = new String[]{mPC};

        return query(mSelection, mSelection_args, columns);
    }

    /**
     * getMP and getSOUNDS build the same clause on addval1. Only the caller's column list decides
     * whether the pictures or the sounds table is read.
     */
    public Cursor getMP(String inputName, String[] columns) {
        String mName = inputName;
        String mSelection = KEY_ADDVAL1 + " = ?";
        String[] mSelection_args = new String[]{mName};
        return query(mSelection, mSelection_args, columns);
    }

    public Cursor getSOUNDS(String inputName, String[] columns) {
        String mName = inputName;
        String mSelection = KEY_ADDVAL1 + " = ?";
        String[] mSelection_args = new String[]{mName};
        return query(mSelection, mSelection_args, columns);
    }

    public Cursor getWord(String rowId, String[] columns) {
        String mRowId = rowId;
        String mSelection = "rowid = ?";
        String[] mSelection_args = new String[]{mRowId};

        return query(mSelection, mSelection_args, columns);
    }

    /**
     * With no WHERE clause, every postcode row is returned with its coordinates. Starting the list
     * with pc routes the query to the postcode table.
     */
    public Cursor getPCAll() {
        String[] columns = new String[]{
                KEY_PC,
                KEY_LAT,
                KEY_LONG,
                KEY_BOB_REGION,
                KEY_MOB_REGION,
                KEY_COUNTY};

        return query(null, null, columns);
    }

    public Cursor getWordMatches(String query, String filter, char specieType, String[] columns, String iProps1, String iProps2, String iVal12, String iVal13) {
        String mFilterSelection = KEY_ADDVAL6 + " = ? ";
        // "All" in any case, or "*", turns the group filter into addval6 != '*', which keeps every
        // row whose addval6 is not the literal "*". Any other value must equal addval6 exactly.
        // Rows whose addval6 is null fail both forms.
        if (filter.equalsIgnoreCase("All") || filter.equalsIgnoreCase("*")) {
            filter = "*";
            mFilterSelection = KEY_ADDVAL6 + " != ?";
        }
        String mSelection = KEY_WORD + " LIKE ? "
                + " AND " + mFilterSelection;
        // Example: query "owl", filter "Owls" and flag 'N' give "suggest_text_1 LIKE ? AND addval6
        // = ?" with {"%owl%", "Owls"}, a substring match on the name.
        String[] mSelection_args = new String[]{'%' + query + '%', filter};

        // Only the flag 'Y' adds addval8 = "C" as a third condition.
        if (specieType == 'Y') {
            mSelection = KEY_WORD + " LIKE ? "
                    + " AND " + mFilterSelection
                    + " AND " + KEY_ADDVAL8 + " = ? ";
            mSelection_args = new String[]{'%' + query + '%', filter, "C"};
        }

        // Nulls become the text "NULL", so a null list and any value containing "NULL" or "null"
        // are both skipped by the checks below.
        if (iProps1 == null) { iProps1 = "NULL"; }
        if (iProps2 == null) { iProps2 = "NULL"; }
        if (iVal12 == null) { iVal12 = "NULL"; }
        if (iVal13 == null) { iVal13 = "NULL"; }

        // A query of "*" drops the text match and keeps only the group filter. The filter lists
        // below apply only when the flag is 'Y' or Global.pAppS5 is "BOE".
        if (query.equalsIgnoreCase("*")) {
            mSelection = mFilterSelection;
            mSelection_args = new String[]{filter};
            if (specieType == 'Y' || Global.pAppS5.equalsIgnoreCase("BOE")) {

                // Outside BOE, the 'Y' flag keeps the addval8 = "C" condition. Under BOE, the
                // selection is the group filter alone whatever the flag.
                if (!Global.pAppS5.equalsIgnoreCase("BOE")) {
                    mSelection = mFilterSelection
                            + " AND  " + KEY_ADDVAL8 + " = ?";
                    mSelection_args = new String[]{filter, "C"};
                } else {
                    mSelection = mFilterSelection;
                    mSelection_args = new String[]{filter};
                }
                // Each comma-separated value becomes one addprops1 LIKE test, joined by OR. For
                // example, "red,long" appends " AND ( addprops1 LIKE ? OR  addprops1 LIKE ? )"
                // with "%red%" and "%long%" as arguments. The substring call removes the final
                // three-character "OR " before the bracket closes.
                if (!iProps1.contains("NULL") && !iProps1.contains("null")) {
                    String[] mIAddProps1 = TextUtils.split(iProps1, ",");
                    mSelection = mSelection + " AND (";
                    String[] mAddVal_Args = new String[mSelection_args.length + mIAddProps1.length];
                    for (int i = 0; i < mIAddProps1.length; i++) {
                        mSelection = mSelection + " " + KEY_ADDPROPS1 + " LIKE ? " + "OR ";
                        mAddVal_Args[mSelection_args.length + i] = "%" + mIAddProps1[i] + "%";
                    }
                    // Earlier arguments are copied to the front of the new array so the argument
                    // order matches the ? marks, whose earlier ones come first in the clause.
                    System.arraycopy(mSelection_args, 0, mAddVal_Args, 0, mSelection_args.length);
                    mSelection = mSelection.substring(0, mSelection.length() - 3);
                    mSelection = mSelection + " )";
                    mSelection_args = mAddVal_Args;
                }

                if (!iProps2.contains("NULL") && !iProps2.contains("null")) {
                    // MATCH runs a full-text search on addprops2, so iProps2 is passed whole as an
                    // FTS query rather than split on commas.
                    mSelection = mSelection + " AND " + KEY_ADDPROPS2 + " MATCH ?";
                    String[] mAddVal_Args = new String[mSelection_args.length + 1];
                    mAddVal_Args[mSelection_args.length] = iProps2;
                    System.arraycopy(mSelection_args, 0, mAddVal_Args, 0, mSelection_args.length);
                    mSelection_args = mAddVal_Args;
                }

                // iVal12 filters the addval13 column (and iVal13 filters addval14 below), using
                // the same OR-of-LIKE pattern as addprops1.
                if (!iVal12.contains("NULL") && !iVal12.contains("null")) {
                    String[] mIAddVal12 = TextUtils.split(iVal12, ",");
                    mSelection = mSelection + " AND (";
                    String[] mAddVal_Args = new String[mSelection_args.length + mIAddVal12.length];
                    for (int i = 0; i < mIAddVal12.length; i++) {
                        mSelection = mSelection + " addval13 LIKE ? " + "OR ";
                        mAddVal_Args[mSelection_args.length + i] = "%" + mIAddVal12[i] + "%";
                    }
                    System.arraycopy(mSelection_args, 0, mAddVal_Args, 0, mSelection_args.length);
                    mSelection = mSelection.substring(0, mSelection.length() - 3);
                    mSelection = mSelection + " )";
                    mSelection_args = mAddVal_Args;
                }

                if (!iVal13.contains("NULL") && !iVal13.contains("null")) {
                    String[] mIAddVal13 = TextUtils.split(iVal13, ",");
                    mSelection = mSelection + " AND (";
                    String[] mAddVal_Args = new String[mSelection_args.length + mIAddVal13.length];
                    for (int i = 0; i < mIAddVal13.length; i++) {
                        mSelection = mSelection + " addval14 LIKE ? " + "OR ";
                        mAddVal_Args[mSelection_args.length + i] = "%" + mIAddVal13[i] + "%";
                    }
                    System.arraycopy(mSelection_args, 0, mAddVal_Args, 0, mSelection_args.length);
                    mSelection = mSelection.substring(0, mSelection.length() - 3);
                    mSelection = mSelection + " )";
                    mSelection_args = mAddVal_Args;
                }

            }
        }

        return query(mSelection, mSelection_args, columns);
    }

    private Cursor query(String selection, String[] selectionArgs, String[] columns){
        /* The SQLiteBuilder provides a map for all possible columns requested to
        * actual columns in the database, creating a simple column alias mechanism
        * by which the ContentProvider does not need to know the real column names
        */
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        String mOrderBy = null;
        // Routing: addval1 then type reads the pictures table, addval1 then anything else reads
        // the sounds table, pc first reads the postcode table, and any other list reads the
        // species table.
        if (columns[0].equals(KEY_ADDVAL1)) {
            if (columns[1].equals(KEY_TYPE)) {
                builder.setTables(FTS_VIRTUAL_TABLE3);
            } else {
                builder.setTables(FTS_VIRTUAL_TABLE4);
            }
        } else {
            if (columns[0].equals(KEY_PC)) {
                builder.setTables(FTS_VIRTUAL_TABLE2);
            } else {
                builder.setTables(FTS_VIRTUAL_TABLE1);
                builder.setProjectionMap(mColumnMap);
                // This reads selectionArgs[0], so any species query needs at least one argument.
                // That argument is "*" only for a "*" query whose group filter was "All" or "*".
                // In that case, if Global.pQuery is not "*", apps whose pAppS5 starts with "B" get
                // no ORDER BY and others sort by addval12, addval6, then name. Every other species
                // query sorts by name.
                if (!Global.pQuery.equalsIgnoreCase("*") && selectionArgs[0].equalsIgnoreCase("*")) {
                    if (!Global.pAppS5.substring(0, 1).equalsIgnoreCase("B")) {
                        mOrderBy = KEY_ADDVAL12 + ", " + KEY_ADDVAL6 + ", " + KEY_WORD;
                    }
                } else {
                    mOrderBy = KEY_WORD;
                }
                // BOE overrides all the cases above and sorts by addval9, then name.
                if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                    mOrderBy = KEY_ADDVAL9 + ", " + KEY_WORD;
                }
            }
        }
        Cursor cursor;
        if (selection == null) {
            cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                    columns, null, null, null, null, mOrderBy);
        } else {
            cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                    columns, selection, selectionArgs, null, null, mOrderBy);
        }

        if (cursor == null) {
            return null;
        } else {
            // An empty result is closed and reported as null, so a returned cursor is never empty.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
        }
        return cursor;
    }

    public class DictionaryOpenHelper extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "dictionary.db";

        public DictionaryOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, Global.pDB_VER);
            // Same forced-upgrade pattern with Global.pDB_VER: an installed file with an older
            // version is overwritten from the asset copy.
            setForcedUpgrade(Global.pDB_VER);
            dbReady = 1;
        }
    }
}

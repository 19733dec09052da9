/*
 * Reads seasonal bird rows and country rows from BTOLoc.db, which SQLiteAssetHelper copies from
 * the app's assets. Public getters build a WHERE clause from values in Global and the current week
 * of the year, then pass it to one of two private query helpers that differ only in their table.
 * Both helpers return a cursor already on its first row, or null when no row matches.
 */
package com.cyvitor.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import global.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class BTOLocDatabase {
    private static final String TAG = "BTOLocDatabase";

    public static final String KEY_NAME = "name";
    public static final String KEY_REGION = "region";
    public static final String KEY_SEASON = "season";
    public static final String KEY_TOT_PER = "tot_per";
    public static final String KEY_CTY = "cty";
    public static final String KEY_STAT = "stat";



    //This FTS table is used to perform the lookup searches
    public static final String FTS_VIRTUAL_TABLE1 = "FTSLocDBMain";

    public static final String FTS_VIRTUAL_TABLE2 = "FTSCty";

    /**
     * Set to 1 whenever an open helper is constructed.
     */
    public static int dbReady = 1;
    private final BTODataOpenHelper mDatabaseOpenHelper;

    public BTOLocDatabase(Context context) {
        mDatabaseOpenHelper = new BTODataOpenHelper(context);
    }

    public class BTODataOpenHelper extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "BTOLoc.db";

        public BTODataOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, Global.pDB_BTO_VER);
            // Forced upgrade is set to the same version the helper opens with. When the installed
            // file has an older version, the library overwrites it from the asset copy instead of
            // running upgrade scripts, so raising Global.pDB_BTO_VER is enough to ship new data.
            setForcedUpgrade(Global.pDB_BTO_VER);
            dbReady = 1;
        }
    }

    /**
     * By default matches region and the long season name exactly. When Global.pAppS5 is "BOE", it
     * instead matches the one-letter code anywhere in the season column, e.g. week 12 gives "*s*".
     */
    public Cursor getBTOD(String[] columns) {
        String mREG = Global.reg;
        // Index 0 is the long season name used for the exact match.
        String mSeason = getSeason()[0];
        String mSelection = KEY_REGION + " = ? AND "
                + KEY_SEASON + " = ?";
        String[] mSelection_args = new String[]{mREG, mSeason};
        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
            mSeason = "*" + getSeason()[1] + "*";
            mSelection = KEY_REGION + " = ? AND "
                    + KEY_SEASON + " GLOB ?";
            mSelection_args = new String[]{mREG, mSeason};
        }

        return query(mSelection, mSelection_args, columns);
    }

    /**
     * Despite the name, this returns every row of the main table with four columns, not a number.
     * It returns null if the table is empty.
     */
    public Cursor getBTOCount() {
        String[] columns = new String[]{
                KEY_NAME,
                BTOLocDatabase.KEY_REGION,
                KEY_SEASON,
                KEY_TOT_PER};
        return query(null, null, columns);
    }

    private Cursor query (String selection, String[] selectionArgs, String[] columns){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE1);
        Cursor cursor;
        // A null selection drops the WHERE clause, so all rows are returned and selectionArgs is
        // not used.
        if (selection == null) {
            cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                    columns, null, null, null, null, null);
        } else {
            cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                    columns, selection, selectionArgs, null, null, null);
        }

        if (cursor == null) {
            return null;
        } else {
            // moveToFirst both tests for at least one row and leaves a returned cursor on that
            // row. An empty result is closed here, so only non-empty cursors leave this method.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
        }
        return cursor;
    }

    private Cursor queryCty (String selection, String[] selectionArgs, String[] columns){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE2);
        Cursor cursor;
        if (selection == null) {
            cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                    columns, null, null, null, null, null);
        } else {
            cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                    columns, selection, selectionArgs, null, null, null);
        }

        if (cursor == null) {
            return null;
        } else {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
        }
        return cursor;
    }

    public String[] getSeason() {
        // "w" is the week of the year under UK calendar rules, giving a value from 1 to 53.
        SimpleDateFormat formatter = new SimpleDateFormat("w", Locale.UK);
        Date currentLocalTime = new Date();
        String mDate = formatter.format(currentLocalTime);

        String mRet = "";
        String mRetS = "";
        int mDateI = Integer.valueOf(mDate);

        if (mDateI >= 1 && mDateI <= 9) {
            mRet = "winter";
            mRetS = "W";
        }

        if (mDateI >= 10 && mDateI <= 18) {
            mRet = "spring passage";
            mRetS = "s";
        }

        // Week 18 passes both this test and the spring one. This later block overwrites the
        // result, so week 18 yields {"summer", "S"}.
        if (mDateI >= 18 && mDateI <= 27) {
            mRet = "summer";
            mRetS = "S";
        }
        if (mDateI >= 28 && mDateI <= 36) {
            mRet = "summer";
            mRetS = "S";
        }

        if (mDateI >= 37 && mDateI <= 45) {
            mRet = "autumn passage";
            mRetS = "a";
        }
        // week-of-year can reach 53 in some years
        if (mDateI >= 46 && mDateI <= 53) {
            mRet = "winter";
            mRetS = "W";
        }
        // Index 0 is the name stored in the season column; index 1 is the one-letter code that
        // getBTOD wraps in GLOB wildcards.
        return new String[] {mRet, mRetS};
    }

    /**
     * This is an exact match on cty against Global.pCtry, read from the country table. It returns
     * null if that country has no rows.
     */
    public Cursor getCTRY(String[] columns) {
        String mCTRY = Global.pCtry;
        String mSelection = KEY_CTY + " = ?";
        String[] mSelection_args = new String[]{mCTRY};
        return queryCty(mSelection, mSelection_args, columns);
    }
}

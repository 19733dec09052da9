/*
 * Wraps a cursor so that only some of its rows are visible, choosing them once in a constructor
 * and storing their underlying positions in index. The first constructor matches rows against a
 * second cursor of per-name values, and the second checks region inclusion or exclusion lists and
 * also writes a location text per row into Global.locArr. Every move override goes through
 * moveToPosition, which maps a filtered position to an underlying row through index. getCount,
 * getPosition and the isFirst-style checks read the filtered pos and count, not the wrapped
 * cursor.
 */
package com.cyvitor.common;

import android.database.Cursor;
import android.database.CursorWrapper;

import global.Global;

public class FilterCursorWrapper extends CursorWrapper {
    /**
     * Filtered position. It is -1 when before the first kept row and equals count when after the
     * last.
     */
    private int pos;
    /**
     * Number of kept rows. Only index[0] to index[count-1] are meaningful, although the array is
     * sized to the wrapped cursor's full row count.
     */
    private int count;
    private static final String TAG = "FILTER";
    /**
     * Maps filtered position to underlying row position. It is filled in ascending order, so kept
     * rows keep their original order.
     */
    private int[] index;

    /**
     * getCtryDet resolves codes with valueOf, which is case-sensitive. Any code other than exactly
     * E, S or W throws IllegalArgumentException.
     */
    public enum CTRYS {
        E, S, W

    }

    /**
     * Filtering runs unless pdecade is "N/A" outside BOE mode. Otherwise every row is kept. When
     * dCursor is given, this constructor reads it and then closes it.
     */
    public FilterCursorWrapper(Cursor cursor, String pdecade, Cursor dCursor, boolean fillStatBOE) {
        super(cursor);
        pos = 0;

        //create a new id array
        if (!pdecade.equalsIgnoreCase("N/A") || Global.pAppS5.equalsIgnoreCase("BOE")) {
            int m;
            boolean dFlag = false;
            // Holds, per dCursor row, column 0 and a numeric string. In BOE mode that string is
            // always "10", so any name match passes the greater-than-1 test below.
            String[][] pqArr = new String[10000][2];
            int y = 0;
            if (dCursor != null) {
                dFlag = true;
                //copy the decade cursor into an array
                y = dCursor.getCount();
                // Each row is read at the current position before moving to x+1, so dCursor must
                // already sit on its first row when passed in.
                for (int x = 0; x < y; x++) {
                    pqArr[x][0] = dCursor.getString(0);
                    if (!Global.pAppS5.equalsIgnoreCase("BOE")) {
                        pqArr[x][1] = dCursor.getString(2);
                    } else {
                        if (fillStatBOE) {
                            pqArr[x][1] = "10";

                            // Global.statBOE is filled by decade-row number, and only in BOE mode
                            // with fillStatBOE set.
                            Global.statBOE[x][0] = dCursor.getString(0);
                            Global.statBOE[x][1] = "Resident";

                            // Column 1 patterns pick the visitor status; any other pattern leaves
                            // "Resident".
                            if (dCursor.getString(1).equals("s,S,a")) {
                                Global.statBOE[x][1] = "Summer Visitor";
                            }
                            if (dCursor.getString(1).equals("s,a,W")) {
                                Global.statBOE[x][1] = "Winter Visitor";
                            }
                        } else {
                            pqArr[x][1] = "10";
                        }
                    }
                    dCursor.moveToPosition(x + 1);
                }
                dCursor.close();
            }

            count = super.getCount();
            index = new int[count];
            for (int x = 0; x < count; x++) {
                super.moveToPosition(x);

                //accounting for species without decades
                boolean flag = false;
                // Outside BOE mode with pexcR "N", a row whose column 6 is "N/A" is kept whatever
                // the dCursor match gives.
                if (!Global.pAppS5.equalsIgnoreCase("BOE") && Global.pexcR.equals("N")) {
                    if (this.getString(6).equalsIgnoreCase("N/A")) {
                        flag = true;
                    }
                }
                //accounting for species with decades
                if (dFlag) {
                    String n1 = this.getString(1);
                    for (m = 0; m < y; m++) {
                        if (n1.equalsIgnoreCase(pqArr[m][0].trim())) {
                            if (Integer.parseInt(pqArr[m][1].trim()) > 1) {
                                flag = true;
                            }
                        }
                    }

                } else {
                    flag = true;
                }

                if (flag) {
                    index[pos] = x;
                    pos++;
                }
            }
            // count shrinks to the kept total, and moveToFirst places the wrapped cursor on
            // index[0].
            count = pos;
            pos = 0;
            moveToFirst();

        } else {
            count = super.getCount();
            index = new int[count];
            for (int x = 0; x < count; x++) {
                index[x] = x;
            }
        }
    }


    /**
     * With pmon "N/A" all rows are kept. Otherwise each row is judged by its column 4 marker and
     * column 5 code list, and Global.locArr is written for every underlying row, so it needs at
     * least as many rows as the cursor.
     */
    public FilterCursorWrapper(Cursor cursor, String pmon, String pregcode) {
        super(cursor);
        pos = 0;

        //create a new id array
        if (pmon.equalsIgnoreCase("N/A")) {
            count = super.getCount();
            index = new int[count];
            for (int x = 0; x < count; x++) {
                index[x] = x;
            }
        } else {
            count = super.getCount();
            index = new int[count];
            int x = 0;
            for (int y = 0; y < count; y++) {
                super.moveToPosition(y);
                // rDet[0] must be a one-letter country code, because it goes to getCtryDet, and
                // rDet[1] is the region name.
                String[] rDet = BaseActivity.getRegDet(pregcode);
                String rId = rDet[0];
                String rName = rDet[1];
                String rAll = "";
                if (this.getString(7).equalsIgnoreCase("C")) {
                    rAll = "Found throughout Britain";
                }
                String cName = getCtryDet(rId);

                boolean flag = false;
                // Rows with neither marker "x" nor "I" are kept.
                if (!this.getString(4).equalsIgnoreCase("x") && !this.getString(4).equalsIgnoreCase("I")) {
                    flag = true;
                }
                // "x" marks an exclusion list: the row is dropped if pmon, pregcode or the country
                // code appears in column 5. Two-letter codes are named by getRegDet, one-letter
                // codes by getCtryDet, and anything else is appended as is.
                if (this.getString(4).equalsIgnoreCase("x")) {
                    flag = true;
                    StringBuilder sb = new StringBuilder();
                    String pArr[] = this.getString(5).split(",");
                    sb.append("Found throughout Britain except ");
                    for (int m = 0; m < pArr.length; m++) {
                        if (pArr[m].trim().length() == 2) {
                            String rDetTmp[] = BaseActivity.getRegDet(pArr[m].trim());
                            sb.append(rDetTmp[1]);
                            sb.append(", ");
                        } else {
                            if (pArr[m].trim().length() == 1) {
                                String cNameTmp = getCtryDet(pArr[m].trim());
                                sb.append(cNameTmp);
                                sb.append(", ");
                            } else {
                                sb.append(pArr[m]);
                                sb.append(", ");
                            }
                        }
                        if (pmon.equalsIgnoreCase(pArr[m].trim())) {
                            rAll += " excluding " + pmon;
                            flag = false;
                        }

                        if (pregcode.equalsIgnoreCase(pArr[m].trim())) {
                            rAll += " excluding " + rName;
                            flag = false;
                        }

                        if (rId.equalsIgnoreCase(pArr[m].trim())) {
                            rAll += " excluding " + cName;
                            flag = false;
                        }
                    }
                    rAll = sb.toString();

                }
                // "I" marks an inclusion list: the row is dropped unless one of those codes
                // appears in column 5.
                if (this.getString(4).equalsIgnoreCase("I")) {
                    flag = false;
                    StringBuilder sb = new StringBuilder();
                    String pArr[] = this.getString(5).split(",");
                    sb.append("Found in ");
                    for (int m = 0; m < pArr.length; m++) {
                        if (pArr[m].trim().length() == 2) {
                            String rDetTmp[] = BaseActivity.getRegDet(pArr[m].trim());
                            sb.append(rDetTmp[1]);
                            sb.append(", ");
                        } else {
                            if (pArr[m].trim().length() == 1) {
                                String cNameTmp = getCtryDet(pArr[m].trim());
                                sb.append(cNameTmp);
                                sb.append(", ");
                            } else {
                                sb.append(pArr[m]);
                                sb.append(", ");
                            }
                        }
                        if (pmon.equalsIgnoreCase(pArr[m].trim())) {
                            rAll += "including " + pmon;
                            flag = true;
                        }
                        if (pregcode.equalsIgnoreCase(pArr[m].trim())) {
                            rAll += "including " + rName;
                            flag = true;
                        }

                        if (rId.equalsIgnoreCase(pArr[m].trim())) {
                            rAll += "including " + cName;
                            flag = true;
                        }
                    }
                    rAll = sb.toString();

                }

                // These three groups are always dropped, whatever the lists say.
                if (this.getString(3).equalsIgnoreCase("Seals") || this.getString(3).equalsIgnoreCase("Whales") || this.getString(3).equalsIgnoreCase("Dolphins")) {
                    flag = false;
                }

                if (flag) {
                    index[x] = y;
                    x++;
                }
                // strip the trailing separator from the region list
                if (rAll.length() > 1 && !rAll.equalsIgnoreCase("Found throughout Britain")) {
                    rAll = rAll.trim();
                    rAll = rAll.substring(0, rAll.length() - 1);
                }

                // Indexed by underlying position y, not filtered x, so rows that were dropped
                // still get an entry.
                Global.locArr[y][0] = this.getString(1);

                if (!this.getString(3).equalsIgnoreCase("Seals") && !this.getString(3).equalsIgnoreCase("Whales") && !this.getString(3).equalsIgnoreCase("Dolphins")) {
                    Global.locArr[y][1] = rAll;
                } else {
                    // The marine groups show column 5 verbatim rather than resolved region names.
                    Global.locArr[y][1] = "Found off " + this.getString(5);
                }
            }
            count = x;
            pos = 0;
            moveToFirst();
        }
    }

    /**
     * Relative moves are taken from the filtered pos, never from the wrapped cursor's position.
     */
    @Override
    public boolean move(int offset) {
        return moveToPosition(pos + offset);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(pos + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(pos - 1);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        // When count is 0 this asks for -1, which returns false and sets pos to -1.
        return moveToPosition(count - 1);
    }

    /**
     * Positions outside 0 to count-1 return false and leave pos before the first or after the last
     * kept row.
     */
    @Override
    public boolean moveToPosition(int position) {
        if (position >= count || position < 0) {
            pos = position < 0 ? -1 : count;
            return false;
        }

        pos = position;
        // Translates the filtered position to the underlying row.
        return super.moveToPosition(index[position]);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getPosition() {
        return pos;
    }

    @Override
    public boolean isFirst() {
        return count > 0 && pos == 0;
    }

    @Override
    public boolean isLast() {
        return count > 0 && pos == count - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        // An empty result reports true for both isBeforeFirst and isAfterLast.
        return count == 0 || pos == -1;
    }

    @Override
    public boolean isAfterLast() {
        return count == 0 || pos == count;
    }

    // maps a one-letter country code to the country name
    public String getCtryDet(String preg) {
        String cName = "";
        CTRYS ctry = CTRYS.valueOf(preg);
        switch (ctry) {
            case E:
                cName = "England";
                break;
            case S:
                cName = "Scotland";
                break;
            case W:
                cName = "Wales";
                break;
        }
        return cName;
    }
}

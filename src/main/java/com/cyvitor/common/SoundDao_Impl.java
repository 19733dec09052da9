/*
 * Loads every row of the sounds table in one blocking query and turns each row into a sounds
 * object from four text columns. The pooled statement and the cursor are both freed in the finally
 * block, so a failed read leaves neither open.
 */
package com.cyvitor.common;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SoundDao_Impl implements SoundDao {
  private final RoomDatabase db;

  public SoundDao_Impl(final RoomDatabase db) {
    this.db = db;
  }

  @Override
  public List<sounds> getSounds() {
    final String _sql = "SELECT * FROM sounds";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are found by name, so the argument order in the constructor call below, not the
      // column order in the table, decides which value lands in which field.
      final int _cursorIndexOfAddval1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval1");
      final int _cursorIndexOfAddval3 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval3");
      final int _cursorIndexOfAddval4 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval4");
      final int _cursorIndexOfAddval5 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval5");
      final List<sounds> _result = new ArrayList<sounds>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAddval1;
        _tmpAddval1 = _cursor.getString(_cursorIndexOfAddval1);
        final String _tmpAddval3;
        _tmpAddval3 = _cursor.getString(_cursorIndexOfAddval3);
        final String _tmpAddval4;
        _tmpAddval4 = _cursor.getString(_cursorIndexOfAddval4);
        final String _tmpAddval5;
        _tmpAddval5 = _cursor.getString(_cursorIndexOfAddval5);
        _result.add(new sounds(_tmpAddval1,_tmpAddval3,_tmpAddval4,_tmpAddval5));
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement returns to Room's pool after the cursor closes. An empty table gives an
      // empty list rather than null.
      _statement.release();
    }
  }

  /**
   * No converters are needed since all four columns are read as strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

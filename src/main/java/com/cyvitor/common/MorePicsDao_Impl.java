/*
 * Loads every row of the morepics table as morepics objects through the RoomDatabase passed at
 * construction.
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

@SuppressWarnings("unchecked")
public final class MorePicsDao_Impl implements MorePicsDao {
  private final RoomDatabase __db;

  public MorePicsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<morepics> getMorePics() {
    final String _sql = "SELECT * FROM morepics";
    // The query has no bind arguments, hence 0. The pooled statement must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAddval1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval1");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddval3 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval3");
      final int _cursorIndexOfAddval4 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval4");
      final int _cursorIndexOfAddval5 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval5");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<morepics> _result = new ArrayList<morepics>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final morepics _item;
        final String _tmpAddval1;
        _tmpAddval1 = _cursor.getString(_cursorIndexOfAddval1);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpAddval3;
        _tmpAddval3 = _cursor.getString(_cursorIndexOfAddval3);
        final String _tmpAddval4;
        _tmpAddval4 = _cursor.getString(_cursorIndexOfAddval4);
        final String _tmpAddval5;
        _tmpAddval5 = _cursor.getString(_cursorIndexOfAddval5);
        // Constructor arguments follow the column order addval1, type, addval3, addval4, addval5.
        _item = new morepics(_tmpAddval1,_tmpType,_tmpAddval3,_tmpAddval4,_tmpAddval5);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This DAO needs no type converters, so DictionaryRoomDb_Impl registers an empty list for it.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

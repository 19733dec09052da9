/*
 * Runs SELECT * FROM cty against the Room database. It maps each row's cty, name and stat columns
 * into a cty object, and closes the cursor and releases the pooled statement on every exit.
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

/**
 * Reads the whole cty table into cty objects. Each call opens its own cursor and returns a new
 * list.
 */
public final class CtyDao_Impl implements CtyDao {
  private final RoomDatabase db;

  public CtyDao_Impl(final RoomDatabase db) {
    this.db = db;
  }

  @Override
  public List<cty> getCtys() {
    final String _sql = "SELECT * FROM cty";
    // acquire takes a statement from Room's pool with zero bind arguments; the finally block's
    // release returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Indexes are looked up once, by name, so the table's column order does not matter; a
      // missing column throws.
      final int _cursorIndexOfCty = CursorUtil.getColumnIndexOrThrow(_cursor, "cty");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStat = CursorUtil.getColumnIndexOrThrow(_cursor, "stat");
      // Presized to the row count; an empty table gives an empty list, not null.
      final List<cty> _result = new ArrayList<cty>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpCty;
        _tmpCty = _cursor.getString(_cursorIndexOfCty);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpStat;
        _tmpStat = _cursor.getString(_cursorIndexOfStat);
        _result.add(new cty(_tmpCty,_tmpName,_tmpStat));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

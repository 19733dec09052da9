/*
 * Reads rows of the postcodes table through Room and maps each row into a PC built from seven text
 * columns, in the order pc, town, county, bob_region, mob_region, latitude, longitude. getAllPCs
 * returns a LiveData that reruns the full-table query whenever Room's invalidation tracker sees
 * postcodes change. getAllPCsL and searchPC run once on the calling thread and return a plain
 * list. Each query takes a pooled RoomSQLiteQuery, opens a cursor on the shared RoomDatabase, and
 * resolves column indexes by name. The cursor is closed in a finally block, so a failing read
 * still frees it.
 */
package com.cyvitor.common;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PCDao_Impl implements PCDao {
  private final RoomDatabase db;

  public PCDao_Impl(final RoomDatabase db) {
    this.db = db;
  }

  @Override
  public LiveData<List<PC>> getAllPCs() {
    final String _sql = "SELECT * FROM postcodes";
    // Zero bind arguments. The statement comes from Room's shared pool and must be handed back
    // with release once it is no longer used.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing postcodes makes any write to that table invalidate and rerun the Callable, and false
    // means the query is not wrapped in a transaction. Every rerun reuses the same _statement,
    // which is why call does not release it.
    return db.getInvalidationTracker().createLiveData(new String[]{"postcodes"}, false, new Callable<List<PC>>() {
      @Override
      public List<PC> call() throws Exception {
        // Each run opens a fresh cursor. False skips copying it into memory, and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are found by name, not position, so a table missing any of these seven columns
          // makes the lookup throw instead of reading the wrong data.
          final int _cursorIndexOfPc = CursorUtil.getColumnIndexOrThrow(_cursor, "pc");
          final int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(_cursor, "town");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfBobRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "bob_region");
          final int _cursorIndexOfMobRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "mob_region");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          // Presized to the row count. An empty table yields an empty list, never null.
          final List<PC> _result = new ArrayList<PC>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpPc;
            _tmpPc = _cursor.getString(_cursorIndexOfPc);
            final String _tmpTown;
            _tmpTown = _cursor.getString(_cursorIndexOfTown);
            final String _tmpCounty;
            _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
            final String _tmpBob_region;
            _tmpBob_region = _cursor.getString(_cursorIndexOfBobRegion);
            final String _tmpMob_region;
            _tmpMob_region = _cursor.getString(_cursorIndexOfMobRegion);
            final String _tmpLatitude;
            _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
            final String _tmpLongitude;
            _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
            // Arguments follow the PC constructor's order, and a NULL column passes through as a
            // null string.
            _result.add(new PC(_tmpPc,_tmpTown,_tmpCounty,_tmpBob_region,_tmpMob_region,_tmpLatitude,_tmpLongitude));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release waits until the Callable is garbage-collected, because the LiveData may call it
      // many times. Releasing after the first run would return the statement to the pool while it
      // is still in use.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<PC> getAllPCsL() {
    final String _sql = "SELECT * FROM postcodes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called inside a suspending transaction, so this blocking read must run outside
    // one.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfPc = CursorUtil.getColumnIndexOrThrow(_cursor, "pc");
      final int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(_cursor, "town");
      final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
      final int _cursorIndexOfBobRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "bob_region");
      final int _cursorIndexOfMobRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "mob_region");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final List<PC> _result = new ArrayList<PC>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpPc;
        _tmpPc = _cursor.getString(_cursorIndexOfPc);
        final String _tmpTown;
        _tmpTown = _cursor.getString(_cursorIndexOfTown);
        final String _tmpCounty;
        _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
        final String _tmpBob_region;
        _tmpBob_region = _cursor.getString(_cursorIndexOfBobRegion);
        final String _tmpMob_region;
        _tmpMob_region = _cursor.getString(_cursorIndexOfMobRegion);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.add(new PC(_tmpPc,_tmpTown,_tmpCounty,_tmpBob_region,_tmpMob_region,_tmpLatitude,_tmpLongitude));
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used only once, unlike the LiveData one, so it goes back to the pool
      // right after the cursor closes.
      _statement.release();
    }
  }

  @Override
  public List<PC> searchPC(final String vPC) {
    // The argument is used as a LIKE pattern exactly as given, so the caller supplies any
    // wildcards. For example, "AB1%" matches every pc starting with AB1, while "AB1" matches only
    // that exact pc, ignoring ASCII case as SQLite's LIKE does by default.
    final String _sql = "SELECT * FROM postcodes WHERE pc LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and pc LIKE NULL is never true, so the result is an empty
    // list.
    if (vPC == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vPC);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfPc = CursorUtil.getColumnIndexOrThrow(_cursor, "pc");
      final int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(_cursor, "town");
      final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
      final int _cursorIndexOfBobRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "bob_region");
      final int _cursorIndexOfMobRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "mob_region");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final List<PC> _result = new ArrayList<PC>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpPc;
        _tmpPc = _cursor.getString(_cursorIndexOfPc);
        final String _tmpTown;
        _tmpTown = _cursor.getString(_cursorIndexOfTown);
        final String _tmpCounty;
        _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
        final String _tmpBob_region;
        _tmpBob_region = _cursor.getString(_cursorIndexOfBobRegion);
        final String _tmpMob_region;
        _tmpMob_region = _cursor.getString(_cursorIndexOfMobRegion);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.add(new PC(_tmpPc,_tmpTown,_tmpCounty,_tmpBob_region,_tmpMob_region,_tmpLatitude,_tmpLongitude));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column is read as a plain string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

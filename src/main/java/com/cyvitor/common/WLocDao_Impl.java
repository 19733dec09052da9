/*
 * Reads rows of the locmain table into loc objects and attaches them to Word rows, all through the
 * one RoomDatabase handle passed in at construction. getWLAll and getFiltered each run one fixed
 * query and map each row to a loc in column order. getWordLs runs a caller-built query in two
 * passes over one cursor. The first pass collects the distinct suggest_text_1 values, a helper
 * then loads the locmain rows whose name equals one of them, and the second pass pairs each Word
 * with the list for its key. No method here writes to the database.
 */
package com.cyvitor.common;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WLocDao_Impl implements WLocDao {
  // Database handle shared by every query in this class; it is set once in the constructor and
  // never replaced.
  private final RoomDatabase __db;

  public WLocDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns the locmain rows whose region matches vreg under SQL LIKE, so the caller supplies any
  // % or _ wildcards. Without them it is a whole-value match that SQLite treats case-insensitively
  // for ASCII letters: "north" matches "North" but not "Northeast". An empty list comes back when
  // nothing matches.
  @Override
  public List<loc> getWLAll(final String vreg) {
    final String _sql = "SELECT * from locmain where region LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vreg binds SQL NULL, and region LIKE NULL is never true, so the result is then an
    // empty list rather than an error.
    if (vreg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vreg);
    }
    // Throws if this thread is inside a suspending transaction; this blocking read has to run
    // outside one.
    __db.assertNotSuspendingTransaction();
    // The read is wrapped in a transaction that is marked successful only once the whole list is
    // built; an exception while mapping skips setTransactionSuccessful, so endTransaction ends it
    // without success.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are looked up by name once, before the loop; a missing column throws
        // IllegalArgumentException instead of yielding defaults, so the result must carry all nine
        // columns.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTotPer = CursorUtil.getColumnIndexOrThrow(_cursor, "tot_per");
        final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
        final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
        final int _cursorIndexOfLo1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lo1");
        final int _cursorIndexOfLa1 = CursorUtil.getColumnIndexOrThrow(_cursor, "la1");
        final int _cursorIndexOfLo2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lo2");
        final int _cursorIndexOfLa2 = CursorUtil.getColumnIndexOrThrow(_cursor, "la2");
        // getCount sizes the list up front, so adding each row needs no regrowth.
        final List<loc> _result = new ArrayList<loc>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final loc _item;
          final int _tmpId;
          // id, name, tot_per, region and season are read without a null check, while lo1, la1,
          // lo2 and la2 are tested with isNull first and become null when the column holds SQL
          // NULL.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpTot_per;
          _tmpTot_per = _cursor.getString(_cursorIndexOfTotPer);
          final String _tmpRegion;
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
          final String _tmpSeason;
          _tmpSeason = _cursor.getString(_cursorIndexOfSeason);
          final String _tmpLo1;
          if (_cursor.isNull(_cursorIndexOfLo1)) {
            _tmpLo1 = null;
          } else {
            _tmpLo1 = _cursor.getString(_cursorIndexOfLo1);
          }
          final String _tmpLa1;
          if (_cursor.isNull(_cursorIndexOfLa1)) {
            _tmpLa1 = null;
          } else {
            _tmpLa1 = _cursor.getString(_cursorIndexOfLa1);
          }
          final String _tmpLo2;
          if (_cursor.isNull(_cursorIndexOfLo2)) {
            _tmpLo2 = null;
          } else {
            _tmpLo2 = _cursor.getString(_cursorIndexOfLo2);
          }
          final String _tmpLa2;
          if (_cursor.isNull(_cursorIndexOfLa2)) {
            _tmpLa2 = null;
          } else {
            _tmpLa2 = _cursor.getString(_cursorIndexOfLa2);
          }
          // Arguments follow the loc constructor's parameter order; since eight of them are
          // Strings, swapping two would still compile but mix up the fields.
          _item = new loc(_tmpId,_tmpName,_tmpTot_per,_tmpRegion,_tmpSeason,_tmpLo1,_tmpLa1,_tmpLo2,_tmpLa2);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement released before the outer finally ends the
        // transaction, so resources are freed in reverse order of acquisition, on success or
        // failure.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row of locmain, since the query has no WHERE clause; row mapping is the same as
  // in getWLAll, but no transaction is opened here.
  @Override
  public List<loc> getFiltered() {
    final String _sql = "SELECT * FROM locmain";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTotPer = CursorUtil.getColumnIndexOrThrow(_cursor, "tot_per");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
      final int _cursorIndexOfLo1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lo1");
      final int _cursorIndexOfLa1 = CursorUtil.getColumnIndexOrThrow(_cursor, "la1");
      final int _cursorIndexOfLo2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lo2");
      final int _cursorIndexOfLa2 = CursorUtil.getColumnIndexOrThrow(_cursor, "la2");
      final List<loc> _result = new ArrayList<loc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final loc _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpTot_per;
        _tmpTot_per = _cursor.getString(_cursorIndexOfTotPer);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        final String _tmpSeason;
        _tmpSeason = _cursor.getString(_cursorIndexOfSeason);
        final String _tmpLo1;
        if (_cursor.isNull(_cursorIndexOfLo1)) {
          _tmpLo1 = null;
        } else {
          _tmpLo1 = _cursor.getString(_cursorIndexOfLo1);
        }
        final String _tmpLa1;
        if (_cursor.isNull(_cursorIndexOfLa1)) {
          _tmpLa1 = null;
        } else {
          _tmpLa1 = _cursor.getString(_cursorIndexOfLa1);
        }
        final String _tmpLo2;
        if (_cursor.isNull(_cursorIndexOfLo2)) {
          _tmpLo2 = null;
        } else {
          _tmpLo2 = _cursor.getString(_cursorIndexOfLo2);
        }
        final String _tmpLa2;
        if (_cursor.isNull(_cursorIndexOfLa2)) {
          _tmpLa2 = null;
        } else {
          _tmpLa2 = _cursor.getString(_cursorIndexOfLa2);
        }
        _item = new loc(_tmpId,_tmpName,_tmpTot_per,_tmpRegion,_tmpSeason,_tmpLo1,_tmpLa1,_tmpLo2,_tmpLa2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs a caller-built query whose rows are read as Word fields, and pairs each Word with the loc
  // rows whose name equals its suggest_text_1.
  @Override
  public List<WordWithLoc> getWordLs(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Passing true lets Room copy the result into memory when needed, because this cursor is
    // walked twice below.
    final Cursor _cursor = DBUtil.query(__db, query, true, null);
    try {
      // getColumnIndex returns -1 for an absent column instead of throwing, so the query may
      // select any subset: a missing id becomes 0 and any missing text column becomes null.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfSuggestText1 = CursorUtil.getColumnIndex(_cursor, "suggest_text_1");
      final int _cursorIndexOfSuggestText2 = CursorUtil.getColumnIndex(_cursor, "suggest_text_2");
      final int _cursorIndexOfAddval1 = CursorUtil.getColumnIndex(_cursor, "addval1");
      final int _cursorIndexOfAddval2 = CursorUtil.getColumnIndex(_cursor, "addval2");
      final int _cursorIndexOfAddval3 = CursorUtil.getColumnIndex(_cursor, "addval3");
      final int _cursorIndexOfAddval4 = CursorUtil.getColumnIndex(_cursor, "addval4");
      final int _cursorIndexOfAddval5 = CursorUtil.getColumnIndex(_cursor, "addval5");
      final int _cursorIndexOfAddval6 = CursorUtil.getColumnIndex(_cursor, "addval6");
      final int _cursorIndexOfAddval7 = CursorUtil.getColumnIndex(_cursor, "addval7");
      final int _cursorIndexOfAddval8 = CursorUtil.getColumnIndex(_cursor, "addval8");
      final int _cursorIndexOfAddval9 = CursorUtil.getColumnIndex(_cursor, "addval9");
      final int _cursorIndexOfAddval10 = CursorUtil.getColumnIndex(_cursor, "addval10");
      final int _cursorIndexOfAddval11 = CursorUtil.getColumnIndex(_cursor, "addval11");
      final int _cursorIndexOfAddval12 = CursorUtil.getColumnIndex(_cursor, "addval12");
      final int _cursorIndexOfAddval13 = CursorUtil.getColumnIndex(_cursor, "addval13");
      final int _cursorIndexOfAddval14 = CursorUtil.getColumnIndex(_cursor, "addval14");
      final int _cursorIndexOfAddprops1 = CursorUtil.getColumnIndex(_cursor, "addprops1");
      final int _cursorIndexOfAddprops2 = CursorUtil.getColumnIndex(_cursor, "addprops2");
      // Maps each distinct suggest_text_1 value to the list the relation helper will fill.
      final ArrayMap<String, ArrayList<loc>> _collectionLocmain = new ArrayMap<String, ArrayList<loc>>();
      // First pass only collects keys, so several rows with the same suggest_text_1 produce one
      // map entry and one bound parameter in the relation query.
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfSuggestText1);
        if (!_collectionLocmain.containsKey(_tmpKey)) {
          _collectionLocmain.put(_tmpKey, new ArrayList<loc>());
        }
      }
      // Rewinds to before the first row so the second loop's moveToNext starts at row 0; without
      // it the second pass would see no rows.
      _cursor.moveToPosition(-1);
      // Runs the relation query before any WordWithLoc is built, so each list is already filled
      // when it is handed out.
      __fetchRelationshiplocmainAscomCyvitorCommonLoc(_collectionLocmain);
      final List<WordWithLoc> _result = new ArrayList<WordWithLoc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WordWithLoc _item;
        final Word _tmpWord;
        final int _tmpId;
        if (_cursorIndexOfId == -1) {
          _tmpId = 0;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpSuggest_text_1;
        if (_cursorIndexOfSuggestText1 == -1) {
          _tmpSuggest_text_1 = null;
        } else {
          _tmpSuggest_text_1 = _cursor.getString(_cursorIndexOfSuggestText1);
        }
        final String _tmpSuggest_text_2;
        if (_cursorIndexOfSuggestText2 == -1) {
          _tmpSuggest_text_2 = null;
        } else {
          _tmpSuggest_text_2 = _cursor.getString(_cursorIndexOfSuggestText2);
        }
        final String _tmpAddval1;
        if (_cursorIndexOfAddval1 == -1) {
          _tmpAddval1 = null;
        } else {
          _tmpAddval1 = _cursor.getString(_cursorIndexOfAddval1);
        }
        final String _tmpAddval2;
        if (_cursorIndexOfAddval2 == -1) {
          _tmpAddval2 = null;
        } else {
          _tmpAddval2 = _cursor.getString(_cursorIndexOfAddval2);
        }
        final String _tmpAddval3;
        if (_cursorIndexOfAddval3 == -1) {
          _tmpAddval3 = null;
        } else {
          _tmpAddval3 = _cursor.getString(_cursorIndexOfAddval3);
        }
        final String _tmpAddval4;
        if (_cursorIndexOfAddval4 == -1) {
          _tmpAddval4 = null;
        } else {
          _tmpAddval4 = _cursor.getString(_cursorIndexOfAddval4);
        }
        final String _tmpAddval5;
        if (_cursorIndexOfAddval5 == -1) {
          _tmpAddval5 = null;
        } else {
          _tmpAddval5 = _cursor.getString(_cursorIndexOfAddval5);
        }
        final String _tmpAddval6;
        if (_cursorIndexOfAddval6 == -1) {
          _tmpAddval6 = null;
        } else {
          _tmpAddval6 = _cursor.getString(_cursorIndexOfAddval6);
        }
        final String _tmpAddval7;
        if (_cursorIndexOfAddval7 == -1) {
          _tmpAddval7 = null;
        } else {
          _tmpAddval7 = _cursor.getString(_cursorIndexOfAddval7);
        }
        final String _tmpAddval8;
        if (_cursorIndexOfAddval8 == -1) {
          _tmpAddval8 = null;
        } else {
          _tmpAddval8 = _cursor.getString(_cursorIndexOfAddval8);
        }
        final String _tmpAddval9;
        if (_cursorIndexOfAddval9 == -1) {
          _tmpAddval9 = null;
        } else {
          _tmpAddval9 = _cursor.getString(_cursorIndexOfAddval9);
        }
        final String _tmpAddval10;
        if (_cursorIndexOfAddval10 == -1) {
          _tmpAddval10 = null;
        } else {
          _tmpAddval10 = _cursor.getString(_cursorIndexOfAddval10);
        }
        final String _tmpAddval11;
        if (_cursorIndexOfAddval11 == -1) {
          _tmpAddval11 = null;
        } else {
          _tmpAddval11 = _cursor.getString(_cursorIndexOfAddval11);
        }
        final String _tmpAddval12;
        if (_cursorIndexOfAddval12 == -1) {
          _tmpAddval12 = null;
        } else {
          _tmpAddval12 = _cursor.getString(_cursorIndexOfAddval12);
        }
        final String _tmpAddval13;
        if (_cursorIndexOfAddval13 == -1) {
          _tmpAddval13 = null;
        } else {
          _tmpAddval13 = _cursor.getString(_cursorIndexOfAddval13);
        }
        final String _tmpAddval14;
        if (_cursorIndexOfAddval14 == -1) {
          _tmpAddval14 = null;
        } else {
          _tmpAddval14 = _cursor.getString(_cursorIndexOfAddval14);
        }
        final String _tmpAddprops1;
        if (_cursorIndexOfAddprops1 == -1) {
          _tmpAddprops1 = null;
        } else {
          _tmpAddprops1 = _cursor.getString(_cursorIndexOfAddprops1);
        }
        final String _tmpAddprops2;
        if (_cursorIndexOfAddprops2 == -1) {
          _tmpAddprops2 = null;
        } else {
          _tmpAddprops2 = _cursor.getString(_cursorIndexOfAddprops2);
        }
        _tmpWord = new Word(_tmpId,_tmpSuggest_text_1,_tmpSuggest_text_2,_tmpAddval1,_tmpAddval2,_tmpAddval3,_tmpAddval4,_tmpAddval5,_tmpAddval6,_tmpAddval7,_tmpAddval8,_tmpAddval9,_tmpAddval10,_tmpAddval11,_tmpAddval12,_tmpAddval13,_tmpAddval14,_tmpAddprops1,_tmpAddprops2);
        final ArrayList<loc> _tmpLocmainCollection;
        final String _tmpKey_1;
        // The key is read again and looked up in the map, so two Words with the same
        // suggest_text_1 receive the same ArrayList instance, and changing one Word's list changes
        // the other's. A key that matched no locmain name gets the empty list created in the first
        // pass, not null.
        _tmpKey_1 = _cursor.getString(_cursorIndexOfSuggestText1);
        _tmpLocmainCollection = _collectionLocmain.get(_tmpKey_1);
        _item = new WordWithLoc(_tmpWord,_tmpLocmainCollection);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Fills each list in _map with the locmain rows whose name equals that list's key, using one
  // SELECT ... WHERE name IN (...) for all keys at once. Lists are filled in place, so callers
  // already holding them see the rows after return. Rows arrive in whatever order the database
  // returns them, since there is no ORDER BY.
  private void __fetchRelationshiplocmainAscomCyvitorCommonLoc(
      final ArrayMap<String, ArrayList<loc>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to fetch, and returning here keeps an empty IN () list from
    // being built.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite caps bind parameters per statement, so a larger map is split into chunks within
    // Room's limit and this method runs once per chunk. With a limit of 999, 2,500 keys go out as
    // 999, 999 and 502. The true flag marks the values as collections filled in place.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshiplocmainAscomCyvitorCommonLoc(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly so their positions are fixed, which is why the indices below
    // are constants rather than lookups.
    _stringBuilder.append("SELECT `id`,`name`,`tot_per`,`region`,`season`,`lo1`,`la1`,`lo2`,`la2` FROM `locmain` WHERE `name` IN (");
    final int _inputSize = __mapKeySet.size();
    // For three keys this yields "... WHERE `name` IN (?,?,?)", one placeholder per key.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Each key takes exactly one parameter, so _argCount equals the key count; binding starts at
    // index 1 and follows the key set's iteration order.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Looked up by name even though it sits at position 1; if it were absent, the method would
      // return with the lists left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "name");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfName = 1;
      final int _cursorIndexOfTotPer = 2;
      final int _cursorIndexOfRegion = 3;
      final int _cursorIndexOfSeason = 4;
      final int _cursorIndexOfLo1 = 5;
      final int _cursorIndexOfLa1 = 6;
      final int _cursorIndexOfLo2 = 7;
      final int _cursorIndexOfLa2 = 8;
      // A row is added only when its name is a key of _map; several rows with the same name all
      // land in that key's list.
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<loc> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final loc _item_1;
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpTot_per;
          _tmpTot_per = _cursor.getString(_cursorIndexOfTotPer);
          final String _tmpRegion;
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
          final String _tmpSeason;
          _tmpSeason = _cursor.getString(_cursorIndexOfSeason);
          final String _tmpLo1;
          if (_cursor.isNull(_cursorIndexOfLo1)) {
            _tmpLo1 = null;
          } else {
            _tmpLo1 = _cursor.getString(_cursorIndexOfLo1);
          }
          final String _tmpLa1;
          if (_cursor.isNull(_cursorIndexOfLa1)) {
            _tmpLa1 = null;
          } else {
            _tmpLa1 = _cursor.getString(_cursorIndexOfLa1);
          }
          final String _tmpLo2;
          if (_cursor.isNull(_cursorIndexOfLo2)) {
            _tmpLo2 = null;
          } else {
            _tmpLo2 = _cursor.getString(_cursorIndexOfLo2);
          }
          final String _tmpLa2;
          if (_cursor.isNull(_cursorIndexOfLa2)) {
            _tmpLa2 = null;
          } else {
            _tmpLa2 = _cursor.getString(_cursorIndexOfLa2);
          }
          _item_1 = new loc(_tmpId,_tmpName,_tmpTot_per,_tmpRegion,_tmpSeason,_tmpLo1,_tmpLa1,_tmpLo2,_tmpLa2);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Reports that none of the queries here needs a type converter, as every column is read as int
  // or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

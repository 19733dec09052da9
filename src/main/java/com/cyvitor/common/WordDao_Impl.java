/*
 * Turns rows shaped like Word into Word objects, either from a caller-built query or from a fixed
 * substring search on the dictionary table. getWords returns a one-shot list, mapping each row
 * through a private helper that tolerates missing columns. getFiltered instead returns LiveData
 * that runs its query when observed and again whenever Room reports a change to dictionary, and
 * its mapping requires every column to be present. Both use the RoomDatabase handle passed to the
 * constructor.
 */
package com.cyvitor.common;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordDao_Impl implements WordDao {
  // Database handle used for every query and for the invalidation tracker behind getFiltered's
  // LiveData.
  private final RoomDatabase __db;

  public WordDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  // Runs whatever query the caller built and maps each row to a Word; columns are found by name,
  // so any projection works. An empty result gives an empty list.
  @Override
  public List<Word> getWords(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // false: the cursor is walked only once, so no in-memory copy is requested.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Word> _result = new ArrayList<Word>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Word _item;
        // The helper repeats all nineteen column lookups on each call, so 100 rows cost 1,900
        // lookups in total.
        _item = __entityCursorConverter_comCyvitorCommonWord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns LiveData of the dictionary rows whose addval8 contains q anywhere; the query does not
  // run here but when the LiveData becomes active, and Room runs it again after changes to
  // dictionary.
  @Override
  public LiveData<List<Word>> getFiltered(final String q) {
    // Concatenation builds the pattern in SQL: q = "ab" becomes '%ab%', matching "cab" or "abc",
    // and an empty q becomes '%%', matching any non-null addval8. Any % or _ inside q still act as
    // wildcards, and SQLite LIKE ignores ASCII case.
    final String _sql = "SELECT * FROM dictionary WHERE addval8 LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null q binds NULL; '%' || NULL yields NULL, so LIKE matches nothing and observers receive
    // an empty list.
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    // The table-name array tells the invalidation tracker which table to watch; false means each
    // recompute runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"dictionary"}, false, new Callable<List<Word>>() {
      @Override
      public List<Word> call() throws Exception {
        // This runs once per recompute on Room's background executor and reuses the statement
        // bound above, so each run searches for the same q.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up with getColumnIndexOrThrow here, so a result lacking any of the
          // nineteen columns makes the recompute throw rather than fill in defaults.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSuggestText1 = CursorUtil.getColumnIndexOrThrow(_cursor, "suggest_text_1");
          final int _cursorIndexOfSuggestText2 = CursorUtil.getColumnIndexOrThrow(_cursor, "suggest_text_2");
          final int _cursorIndexOfAddval1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval1");
          final int _cursorIndexOfAddval2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval2");
          final int _cursorIndexOfAddval3 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval3");
          final int _cursorIndexOfAddval4 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval4");
          final int _cursorIndexOfAddval5 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval5");
          final int _cursorIndexOfAddval6 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval6");
          final int _cursorIndexOfAddval7 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval7");
          final int _cursorIndexOfAddval8 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval8");
          final int _cursorIndexOfAddval9 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval9");
          final int _cursorIndexOfAddval10 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval10");
          final int _cursorIndexOfAddval11 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval11");
          final int _cursorIndexOfAddval12 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval12");
          final int _cursorIndexOfAddval13 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval13");
          final int _cursorIndexOfAddval14 = CursorUtil.getColumnIndexOrThrow(_cursor, "addval14");
          final int _cursorIndexOfAddprops1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addprops1");
          final int _cursorIndexOfAddprops2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addprops2");
          final List<Word> _result = new ArrayList<Word>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Word _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSuggest_text_1;
            _tmpSuggest_text_1 = _cursor.getString(_cursorIndexOfSuggestText1);
            final String _tmpSuggest_text_2;
            _tmpSuggest_text_2 = _cursor.getString(_cursorIndexOfSuggestText2);
            final String _tmpAddval1;
            _tmpAddval1 = _cursor.getString(_cursorIndexOfAddval1);
            final String _tmpAddval2;
            _tmpAddval2 = _cursor.getString(_cursorIndexOfAddval2);
            final String _tmpAddval3;
            _tmpAddval3 = _cursor.getString(_cursorIndexOfAddval3);
            final String _tmpAddval4;
            _tmpAddval4 = _cursor.getString(_cursorIndexOfAddval4);
            final String _tmpAddval5;
            _tmpAddval5 = _cursor.getString(_cursorIndexOfAddval5);
            final String _tmpAddval6;
            _tmpAddval6 = _cursor.getString(_cursorIndexOfAddval6);
            final String _tmpAddval7;
            _tmpAddval7 = _cursor.getString(_cursorIndexOfAddval7);
            final String _tmpAddval8;
            _tmpAddval8 = _cursor.getString(_cursorIndexOfAddval8);
            final String _tmpAddval9;
            _tmpAddval9 = _cursor.getString(_cursorIndexOfAddval9);
            final String _tmpAddval10;
            _tmpAddval10 = _cursor.getString(_cursorIndexOfAddval10);
            final String _tmpAddval11;
            _tmpAddval11 = _cursor.getString(_cursorIndexOfAddval11);
            final String _tmpAddval12;
            _tmpAddval12 = _cursor.getString(_cursorIndexOfAddval12);
            final String _tmpAddval13;
            _tmpAddval13 = _cursor.getString(_cursorIndexOfAddval13);
            final String _tmpAddval14;
            _tmpAddval14 = _cursor.getString(_cursorIndexOfAddval14);
            final String _tmpAddprops1;
            _tmpAddprops1 = _cursor.getString(_cursorIndexOfAddprops1);
            final String _tmpAddprops2;
            _tmpAddprops2 = _cursor.getString(_cursorIndexOfAddprops2);
            _item = new Word(_tmpId,_tmpSuggest_text_1,_tmpSuggest_text_2,_tmpAddval1,_tmpAddval2,_tmpAddval3,_tmpAddval4,_tmpAddval5,_tmpAddval6,_tmpAddval7,_tmpAddval8,_tmpAddval9,_tmpAddval10,_tmpAddval11,_tmpAddval12,_tmpAddval13,_tmpAddval14,_tmpAddprops1,_tmpAddprops2);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement has to outlive this call because
          // later recomputes reuse it.
          _cursor.close();
        }
      }

      // The statement is released only when the garbage collector finalizes this Callable, after
      // the LiveData holding it is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Builds one Word from the cursor's current row without moving it; the caller handles iteration
  // and closing. An absent id gives 0 and any absent text column gives null, so a query selecting
  // only id and suggest_text_1 yields Words with the other seventeen fields null.
  private Word __entityCursorConverter_comCyvitorCommonWord(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfSuggestText1 = CursorUtil.getColumnIndex(cursor, "suggest_text_1");
    final int _cursorIndexOfSuggestText2 = CursorUtil.getColumnIndex(cursor, "suggest_text_2");
    final int _cursorIndexOfAddval1 = CursorUtil.getColumnIndex(cursor, "addval1");
    final int _cursorIndexOfAddval2 = CursorUtil.getColumnIndex(cursor, "addval2");
    final int _cursorIndexOfAddval3 = CursorUtil.getColumnIndex(cursor, "addval3");
    final int _cursorIndexOfAddval4 = CursorUtil.getColumnIndex(cursor, "addval4");
    final int _cursorIndexOfAddval5 = CursorUtil.getColumnIndex(cursor, "addval5");
    final int _cursorIndexOfAddval6 = CursorUtil.getColumnIndex(cursor, "addval6");
    final int _cursorIndexOfAddval7 = CursorUtil.getColumnIndex(cursor, "addval7");
    final int _cursorIndexOfAddval8 = CursorUtil.getColumnIndex(cursor, "addval8");
    final int _cursorIndexOfAddval9 = CursorUtil.getColumnIndex(cursor, "addval9");
    final int _cursorIndexOfAddval10 = CursorUtil.getColumnIndex(cursor, "addval10");
    final int _cursorIndexOfAddval11 = CursorUtil.getColumnIndex(cursor, "addval11");
    final int _cursorIndexOfAddval12 = CursorUtil.getColumnIndex(cursor, "addval12");
    final int _cursorIndexOfAddval13 = CursorUtil.getColumnIndex(cursor, "addval13");
    final int _cursorIndexOfAddval14 = CursorUtil.getColumnIndex(cursor, "addval14");
    final int _cursorIndexOfAddprops1 = CursorUtil.getColumnIndex(cursor, "addprops1");
    final int _cursorIndexOfAddprops2 = CursorUtil.getColumnIndex(cursor, "addprops2");
    final Word _entity;
    final int _tmpId;
    // -1 is getColumnIndex's marker for a column not in the result; the same test guards each
    // field below.
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final String _tmpSuggest_text_1;
    if (_cursorIndexOfSuggestText1 == -1) {
      _tmpSuggest_text_1 = null;
    } else {
      _tmpSuggest_text_1 = cursor.getString(_cursorIndexOfSuggestText1);
    }
    final String _tmpSuggest_text_2;
    if (_cursorIndexOfSuggestText2 == -1) {
      _tmpSuggest_text_2 = null;
    } else {
      _tmpSuggest_text_2 = cursor.getString(_cursorIndexOfSuggestText2);
    }
    final String _tmpAddval1;
    if (_cursorIndexOfAddval1 == -1) {
      _tmpAddval1 = null;
    } else {
      _tmpAddval1 = cursor.getString(_cursorIndexOfAddval1);
    }
    final String _tmpAddval2;
    if (_cursorIndexOfAddval2 == -1) {
      _tmpAddval2 = null;
    } else {
      _tmpAddval2 = cursor.getString(_cursorIndexOfAddval2);
    }
    final String _tmpAddval3;
    if (_cursorIndexOfAddval3 == -1) {
      _tmpAddval3 = null;
    } else {
      _tmpAddval3 = cursor.getString(_cursorIndexOfAddval3);
    }
    final String _tmpAddval4;
    if (_cursorIndexOfAddval4 == -1) {
      _tmpAddval4 = null;
    } else {
      _tmpAddval4 = cursor.getString(_cursorIndexOfAddval4);
    }
    final String _tmpAddval5;
    if (_cursorIndexOfAddval5 == -1) {
      _tmpAddval5 = null;
    } else {
      _tmpAddval5 = cursor.getString(_cursorIndexOfAddval5);
    }
    final String _tmpAddval6;
    if (_cursorIndexOfAddval6 == -1) {
      _tmpAddval6 = null;
    } else {
      _tmpAddval6 = cursor.getString(_cursorIndexOfAddval6);
    }
    final String _tmpAddval7;
    if (_cursorIndexOfAddval7 == -1) {
      _tmpAddval7 = null;
    } else {
      _tmpAddval7 = cursor.getString(_cursorIndexOfAddval7);
    }
    final String _tmpAddval8;
    if (_cursorIndexOfAddval8 == -1) {
      _tmpAddval8 = null;
    } else {
      _tmpAddval8 = cursor.getString(_cursorIndexOfAddval8);
    }
    final String _tmpAddval9;
    if (_cursorIndexOfAddval9 == -1) {
      _tmpAddval9 = null;
    } else {
      _tmpAddval9 = cursor.getString(_cursorIndexOfAddval9);
    }
    final String _tmpAddval10;
    if (_cursorIndexOfAddval10 == -1) {
      _tmpAddval10 = null;
    } else {
      _tmpAddval10 = cursor.getString(_cursorIndexOfAddval10);
    }
    final String _tmpAddval11;
    if (_cursorIndexOfAddval11 == -1) {
      _tmpAddval11 = null;
    } else {
      _tmpAddval11 = cursor.getString(_cursorIndexOfAddval11);
    }
    final String _tmpAddval12;
    if (_cursorIndexOfAddval12 == -1) {
      _tmpAddval12 = null;
    } else {
      _tmpAddval12 = cursor.getString(_cursorIndexOfAddval12);
    }
    final String _tmpAddval13;
    if (_cursorIndexOfAddval13 == -1) {
      _tmpAddval13 = null;
    } else {
      _tmpAddval13 = cursor.getString(_cursorIndexOfAddval13);
    }
    final String _tmpAddval14;
    if (_cursorIndexOfAddval14 == -1) {
      _tmpAddval14 = null;
    } else {
      _tmpAddval14 = cursor.getString(_cursorIndexOfAddval14);
    }
    final String _tmpAddprops1;
    if (_cursorIndexOfAddprops1 == -1) {
      _tmpAddprops1 = null;
    } else {
      _tmpAddprops1 = cursor.getString(_cursorIndexOfAddprops1);
    }
    final String _tmpAddprops2;
    if (_cursorIndexOfAddprops2 == -1) {
      _tmpAddprops2 = null;
    } else {
      _tmpAddprops2 = cursor.getString(_cursorIndexOfAddprops2);
    }
    // Arguments must stay in the Word constructor's parameter order; the eighteen String fields
    // are positionally interchangeable, so a swap would still compile.
    _entity = new Word(_tmpId,_tmpSuggest_text_1,_tmpSuggest_text_2,_tmpAddval1,_tmpAddval2,_tmpAddval3,_tmpAddval4,_tmpAddval5,_tmpAddval6,_tmpAddval7,_tmpAddval8,_tmpAddval9,_tmpAddval10,_tmpAddval11,_tmpAddval12,_tmpAddval13,_tmpAddval14,_tmpAddprops1,_tmpAddprops2);
    return _entity;
  }

  // Empty list: no type converters are involved, since every field is read as int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

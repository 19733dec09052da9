/*
 * Sets up the Room database behind DictionaryRoomDb. createOpenHelper gives a RoomOpenHelper
 * delegate to the configured SQLite helper factory; the delegate creates, drops, validates and
 * opens six tables. When the database opens, onOpen stores it in mDatabase and starts the
 * invalidation tracker, which watches the same six tables. Each DAO accessor creates its
 * implementation once and binds it to this database. clearAllTables empties every table in one
 * transaction, then checkpoints and vacuums. The schema text in createAllTables, the expectations
 * in onValidateSchema and the identity hash must all describe the same schema, or opening an
 * existing file fails.
 */
package com.cyvitor.common;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DictionaryRoomDb_Impl extends DictionaryRoomDb {
  /**
   * Cached DAO, null until the first call to its accessor, like the five fields below. volatile
   * lets the unlocked null check in the accessor safely return an instance that another thread
   * built under the lock.
   */
  private volatile WordDao _wordDao;

  private volatile WLocDao _wLocDao;

  private volatile PCDao _pCDao;

  private volatile SoundDao _soundDao;

  private volatile MorePicsDao _morePicsDao;

  private volatile CtyDao _ctyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 is the schema version. RoomOpenHelper compares the two trailing hashes
    // with the hash stored in room_master_table, and opening fails when neither matches. The first
    // hash must therefore equal the one that createAllTables inserts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except the INTEGER key id is NOT NULL TEXT, so each insert must supply a
        // non-null string for all 18 text columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dictionary` (`id` INTEGER NOT NULL, `suggest_text_1` TEXT NOT NULL, `suggest_text_2` TEXT NOT NULL, `addval1` TEXT NOT NULL, `addval2` TEXT NOT NULL, `addval3` TEXT NOT NULL, `addval4` TEXT NOT NULL, `addval5` TEXT NOT NULL, `addval6` TEXT NOT NULL, `addval7` TEXT NOT NULL, `addval8` TEXT NOT NULL, `addval9` TEXT NOT NULL, `addval10` TEXT NOT NULL, `addval11` TEXT NOT NULL, `addval12` TEXT NOT NULL, `addval13` TEXT NOT NULL, `addval14` TEXT NOT NULL, `addprops1` TEXT NOT NULL, `addprops2` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `postcodes` (`pc` TEXT NOT NULL, `town` TEXT NOT NULL, `county` TEXT NOT NULL, `bob_region` TEXT NOT NULL, `mob_region` TEXT NOT NULL, `latitude` TEXT NOT NULL, `longitude` TEXT NOT NULL, PRIMARY KEY(`pc`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `morepics` (`addval1` TEXT NOT NULL, `type` TEXT NOT NULL, `addval3` TEXT NOT NULL, `addval4` TEXT NOT NULL, `addval5` TEXT NOT NULL, PRIMARY KEY(`addval1`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sounds` (`addval1` TEXT NOT NULL, `addval3` TEXT NOT NULL, `addval4` TEXT NOT NULL, `addval5` TEXT NOT NULL, PRIMARY KEY(`addval1`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locmain` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `tot_per` TEXT NOT NULL, `region` TEXT NOT NULL, `season` TEXT NOT NULL, `lo1` TEXT, `la1` TEXT, `lo2` TEXT, `la2` TEXT, PRIMARY KEY(`id`))");
        // The key is the pair (cty, name): one cty value may repeat under different names, but
        // inserting the same pair twice breaks the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cty` (`cty` TEXT NOT NULL, `name` TEXT NOT NULL, `stat` TEXT NOT NULL, PRIMARY KEY(`cty`, `name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table holds one row under a fixed id, and INSERT OR REPLACE overwrites it on
        // a rerun instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f3e7f78928b0c11711549b2cb2c3cec')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `dictionary`");
        _db.execSQL("DROP TABLE IF EXISTS `postcodes`");
        _db.execSQL("DROP TABLE IF EXISTS `morepics`");
        _db.execSQL("DROP TABLE IF EXISTS `sounds`");
        _db.execSQL("DROP TABLE IF EXISTS `locmain`");
        _db.execSQL("DROP TABLE IF EXISTS `cty`");
        // mCallbacks is null when the builder registered no callbacks, so the null check comes
        // before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so that migrations start without those sync triggers in
        // place.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 19 equals the column count. In each Column, the boolean is notNull, the
        // int is the position in the primary key (0 means not part of it) and null is the default
        // value.
        final HashMap<String, TableInfo.Column> _columnsDictionary = new HashMap<String, TableInfo.Column>(19);
        // id is the only key column, so it alone has position 1, matching PRIMARY KEY(`id`) in
        // createAllTables.
        _columnsDictionary.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("suggest_text_1", new TableInfo.Column("suggest_text_1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("suggest_text_2", new TableInfo.Column("suggest_text_2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval1", new TableInfo.Column("addval1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval2", new TableInfo.Column("addval2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval3", new TableInfo.Column("addval3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval4", new TableInfo.Column("addval4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval5", new TableInfo.Column("addval5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval6", new TableInfo.Column("addval6", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval7", new TableInfo.Column("addval7", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval8", new TableInfo.Column("addval8", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval9", new TableInfo.Column("addval9", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval10", new TableInfo.Column("addval10", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval11", new TableInfo.Column("addval11", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval12", new TableInfo.Column("addval12", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval13", new TableInfo.Column("addval13", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addval14", new TableInfo.Column("addval14", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addprops1", new TableInfo.Column("addprops1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDictionary.put("addprops2", new TableInfo.Column("addprops2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so these sets stay empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDictionary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDictionary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDictionary = new TableInfo("dictionary", _columnsDictionary, _foreignKeysDictionary, _indicesDictionary);
        final TableInfo _existingDictionary = TableInfo.read(_db, "dictionary");
        // equals compares the table name, columns, foreign keys and indices, so a missing table or
        // a changed type, nullability or key position ends validation here.
        if (! _infoDictionary.equals(_existingDictionary)) {
          // The message names the table and its entity class, then prints the expected and found
          // definitions so a schema drift can be diagnosed.
          return new RoomOpenHelper.ValidationResult(false, "dictionary(com.cyvitor.common.Word).\n"
                  + " Expected:\n" + _infoDictionary + "\n"
                  + " Found:\n" + _existingDictionary);
        }
        final HashMap<String, TableInfo.Column> _columnsPostcodes = new HashMap<String, TableInfo.Column>(7);
        // pc is the key of postcodes; the other six columns are NOT NULL TEXT outside the key.
        _columnsPostcodes.put("pc", new TableInfo.Column("pc", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodes.put("town", new TableInfo.Column("town", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodes.put("county", new TableInfo.Column("county", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodes.put("bob_region", new TableInfo.Column("bob_region", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodes.put("mob_region", new TableInfo.Column("mob_region", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodes.put("latitude", new TableInfo.Column("latitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodes.put("longitude", new TableInfo.Column("longitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostcodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostcodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostcodes = new TableInfo("postcodes", _columnsPostcodes, _foreignKeysPostcodes, _indicesPostcodes);
        final TableInfo _existingPostcodes = TableInfo.read(_db, "postcodes");
        if (! _infoPostcodes.equals(_existingPostcodes)) {
          return new RoomOpenHelper.ValidationResult(false, "postcodes(com.cyvitor.common.PC).\n"
                  + " Expected:\n" + _infoPostcodes + "\n"
                  + " Found:\n" + _existingPostcodes);
        }
        final HashMap<String, TableInfo.Column> _columnsMorepics = new HashMap<String, TableInfo.Column>(5);
        // addval1 is the key of morepics, as in PRIMARY KEY(`addval1`).
        _columnsMorepics.put("addval1", new TableInfo.Column("addval1", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMorepics.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMorepics.put("addval3", new TableInfo.Column("addval3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMorepics.put("addval4", new TableInfo.Column("addval4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMorepics.put("addval5", new TableInfo.Column("addval5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMorepics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMorepics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMorepics = new TableInfo("morepics", _columnsMorepics, _foreignKeysMorepics, _indicesMorepics);
        final TableInfo _existingMorepics = TableInfo.read(_db, "morepics");
        if (! _infoMorepics.equals(_existingMorepics)) {
          return new RoomOpenHelper.ValidationResult(false, "morepics(com.cyvitor.common.morepics).\n"
                  + " Expected:\n" + _infoMorepics + "\n"
                  + " Found:\n" + _existingMorepics);
        }
        final HashMap<String, TableInfo.Column> _columnsSounds = new HashMap<String, TableInfo.Column>(4);
        // sounds uses the same key column as morepics but has no type column, so it expects four
        // columns.
        _columnsSounds.put("addval1", new TableInfo.Column("addval1", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSounds.put("addval3", new TableInfo.Column("addval3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSounds.put("addval4", new TableInfo.Column("addval4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSounds.put("addval5", new TableInfo.Column("addval5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSounds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSounds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSounds = new TableInfo("sounds", _columnsSounds, _foreignKeysSounds, _indicesSounds);
        final TableInfo _existingSounds = TableInfo.read(_db, "sounds");
        if (! _infoSounds.equals(_existingSounds)) {
          return new RoomOpenHelper.ValidationResult(false, "sounds(com.cyvitor.common.sounds).\n"
                  + " Expected:\n" + _infoSounds + "\n"
                  + " Found:\n" + _existingSounds);
        }
        // Nine columns, four of them nullable; the table's NOT NULL flags in createAllTables must
        // match these booleans one by one.
        final HashMap<String, TableInfo.Column> _columnsLocmain = new HashMap<String, TableInfo.Column>(9);
        _columnsLocmain.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("tot_per", new TableInfo.Column("tot_per", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("region", new TableInfo.Column("region", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("season", new TableInfo.Column("season", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("lo1", new TableInfo.Column("lo1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("la1", new TableInfo.Column("la1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("lo2", new TableInfo.Column("lo2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocmain.put("la2", new TableInfo.Column("la2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocmain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocmain = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocmain = new TableInfo("locmain", _columnsLocmain, _foreignKeysLocmain, _indicesLocmain);
        final TableInfo _existingLocmain = TableInfo.read(_db, "locmain");
        if (! _infoLocmain.equals(_existingLocmain)) {
          return new RoomOpenHelper.ValidationResult(false, "locmain(com.cyvitor.common.loc).\n"
                  + " Expected:\n" + _infoLocmain + "\n"
                  + " Found:\n" + _existingLocmain);
        }
        final HashMap<String, TableInfo.Column> _columnsCty = new HashMap<String, TableInfo.Column>(3);
        _columnsCty.put("cty", new TableInfo.Column("cty", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCty.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCty.put("stat", new TableInfo.Column("stat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCty = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCty = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCty = new TableInfo("cty", _columnsCty, _foreignKeysCty, _indicesCty);
        final TableInfo _existingCty = TableInfo.read(_db, "cty");
        if (! _infoCty.equals(_existingCty)) {
          return new RoomOpenHelper.ValidationResult(false, "cty(com.cyvitor.common.cty).\n"
                  + " Expected:\n" + _infoCty + "\n"
                  + " Found:\n" + _existingCty);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7f3e7f78928b0c11711549b2cb2c3cec", "6d73d0ae718da1eed92e2c3c84fff55f");
    // Combines the context, the file name and the callback from the Room configuration into the
    // SQLite helper settings.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the Room configuration builds the helper. The database file is opened, and
    // the callback runs, only when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dictionary","postcodes","morepics","sounds","locmain","cty");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dictionary`");
      _db.execSQL("DELETE FROM `postcodes`");
      _db.execSQL("DELETE FROM `morepics`");
      _db.execSQL("DELETE FROM `sounds`");
      _db.execSQL("DELETE FROM `locmain`");
      _db.execSQL("DELETE FROM `cty`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally, so a failed delete rolls back every table. The checkpoint
      // and vacuum still run afterwards.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an outer
      // one; the deleted pages are then not reclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WordDao.class, WordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WLocDao.class, WLocDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PCDao.class, PCDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SoundDao.class, SoundDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MorePicsDao.class, MorePicsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CtyDao.class, CtyDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so migrations come only from the builder.
    return new ArrayList<Migration>();
  }

  @Override
  public WordDao wordDao() {
    if (_wordDao != null) {
      return _wordDao;
    } else {
      synchronized(this) {
        if(_wordDao == null) {
          _wordDao = new WordDao_Impl(this);
        }
        return _wordDao;
      }
    }
  }

  @Override
  public WLocDao wordLDao() {
    // Same pattern as wordDao; caches a WLocDao_Impl in _wLocDao.
    if (_wLocDao != null) {
      return _wLocDao;
    } else {
      synchronized(this) {
        if(_wLocDao == null) {
          _wLocDao = new WLocDao_Impl(this);
        }
        return _wLocDao;
      }
    }
  }

  @Override
  public PCDao pcDao() {
    // Same pattern; caches a PCDao_Impl in _pCDao.
    if (_pCDao != null) {
      return _pCDao;
    } else {
      synchronized(this) {
        if(_pCDao == null) {
          _pCDao = new PCDao_Impl(this);
        }
        return _pCDao;
      }
    }
  }

  @Override
  public SoundDao soundDao() {
    // Same pattern; caches a SoundDao_Impl in _soundDao.
    if (_soundDao != null) {
      return _soundDao;
    } else {
      synchronized(this) {
        if(_soundDao == null) {
          _soundDao = new SoundDao_Impl(this);
        }
        return _soundDao;
      }
    }
  }

  @Override
  public MorePicsDao morepicsDao() {
    // Same pattern; caches a MorePicsDao_Impl in _morePicsDao.
    if (_morePicsDao != null) {
      return _morePicsDao;
    } else {
      synchronized(this) {
        if(_morePicsDao == null) {
          _morePicsDao = new MorePicsDao_Impl(this);
        }
        return _morePicsDao;
      }
    }
  }

  @Override
  public CtyDao ctyDao() {
    // Same pattern; caches a CtyDao_Impl in _ctyDao.
    if (_ctyDao != null) {
      return _ctyDao;
    } else {
      synchronized(this) {
        if(_ctyDao == null) {
          _ctyDao = new CtyDao_Impl(this);
        }
        return _ctyDao;
      }
    }
  }
}

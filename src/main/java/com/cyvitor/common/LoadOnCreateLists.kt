package com.cyvitor.common

import androidx.sqlite.db.SimpleSQLiteQuery

import global.Common

/**
 * Database calls loading the lists used by the Activity on create
 * @param getDB Database
 */
suspend fun loadOnCreateLists(getDB: DbGetData) {
  Common.SLIST = getDB.getSoundsList()
  Common.MPLIST = getDB.getMPList()
  Common.PCLIST = getDB.getPCList()
  Common.CTYLIST = getDB.getCtyList()

  // Selects words whose addval6 is not "*" and whose addval8 is "C"; both values are bound as
  // arguments.
  val query =
    SimpleSQLiteQuery("SELECT distinct * FROM dictionary d where addval6 != ? AND  addval8 = ? ",
                      arrayOf("*", "C"))
  Common.WLIST = getDB.getWList(query)
}

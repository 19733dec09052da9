package com.cyvitor.common

import android.util.Log

import androidx.sqlite.db.SimpleSQLiteQuery

import global.Common
import global.Global

import java.util.Arrays

/**
 * Load list of words from DB for search, using simple query
 * @param getDB Database
 * @param nq Query to follow
 * @param selection Search String
 * @param selectionArgs Query Bind Args
 * @param qs Query
 */
suspend fun loadWordMatchesSingle(
  getDB: DbGetData,
  nq: SimpleSQLiteQuery,
  selection: StringBuilder,
  selectionArgs: Array<String?>,
  qs: String
) {
  // Replaces the shared list with the query result in database order; unlike loadWordMatchesAll,
  // no sorting is applied.
  Common.WLIST = getDB.getWList(nq)

  if (Global.pDEBUG) Log.d(
    "BaseActivity",
    "Q all = $selection || ${Arrays.toString(selectionArgs)}  : $qs : ${Common.WLIST.size}"
  )
}

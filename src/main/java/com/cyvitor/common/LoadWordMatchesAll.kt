package com.cyvitor.common

import android.util.Log

import androidx.sqlite.db.SimpleSQLiteQuery

import global.Common
import global.Global

import java.util.Arrays

import org.apache.commons.collections4.ListUtils

/**
 * Load list of words from DB for search, using 3 queries
 * @param getDB Database
 * @param nq1 Query 1 to follow
 * @param nq2 Query 2 to follow
 * @param nq3 Query 3 to follow
 * @param selection Search String
 * @param selectionArgs Query Bind Args
 * @param qs Query
 */
suspend fun loadWordMatchesAll(
  getDB: DbGetData,
  nq1: SimpleSQLiteQuery,
  nq2: SimpleSQLiteQuery,
  nq3: SimpleSQLiteQuery,
  selection: StringBuilder,
  selectionArgs: Array<String?>,
  qs: String
) {
  val list1 = getDB.getWList(nq1)
  val list2 = getDB.getWList(nq2)
  val list3 = getDB.getWList(nq3)
  // The union keeps duplicates, so an entry returned by more than one query appears more than
  // once.
  val list12 = ListUtils.union(list1, list2)
  val list123 = ListUtils.union(list12, list3)
  // Ordered by addval12, then addval6, then suggest_text_1, so the order of the three queries does
  // not affect the result.
  Common.WLIST = list123.sortedWith(compareBy({ it.addval12 }, { it.addval6 }, { it.suggest_text_1 }))

  if (Global.pDEBUG) {
    Log.d("BaseActivity", "Q MOB all = " + selection + " || " + Arrays.toString(selectionArgs) + "  : " + qs + " : " + Common.WLIST.size)
  }
}

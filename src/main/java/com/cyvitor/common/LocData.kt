package com.cyvitor.common

import androidx.sqlite.db.SupportSQLiteQuery

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A row of BaseActivity's word-matching queries: a dictionary row, so the Word entity under the
 * name those queries use. Word is a data class, so removeAll on these rows compares by value.
 */
typealias LocData = Word

/**
 * Runs a raw dictionary query (getBTOD) on the IO dispatcher, as DbGetData's getters do, since
 * Room refuses queries on the main thread.
 */
suspend fun WordDao.getBTOD(query: SupportSQLiteQuery): List<LocData> =
    withContext(Dispatchers.IO) { getWords(query) }

/**
 * The same for a query that joins dictionary with locmain or cty; the dictionary columns are read.
 */
suspend fun WordDao.getBTODCombR(query: SupportSQLiteQuery): List<LocData> = getBTOD(query)

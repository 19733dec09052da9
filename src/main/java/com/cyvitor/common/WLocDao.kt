/*
 * Room access to locmain: the rows whose region matches a LIKE pattern, every row, or any raw
 * query whose rows map to WordWithLoc.
 */
package com.cyvitor.common

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface WLocDao {
    @Transaction
    @Query("SELECT * from locmain where region LIKE :vreg")
    fun getWLAll(vreg: String): List<loc>

    @Query("SELECT * FROM locmain")
    fun getFiltered(): List<loc>

    @RawQuery
    fun getWordLs(query: SupportSQLiteQuery): List<WordWithLoc>
}

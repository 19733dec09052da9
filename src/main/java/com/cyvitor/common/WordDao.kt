/*
 * Room access to dictionary: any caller-built raw query, or LiveData rows whose addval8 contains
 * the given text.
 */
package com.cyvitor.common

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface WordDao {
    @RawQuery
    fun getWords(query: SupportSQLiteQuery): List<Word>

    @Query("SELECT * FROM dictionary WHERE addval8 LIKE '%' || :q || '%'")
    fun getFiltered(q: String): LiveData<List<Word>>
}

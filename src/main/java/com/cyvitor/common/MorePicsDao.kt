/*
 * Room query that returns every morepics row as a list.
 */
package com.cyvitor.common

import androidx.room.Dao
import androidx.room.Query

@Dao
interface MorePicsDao {
    @Query("SELECT * FROM morepics")
    fun getMorePics(): List<morepics>
}

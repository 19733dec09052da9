/*
 * Room query that returns every row of the sounds table.
 */
package com.cyvitor.common

import androidx.room.Dao
import androidx.room.Query

@Dao
interface SoundDao {
    @Query("SELECT * FROM sounds")
    fun getSounds(): List<sounds>
}

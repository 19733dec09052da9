/*
 * Room query that reads every row of the cty table.
 */
package com.cyvitor.common

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CtyDao {
    @Query("SELECT * FROM cty")
    fun getCtys(): List<cty>
}

/*
 * Room queries on postcodes: every row as LiveData or as a plain list, or the rows whose pc
 * matches a LIKE pattern.
 */
package com.cyvitor.common

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface PCDao {
    @Query("SELECT * FROM postcodes")
    fun getAllPCs(): LiveData<List<PC>>

    @Query("SELECT * FROM postcodes")
    fun getAllPCsL(): List<PC>

    @Query("SELECT * FROM postcodes WHERE pc LIKE :vPC")
    fun searchPC(vPC: String): List<PC>
}

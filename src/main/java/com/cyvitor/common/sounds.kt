package com.cyvitor.common

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A song recording of a species. addval1 is the species' Wikipedia URL, as in the dictionary
 * table; addval3 is the recordist, addval4 the source page and addval5 the licence URL.
 */
@Entity(tableName = "sounds")
data class sounds(
        @PrimaryKey val addval1: String,
        val addval3: String,
        val addval4: String,
        val addval5: String)

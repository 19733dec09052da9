package com.cyvitor.common

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A location reference point: latitude and longitude as decimal strings, the county (for this app
 * the country) and the region codes that locmain uses (bob_region, mob_region).
 */
@Entity(tableName = "postcodes")
data class PC(
        @PrimaryKey val pc: String,
        val town: String,
        val county: String,
        val bob_region: String,
        val mob_region: String,
        val latitude: String,
        val longitude: String)

package com.cyvitor.common

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A species (name) in a region, with the season codes in which it is there: W winter, s spring
 * passage, S summer, a autumn passage (e.g. "s,S,a" for a summer visitor).
 */
@Entity(tableName = "locmain")
data class loc(
        @PrimaryKey val id: Int,
        val name: String,
        val tot_per: String,
        val region: String,
        val season: String,
        val lo1: String?,
        val la1: String?,
        val lo2: String?,
        val la2: String?)

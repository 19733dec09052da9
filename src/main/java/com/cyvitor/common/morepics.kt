package com.cyvitor.common

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A second picture of a species (<name>_a1.jpg). addval1 is the species' Wikipedia URL; type is F
 * (male / female), I (adult / immature) or another code for summer / winter plumage, W putting the
 * second picture first in winter; addval3-5 are author, source page and licence URL.
 */
@Entity(tableName = "morepics")
data class morepics(
        @PrimaryKey val addval1: String,
        val type: String,
        val addval3: String,
        val addval4: String,
        val addval5: String)

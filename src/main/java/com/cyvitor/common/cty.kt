package com.cyvitor.common

import androidx.room.Entity

/**
 * The status (stat) of the species called name in the country cty (a Global.spCTRY entry).
 */
@Entity(tableName = "cty", primaryKeys = ["cty", "name"])
data class cty(
        val cty: String,
        val name: String,
        val stat: String)

package com.cyvitor.common

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A dictionary row with the locmain rows of the same species.
 */
data class WordWithLoc(
        @Embedded val word: Word,
        @Relation(parentColumn = "suggest_text_1", entityColumn = "name")
        val locmain: List<loc>)

/*
 * Immutable value with an integer id, two suggest_text strings, fourteen addval strings and two
 * addprops strings; as a data class it compares by all nineteen values and provides copy and
 * componentN.
 */
package com.cyvitor.common

data class Word(
        val id: Int,
        val suggest_text_1: String,
        val suggest_text_2: String,
        val addval1: String,
        val addval2: String,
        val addval3: String,
        val addval4: String,
        val addval5: String,
        val addval6: String,
        val addval7: String,
        val addval8: String,
        val addval9: String,
        val addval10: String,
        val addval11: String,
        val addval12: String,
        val addval13: String,
        val addval14: String,
        val addprops1: String,
        val addprops2: String)

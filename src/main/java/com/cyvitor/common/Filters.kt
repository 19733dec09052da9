package com.cyvitor.common

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.sqlite.db.SimpleSQLiteQuery

import com.tordano.widget.MultiSelectSpinner

import global.Common
import global.Global

import kotlinx.coroutines.runBlocking

/**
 * The filters screen: colours, sizes, habitats and habitat groups, each a multi-select spinner
 * listing the values the bundled birds carry. Apply (buttonfs) stores the choice for the browse
 * queries and returns; clear (buttonfc) drops every filter; cancel (buttonfca) returns unchanged.
 */
class Filters : BaseActivity() {

    private lateinit var spC: MultiSelectSpinner
    private lateinit var spS: MultiSelectSpinner
    private lateinit var spH: MultiSelectSpinner
    private lateinit var spMH: MultiSelectSpinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.filters)

        findViewById<TextView>(R.id.textView0).text = Global.pFiltersTxt

        // Every bird the browse screens can show (addval6 = "*" is never shown).
        val db = DbGetData()
        db.setContext(this)
        val words = runBlocking {
            db.getWList(SimpleSQLiteQuery("SELECT distinct * FROM dictionary where addval6 != ?", arrayOf("*")))
        }

        spC = setUpSpinner(R.id.multispC, words.map { it.addprops2 }, Common.pselectedC)
        spS = setUpSpinner(R.id.multispS, words.map { it.addval13 }, Common.pselectedS)
        spH = setUpSpinner(R.id.multispH, words.map { it.addprops1 }, Common.pselectedH)
        spMH = setUpSpinner(R.id.multispMH, words.map { it.addval14 }, Common.pselectedMH)

        findViewById<View>(R.id.buttonfs).setOnClickListener {
            // Colours must all be present, so they become one LIKE pattern ("Black%White", the
            // callers add the outer %), matching columns that list colours in the spinner's
            // alphabetical order. Sizes, habitats and habitat groups are comma lists, any of which
            // may match.
            fltStrC = joinOrNull(spC.selectedStrings, "%")
            fltStrS = joinOrNull(spS.selectedStrings, ",")
            fltStrH = joinOrNull(spH.selectedStrings, ",")
            fltStrMH = joinOrNull(spMH.selectedStrings, ",")
            setList(Common.pselectedC, spC.selectedStrings)
            setList(Common.pselectedS, spS.selectedStrings)
            setList(Common.pselectedH, spH.selectedStrings)
            setList(Common.pselectedMH, spMH.selectedStrings)
            Common.PFL_REF = true
            finish()
        }

        findViewById<View>(R.id.buttonfc).setOnClickListener {
            fltStrC = "null"
            fltStrS = "null"
            fltStrH = "null"
            fltStrMH = "null"
            Common.pselectedC.clear()
            Common.pselectedS.clear()
            Common.pselectedH.clear()
            Common.pselectedMH.clear()
            for (sp in listOf(spC, spS, spH, spMH)) sp.setSelectionNF(sp.selectedStrings)
            // The browse list refreshes without filters when the user goes back.
            Common.PFL_REF = true
        }

        findViewById<View>(R.id.buttonfca).setOnClickListener { finish() }

        // As in Settings, an ad is loaded only for network "A".
        if (Global.pADS) {
            if (Global.pAD_NETWORK == "A") {
                super.loadAd(findViewById<LinearLayout>(R.id.admobLayoutf))
            }
        }
    }

    /**
     * Fills a spinner with the distinct comma-separated values of one column, sorted, and ticks
     * the values chosen before.
     */
    private fun setUpSpinner(id: Int, values: List<String>, selected: List<String>): MultiSelectSpinner {
        val sp = findViewById<MultiSelectSpinner>(id)
        sp.setItems(values.flatMap { it.split(",") }.map { it.trim() }.filter { it.isNotEmpty() }
            .distinct().sortedWith(String.CASE_INSENSITIVE_ORDER))
        sp.setSelectionNF(null)
        sp.setSelection(selected)
        return sp
    }

    private fun joinOrNull(selected: List<String>, separator: String): String {
        return if (selected.isEmpty()) "null" else selected.joinToString(separator)
    }

    private fun setList(list: MutableList<String>, selected: List<String>) {
        list.clear()
        list.addAll(selected)
    }

    companion object {
        // "null" means no filter (getWordMatches and showResults test for it).
        @JvmField
        var fltStrC = "null"
        @JvmField
        var fltStrS = "null"
        @JvmField
        var fltStrH = "null"
        @JvmField
        var fltStrMH = "null"
    }
}

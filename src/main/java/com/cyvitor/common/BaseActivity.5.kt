package com.cyvitor.common

import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.android.gms.location.LocationListener
import global.Common
import global.Global
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking

open class BaseActivity : AppCompatActivity(), LocationListener, ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {

	/**
	 * Runs the first-choice query and, only if it returns nothing, falls back to the "C" entries
	 * matching Common.buttC. Only sqlq is executed here; sqlqr and sqlqc are accepted but never
	 * run.
	 */
	private suspend fun wordMatchesMob(db: DbGetData, sqlq: SimpleSQLiteQuery?, sqlqr: SimpleSQLiteQuery?, sqlqc: SimpleSQLiteQuery?,
	                                   sel: String, selArgs: Array<String?>, sql: String) {
		var sel = sel
		var selArgs = selArgs
		try {
			val startTimeC = System.currentTimeMillis()
			var matches = db.getBTODCombR(sqlq)
			if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB rec = " + matches.size)

			if (matches.isEmpty()) {
				// BOE adds an addval6 = "999" condition, so that app takes a third bound argument
				// in the fallback.
				if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
					sel = "suggest_text_1 LIKE ? AND addval8 = ? AND addval6 = ?"
					selArgs = arrayOf("%" + Common.buttC + "%", "C", "999")
				} else {
					sel = "suggest_text_1 LIKE ? AND addval8 = ? "
					selArgs = arrayOf("%" + Common.buttC + "%", "C")
				}
				// The fallback is tried with the last flag false first, then again with true only
				// if that still finds nothing.
				db.setQueryMOB(sel, selArgs, sql, false)
				try {
					db.matches = db.db.dictDao().getBTODCombR(SimpleSQLiteQuery(db.getQueryMOB(), db.getQueryParams()))
				} catch (ifinishedc: Exception) {
					Log.d("RISKYCHECK", "getBTODC Exception : " + ifinishedc.stackTraceToString())
					return
				}

				matches = db.matches!!
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB c = " + matches.size)
				if (matches.isEmpty()) {
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB c = NULL")
					db.setQueryMOB(sel, selArgs, sql, true)
					try {
						db.matches = db.db.dictDao().getBTODCombR(SimpleSQLiteQuery(db.getQueryMOB(), db.getQueryParams()))
					} catch (ifinishedd: Exception) {
						Log.d("RISKYCHECK", "getBTODD Exception : " + ifinishedd.stackTraceToString())
						return
					}

					matches = db.matches!!
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB d = " + matches.size)
				}
			}
			val elapsedTimeC = System.currentTimeMillis() - startTimeC
			if (Global.pDEBUG) if (Global.pDEBUG)
				Log.d(TAG, "elapsedTimeC LOOP $elapsedTimeC ms")
		} finally {
		}
	}

	/**
	 * Same fallback order as wordMatchesMob, but query failures are only logged and the later
	 * steps still run.
	 */
	private suspend fun wordMatchesMain(db: DbGetData, sqlq: SimpleSQLiteQuery?,
	                                    sel: String, selArgs: Array<String?>, sql: String) {
		var sel = sel
		var selArgs = selArgs
		try {
			val matchesY: MutableList<LocData>
			val argsCopy = arrayOfNulls<String>(selArgs.size)
			System.arraycopy(selArgs, 0, argsCopy, 0, selArgs.size)
			selArgs = argsCopy
			val startTime = System.currentTimeMillis()
			matchesY = db.getBTODCombR(sqlq).toMutableList()
			if (Global.pDEBUG) Log.d(TAG, "getBTOD MObi matchesY.size 1 = " + matchesY.size)
			val elapsedTime = System.currentTimeMillis() - startTime
			// Only logs: the BROADCAST branch is reached when rows came back and the query took
			// between 2 and 4 seconds.
			if (!(matchesY.isNotEmpty() && elapsedTime >= 2000 && elapsedTime < 4000)) {
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB NO BROADCAST --- > elapsedTime  = $elapsedTime")
			} else if (elapsedTime in 2000..3999) {
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB BROADCAST --- > elapsedTime  = $elapsedTime")
			}
			if (Global.pDEBUG) if (Global.pDEBUG)
				Log.d(TAG, "elapsedTimeA QUERY " + (System.currentTimeMillis() - startTime) + " ms")
			if (matchesY.isEmpty()) {
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MObi - no contents matchesY <--  ")
				if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
					sel = "suggest_text_1 LIKE ? AND addval8 = ? AND addval6 = ?"
					selArgs = arrayOf("%" + Common.buttC + "%", "C", "999")
				} else {
					sel = "suggest_text_1 LIKE ? AND addval8 = ? "
					selArgs = arrayOf("%" + Common.buttC + "%", "C")
				}
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MObi ++ $sel")
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MObi ++ $selArgs")
				db.setQuery(sel, selArgs, sql, false)
				val startTimeA = System.currentTimeMillis()
				try {
					db.matches = db.db.dictDao().getBTOD(SimpleSQLiteQuery(db.query, db.queryParams))
				} catch (ik: Exception) {
					if (Global.pDEBUG) Log.d("RISKYCHECK", "getBTODIK Exception : " + ik.stackTraceToString())
				}

				if (Global.pDEBUG) if (Global.pDEBUG)
					Log.d(TAG, "elapsedTimeB  : " + (System.currentTimeMillis() - startTimeA) + " ms")
				// Relies on db.matches being non-null here. A caught query failure does not reset
				// it, so the previous value is used.
				db.matches = (db.matches)!!
				if (db.matches!!.isEmpty()) {
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MAIN CNULL")
					db.setQuery(sel, selArgs, sql, true)
					try {
						db.matches = db.db.dictDao().getBTOD(SimpleSQLiteQuery(db.query, db.queryParams))
					} catch (ikd: Exception) {
						if (Global.pDEBUG) Log.d("RISKYCHECK", "getBTODIKD Exception : " + ikd.stackTraceToString())
					}

					db.matches = (db.matches)!!
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MAIN DNULL " + (db.matches)!!.size)
				}
				// Drops fallback rows already in matchesY before appending them, so a row is not
				// listed twice. This depends on LocData equality.
				try {
					matchesY.removeAll(db.matches!!)
				} catch (ikr: Exception) {
					if (Global.pDEBUG) Log.d("RISKYCHECK", "getBTODIKR Exception : removeall " + ikr.stackTraceToString())
				}

				matchesY.addAll(db.matches!!)
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MObi 6 " + matchesY.size)
			}
		} finally {
		}
	}

	fun getWordMatches(type: String, query: String, pfilter: String, pexcR: String, paddprops1v: String?, paddprops2v: String?,
	                   psize: String?, pmH: String?, county: String, search: Boolean) {
		var pfilter = pfilter
		// A null filter becomes the text "NULL". Any value containing "NULL" or "null" later skips
		// its clause.
		val addprops1v = paddprops1v ?: "NULL"
		val addprops2v = paddprops2v ?: "NULL"
		val size = psize ?: "NULL"
		val mH = pmH ?: "NULL"
		var excR = pexcR
		// BOE always clears excR, so the addval8 = "C" clause below is never added for that app.
		if (Global.pAppS5.equals("BOE", ignoreCase = true)) excR = "N"
		if (Global.pAppS5.equals("BOE", ignoreCase = true) && Common.buttC == "BL") Common.lpCtry = "REG"
		// "All" and "*" both become addval6 != "*", which matches every row whose addval6 is not
		// literally "*".
		val addval6 = if (pfilter.equals("All", ignoreCase = true) || pfilter.equals("*", ignoreCase = true)) {
			pfilter = "*"
			"addval6 != ?"
		} else {
			val addval9 = "addval6 = ? "
			addval9
		}
		val filter = "suggest_text_1 LIKE ?  AND $addval6"
		var sel = filter
		// selArgs must keep the same order as the ? placeholders in sel. Every later step appends
		// its arguments after the existing ones.
		var selArgs: Array<String?> = arrayOf("%$query%", pfilter)
		if (excR.contentEquals("Y")) {
			sel = "$filter AND addval8 = ? "
			selArgs = arrayOf("%$query%", pfilter, "C")
		}
		if (Global.pDEBUG) if (Global.pDEBUG) Log.d(TAG, "Q = $query : $pfilter : $excR :  AND  : $addval6 : $sel : $paddprops1v : $paddprops2v : $search")
		// A "*" query drops the suggest_text_1 LIKE test and keeps only the addval6 condition.
		if (query.equals("*", ignoreCase = true)) {
			sel = addval6
			selArgs = arrayOf(pfilter)
			if (excR.contentEquals("Y") || Global.pAppS5.equals("BOE", ignoreCase = true)) {
				if (!Global.pAppS5.equals("BOE", ignoreCase = true)) {
					sel += " AND  addval8 = ?"
					selArgs = arrayOf(pfilter, "C")
				} else {
					sel = addval6
					selArgs = arrayOf(pfilter)
				}
				// Turns a comma list into an OR group. For "red,blue" this gives "AND ( addprops1
				// LIKE ? OR  addprops1 LIKE ? )" with "%red%", "%blue%" appended to the arguments.
				if (!addprops1v.contains("NULL") && !addprops1v.contains("null")) {
					val h = TextUtils.split(addprops1v, ",")
					sel += " AND ("
					val habs = arrayOfNulls<String>(selArgs.size + h.size)
					var y = 0
					while (y < h.size) {
						sel += " addprops1 LIKE ? OR "
						habs[selArgs.size + y] = "%" + h[y] + "%"
						y++
					}
					System.arraycopy(selArgs, 0, habs, 0, selArgs.size)
					// Cuts the trailing "OR " (3 characters) left by the loop before closing the
					// bracket.
					sel = sel.substring(0, sel.length - 3) + " )"
					selArgs = habs
					if (Global.pDEBUG) Log.d(TAG, "Q habs : " + addprops1v + " : " + addprops2v + " : " + sel + " : " + Arrays.toString(selArgs))
				}
				if (!addprops2v.contains("NULL") && !addprops2v.contains("null")) {
					sel += " AND addprops2 LIKE ?"
					val habs = arrayOfNulls<String>(selArgs.size + 1)
					// Unlike the list filters, addprops2v is bound as given, with no % wildcards
					// added.
					habs[selArgs.size] = addprops2v
					System.arraycopy(selArgs, 0, habs, 0, selArgs.size)
					selArgs = habs
				}
				if (!size.contains("NULL") && !size.contains("null")) {
					val s = TextUtils.split(size, ",")
					sel += " AND ("
					val sabs = arrayOfNulls<String>(selArgs.size + s.size)
					var y = 0
					while (y < s.size) {
						sel += " addval13 LIKE ? OR "
						sabs[selArgs.size + y] = "%" + s[y] + "%"
						y++
					}
					System.arraycopy(selArgs, 0, sabs, 0, selArgs.size)
					sel = sel.substring(0, sel.length - 3) + " )"
					selArgs = sabs
					if (Global.pDEBUG) Log.d(TAG, "Q sizes : " + addprops1v + " : " + addprops2v + " : " + sel + " : " + size + " : " + Arrays.toString(selArgs))
				}
				if (!mH.contains("NULL") && !mH.contains("null")) {
					val mh = TextUtils.split(mH, ",")
					sel += " AND ("
					val mhabs = arrayOfNulls<String>(selArgs.size + mh.size)
					var y = 0
					while (y < mh.size) {
						sel += " addval14 LIKE ? OR "
						mhabs[selArgs.size + y] = "%" + mh[y] + "%"
						y++
					}
					System.arraycopy(selArgs, 0, mhabs, 0, selArgs.size)
					sel = sel.substring(0, sel.length - 3) + " )"
					selArgs = mhabs
					if (Global.pDEBUG) Log.d(TAG, "Q mhabs : " + addprops1v + " : " + mH + " : " + sel + " : " + Arrays.toString(selArgs))
				}
			}
			if (Global.pDEBUG) Log.d(TAG, "Q sel = $sel")
		}
		val db = DbGetData()
		db.context = this
		var sql = "SELECT distinct * FROM dictionary where $sel"
		if (search) sql = "SELECT distinct * FROM dictionary where " + sel + "order by suggest_text_1"
		var sqlq = SimpleSQLiteQuery(sql, selArgs)
		var sqlq1 = SimpleSQLiteQuery(sql, selArgs)
		var sqlq2 = SimpleSQLiteQuery(sql, selArgs)
		var sqlq3 = SimpleSQLiteQuery(sql, selArgs)
		// The region join is used only for "BL" lookups with a known region, and never for a
		// search.
		if (type == "BL" && !Common.reg.equals("N/A") && !search) {
			if (Global.pAppS5.equals("MOB", ignoreCase = true)) {
				sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
						" and region = ? order by addval12, addval6, suggest_text_1"
				// The Common.reg query, the county query and the region "A" query share the same
				// sel arguments and differ only in the last value.
				val regArgs = arrayOfNulls<String>(selArgs.size + 1)
				regArgs[selArgs.size] = Common.reg
				System.arraycopy(selArgs, 0, regArgs, 0, selArgs.size)
				sqlq1 = SimpleSQLiteQuery(sql, regArgs)
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB NEW 1" + sql + " : " + Arrays.toString(regArgs))
				sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
						" and region = ? order by addval12, addval6, suggest_text_1"
				val countyArgs = arrayOfNulls<String>(selArgs.size + 1)
				countyArgs[selArgs.size] = county
				System.arraycopy(selArgs, 0, countyArgs, 0, selArgs.size)
				sqlq2 = SimpleSQLiteQuery(sql, countyArgs)
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB NEW 2" + sql + " : " + Arrays.toString(countyArgs))
				sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
						" and region = \"A\" order by addval12, addval6, suggest_text_1"
				sqlq3 = SimpleSQLiteQuery(sql, selArgs)
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB NEW 3" + sql + " : " + Arrays.toString(selArgs))
			} else {
				val season = getSeason()
				var s = season[0]
				if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
					// BOE matches the one-letter season code anywhere in the season column. Other
					// apps need the full season name to match exactly.
					s = "%" + season[1] + "%"
					sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
							" and region = ? AND season LIKE ? order by addval9, suggest_text_1"
				} else {
					sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
							" and region = ? AND season = ? and tot_per > 1 order by id"
				}
				// The region argument must come before the season argument, matching the order
				// "region = ? AND season ...".
				val regArgs = arrayOfNulls<String>(selArgs.size + 1)
				regArgs[selArgs.size] = Common.reg
				System.arraycopy(selArgs, 0, regArgs, 0, selArgs.size)
				selArgs = regArgs
				val seasonArgs = arrayOfNulls<String>(selArgs.size + 1)
				seasonArgs[selArgs.size] = s
				System.arraycopy(selArgs, 0, seasonArgs, 0, selArgs.size)
				selArgs = seasonArgs
				sqlq = SimpleSQLiteQuery(sql, selArgs)
				if (Global.pDEBUG) Log.d(TAG, "getBTOD NEW " + sql + " : " + Arrays.toString(selArgs))
			}
		} else if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
			sql = "SELECT distinct * FROM dictionary d, cty c where d.suggest_text_1 == c.name and " + sel + " and c.cty = ? "
			val ctyArgs = arrayOfNulls<String>(selArgs.size + 1)
			// Country is appended last because "c.cty = ?" is the final placeholder.
			ctyArgs[selArgs.size] = Common.pCtry
			System.arraycopy(selArgs, 0, ctyArgs, 0, selArgs.size)
			selArgs = ctyArgs
			sqlq = SimpleSQLiteQuery(sql, selArgs)
		}
		if (Global.pAppS5.equals("MOB", ignoreCase = true) && type == "BL") {
			val startTimeC = System.currentTimeMillis()
			// runBlocking holds the calling thread until the query chain finishes.
			runBlocking {
				wordMatchesMob(db, sqlq1, sqlq2, sqlq3, sel, selArgs, sql)
			}
			val elapsedTimeC = System.currentTimeMillis() - startTimeC
			if (Global.pDEBUG) Log.d(TAG, "runBlocking MOB $elapsedTimeC")
		} else {
			val startTime = System.currentTimeMillis()
			runBlocking {
				wordMatchesMain(db, sqlq, sel, selArgs, sql)
			}
			val elapsedTimeA = System.currentTimeMillis() - startTime
			if (Global.pDEBUG) Log.d(TAG, "runBlocking MAIN $elapsedTimeA")
		}
	}

	private fun getSeason(): Array<String> {
		val ds = Date()
		// "w" gives the week of the year under UK week rules, in the range 1 to 53.
		val ndf = SimpleDateFormat("w", Locale.UK)
		val sdf = ndf.format(ds)
		val rw = Integer.valueOf(sdf)
		var s = ""
		var sa = ""
		var season = ""
		var season1 = ""
		if (rw in 1..9) {
			season = "winter"
			season1 = "W"
		}
		if (rw in 10..18) {
			season = "spring passage"
			season1 = "s"
		}
		// Week 18 falls in both this range and the one above. This check runs later, so week 18
		// counts as summer.
		if (rw in 18..27) {
			season = "summer"
			season1 = "S"
		}
		if (rw in 28..36) {
			season = "summer"
			season1 = "S"
		}
		if (rw in 37..45) {
			season = "autumn passage"
			season1 = "a"
		}
		// a year can have a 53rd week, which still falls in winter
		if (rw in 46..53) {
			season = "winter"
			season1 = "W"
		}
		if (Global.pDEBUG) Log.d(TAG, "Week   now = $sdf : $season")
		s = season
		sa = season1
		// Returns the season name and its one-letter code. For week 40 this gives ["autumn
		// passage", "a"].
		return arrayOf(s, sa)
	}

    companion object {
	    private const val TAG = "BaseActivity"
    }
}

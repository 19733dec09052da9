package com.cyvitor.common

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.location.LocationListener
import global.Common
import global.Common.ButtC
import global.Common.PCACount
import global.Common.PCLIST
import global.Common.PPUB_IDS
import global.Common.PTL
import global.Common.RID_ADMOBC
import global.Common.RID_LIST
import global.Common.RPL_SR
import global.Common.WLIST
import global.Common.pCtry
import global.Common.reg
import global.Global.PADMOB_GET_CONSENT
import global.Global.PADMOB_PS_ADS
import global.Global.PADS
import global.Global.PAD_NETWORK
import global.Global.PAppI1
import global.Global.PAppS5
import global.Global.pDEBUG
import kotlin.math.abs

open class BaseActivity : AppCompatActivity(), LocationListener,
    ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {

    private var mTextView: TextView? = null
    private var pLoc = "N/A"

    val context: Context
        get() = this

    private fun getNonPersonalizedAdsBundle(): Bundle {
        val extras = Bundle()
        // "npa" set to "1" is the AdMob extra that requests non-personalised ads.
        extras.putString("npa", "1")
        return extras
    }

    fun setADC_TEXT() {
        val adc = findViewById<TextView>(RID_ADMOBC)
        if (adc != null) {
            // The label appears only for the "A" network and is hidden otherwise; layouts without
            // RID_ADMOBC are left untouched.
            if (PAD_NETWORK=="A") {
                if (PADMOB_PS_ADS) {
                    adc.text="AdMob Showing Personalised Ads"
                } else {
                    adc.text="AdMob Showing Non-Personalised Ads"
                }
            } else adc.visibility=View.GONE
        }
    }

    private fun getADMOB_CONSENT() {
        // Consent is checked only when consent gathering, ads and the "A" network are all enabled.
        if (PADMOB_GET_CONSENT) {
            if (PADS) {
                if (PAD_NETWORK == "A") {
                    val consentInformation: ConsentInformation? = ConsentInformation.getInstance(this)
                    val publisherIds = PPUB_IDS
                    consentInformation?.requestConsentInfoUpdate(
                        publisherIds,
                        object : ConsentInfoUpdateListener {
                            override
                            fun onConsentInfoUpdated(consentStatus: ConsentStatus) {

                                val prefT = this@BaseActivity.getSharedPreferences(global.Global.PAppS5 +"Prefs", Context.MODE_PRIVATE)

                                val aS = prefT.getString("AS", "NONE")

                                if (pDEBUG) Log.d("BaseActivity", "AdMobC Consent Status : " + consentStatus + " : " + PTL + " : " + aS)

                                // UNKNOWN status asks for consent only inside the EEA or where the
                                // location is unknown; everywhere else personalised ads are
                                // allowed.
                                if (consentStatus?.name == ConsentStatus.UNKNOWN.toString() ){

                                    val consentInformation: ConsentInformation? = ConsentInformation.getInstance(this@BaseActivity.applicationContext)

                                    if (consentInformation?.isRequestLocationInEeaOrUnknown()!!) {
                                        if (pDEBUG) Log.d(
                                            "BaseActivity",
                                            "AdMobC Requesting Consent: Requesting consent as in EEA"
                                        )
                                        requestConsent()

                                    } else {
                                        if (pDEBUG) Log.d(
                                            "BaseActivity",
                                            "AdMobC Requesting Consent: Not requesting consent as not in EEA"
                                        )

                                        FASend.sendFA("admob_consent", "admob_consent_result", "UNKNOWN and not in EEA")

                                        PADMOB_PS_ADS = true
                                    }
                                } else if (consentStatus?.name == ConsentStatus.PERSONALIZED.toString()
                                ) {
                                    PADMOB_PS_ADS = true
                                } else PADMOB_PS_ADS = false


                            }

                            // On failure PADMOB_PS_ADS keeps its previous value; only the error
                            // and the stored "AS" value are reported.
                            override fun onFailedToUpdateConsentInfo(errorDescription: String) {


                                // User's consent status failed to update.
                                val prefT = this@BaseActivity.getSharedPreferences(global.Global.PAppS5 +"Prefs", Context.MODE_PRIVATE)

                                val aS = prefT.getString("AS", "NONE")

                                if (pDEBUG) Log.d("BaseActivity", "AdMobC Failed to updateConsentInfo  : " + PTL + " : " + aS)

                                FASend.sendFA("admob_consent", "admob_consent_status_failed_to_update", errorDescription+ " : " + PTL + " : " + aS)

                            }
                        })
                }
            }
        }
    }

    /**
     * Returns [pc, micro region, county] for the nearest PCLIST entry, e.g. ["", "N/A", "N/A"]
     * when nothing is in range; also sets pCtry to the county as a side effect.
     */
    private fun findPC(la: Double, lo:Double): Array<String> {

        val pc_latlng = arrayOf<String>("", "", "N/A")

        var scp =  ""
        var county =  "N/A"
        var diff : Double
        var lat_diff : Double
        var lon_diff : Double
        var lat_lon_diff = 1.0
        var max_lat_lon = 0.0
        var micro_region = "N/A"

        if (pDEBUG) Log.d("BaseActivity", "In findPC 0 : " + PCLIST.size)

        var bdiff = 0.5

        // BOE searches a wider area
        if (PAppS5.equals("BOE", true)) {
            // Points roughly between longitudes -8 and -5 and latitudes 53 and 55 set the 1.0
            // floor used in the comparison below; elsewhere it stays 0.0 and has no effect.
            if (lo < -5.0 && lo > -8.0 && la > 53.0 && la < 55.0) {
                max_lat_lon = 1.0
            }
            // BOE starts the best-so-far at 4.0 and allows 3.0 per axis; other apps allow 0.5 per
            // axis and accept only a summed difference under 1.0. For example, offsets of 0.4 and
            // 0.7 fail the 0.5 per-axis test for non-BOE but pass for BOE.
            lat_lon_diff = 4.0
            bdiff = 3.0
        }

        for (i in 0 until PCLIST.size) {


            lat_diff = abs(la - PCLIST.get(i).latitude.toDouble())
            lon_diff = abs(lo - PCLIST.get(i).longitude.toDouble())

            if (pDEBUG) Log.d(
                "BaseActivity",
                "findPC 1 lat " + lat_diff + " : " + lon_diff + " : " + PCLIST.get(i).bob_region + " : " + la + " : " + lo
            )

            if (pDEBUG) Log.d(
                "BaseActivity",
                "In findPC 1a : diff = " + lat_diff + " = " + bdiff + " = " + lon_diff + " = " + bdiff
            )

            if (lat_diff <= bdiff && lon_diff <= bdiff
            ) {
                if (pDEBUG) Log.d(
                    "BaseActivity",
                    "In findPC 1b : diff = " + lat_diff + " = " + bdiff + " = " + lon_diff + " = " + bdiff
                )

                // look for smallest lat and lon difference within range
                diff = lat_diff + lon_diff

                // Only entries within bdiff on both axes reach here, and their summed difference
                // must beat the best so far, which starts at lat_lon_diff. When max_lat_lon is
                // 1.0, a recorded match under 1.0 is never replaced, even by a closer entry.
                if (diff < lat_lon_diff && lat_lon_diff >= max_lat_lon) {
                    scp = PCLIST.get(i).pc
                    // Apps whose PAppS5 starts with "B", in either case, take bob_region; all
                    // others take mob_region.
                    if ((PAppS5.substring(0, 1)).equals("B", true)) {
                        micro_region = PCLIST.get(i).bob_region
                    } else micro_region = PCLIST.get(i).mob_region
                    county = PCLIST.get(i).county
                    lat_lon_diff = diff

                    if (pDEBUG) Log.d(
                        "BaseActivity",
                        "In findPC 2 : diff = " + diff + " : " + lat_lon_diff + " : " + scp + " : " + micro_region + ": " + la + " : " + lo
                    )
                }
            }

        }

        val reg_det = getRegDet(micro_region)

        if (pDEBUG) Log.d(
            "BaseActivity",
            "In findPC O : " + scp + " : " + micro_region + " : " + county + " : " + reg_det.get(1)
        )

        FASend.sendFA("loc_browse", "findpc_result", micro_region + " : " + county)

        pCtry = county

        pc_latlng.set(0, scp)
        pc_latlng.set(1, micro_region)
        pc_latlng.set(2, county)

        return pc_latlng

    }

    fun showResults(query: String?, filter: String, pexcR: String, county: String, search: Boolean) {

        // get results and process accordingly

        if (pDEBUG) Log.d(
            "BaseActivity",
            "In showResults, query is  |" + query + "|" + filter + "|" + pexcR + "|" + county + "|" + reg + "|" + search
        )

        // A null query skips the lookup, so WLIST keeps whatever the previous call left in it.
        if (query != null) {
            getWordMatches(
                ButtC, query, filter, pexcR, Filters.fltStrH, "%" + Filters.fltStrC + "%", Filters.fltStrS,
                Filters.fltStrMH, county, search
            )
        }

        if (WLIST.isEmpty()) {

            if (pDEBUG) Log.d(
                "BaseActivity",
                "In showResults, no results for query " + query + ", Filters are " + Filters.fltStrH + "-" + Filters.fltStrC + "-" + Filters.fltStrS + "-" + Filters.fltStrMH
            )

            if (pLoc.equals("N/A", true)) {
                if (mTextView != null) mTextView?.text = "No results"
            } else if (mTextView != null)  mTextView?.text = pLoc + " : No results"

            // A filter whose value is the text "null", in any case, counts as unset; the toast
            // appears only when at least one filter is set.
            if ((!Filters.fltStrH.equals("null",true)) || (!Filters.fltStrC.equals("null",true)) || (!Filters.fltStrS.equals("null",true)) || (!Filters.fltStrMH.equals("null",true)) ) {

                Toast.makeText(
                    applicationContext,
                    "No results returned - please remove some Filters",
                    Toast.LENGTH_LONG
                ).show()

                FASend.sendFA(
                    "ui_action",
                    "no_results",
                    "Filter is " + Filters.fltStrC + "-" + Filters.fltStrH + "-" + Filters.fltStrMH + "-" + Filters.fltStrS
                )
            }


            // The adapter is rebound even with no results so that rows from an earlier search are
            // cleared.
            val aView = findViewById<RecyclerView>(RID_LIST)
            val adapter = WordListAdapter(this)
            aView.adapter = adapter
            aView.layoutManager = LinearLayoutManager(this)

            adapter.setWords(Common.WLIST)


        } else {
            if ((!Filters.fltStrH.equals("null",true)) || (!Filters.fltStrC.equals("null",true)) || (!Filters.fltStrS.equals("null",true)) || (!Filters.fltStrMH.equals("null",true)) ) {
                FASend.sendFA(
                    "ui_action",
                    "results_with_filter",
                    "Filter is " + Filters.fltStrC + "-" + Filters.fltStrH + "-" + Filters.fltStrMH + "-" + Filters.fltStrS
                )
            }
            val WCount = Common.WLIST.size

            var search_text = ""

            // build results search text

            search_text = "Search for \"" + Common.pQuery + "\""

            if (ButtC.equals("B", true)) {
                search_text = "Browse"
            }

            // WCount picks the plural form and is also passed with query as format arguments.
            var search_text_1 = search_text + " : " + resources.getQuantityString(RPL_SR, WCount, WCount, query)

            // When the count equals PAppI1, the count suffix is dropped and only the search text
            // is shown.
            if (WCount == PAppI1) {
                search_text_1 = search_text
            }

            if (pDEBUG) Log.d(
                "BaseActivity",
                "In showResults, are results for query " + query + " : " + WCount + " : " + county
            )

            // The displayed count is one more than the list size, e.g. 12 words shows "13
            // results".
            PCACount = Common.WLIST.size + 1

            if (pLoc.equals("N/A", true)) {
                if (PAppS5.equals("BOE", true)) {
                    if (mTextView != null) mTextView?.text = pCtry + " : " + PCACount + " results"
                } else  if (mTextView != null) mTextView?.text = search_text_1
            } else if (pLoc.contains("ALL")) {
                if (mTextView != null)  mTextView?.text = pLoc
            } else {
                if (mTextView != null)  mTextView?.text = pLoc + " : " + PCACount + " results"
            }

            val aView = findViewById<RecyclerView>(RID_LIST)
            val adapter = WordListAdapter(this)
            if (aView != null) {


                aView.adapter = adapter
                aView.layoutManager = LinearLayoutManager(this)

                adapter.setWords(WLIST)
            } else {
                Toast.makeText(
                    applicationContext,
                    "Error getting data - please try again",
                    Toast.LENGTH_LONG
                ).show()
                FASend.sendFA("adpt_error", "browse_error", "Here's one")

            }
        }
    }

}

package com.cyvitor.common

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.ads.consent.ConsentForm
import com.google.android.gms.location.LocationListener

import global.Common
import global.Global

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.runBlocking

/**
 * This base activity resolves a latitude and longitude to a postcode, region and county, then
 * shows location-filtered results and manages the location permission result.
 */
open class BaseActivity : AppCompatActivity(), LocationListener, ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {

    @JvmField
    var dialog: AlertDialog? = null
    private var pLat = 0.0
    private var pLon = 0.0
    var county = "N/A"
        private set

    private var mTextView: TextView? = null
    private var locationText = "N/A"
    var allsh = false
        private set
    private var locationEnabled = true

    private var usedMan = false
    /**
     * This text is replaced with the Geocoder failure message once the fallback lookup has run.
     */
    private var umStr = "No Internet Connection "
    // country name and area name from the last geocoder lookup
    private var activeCounty = ""
    /**
     * This is the area name from the Geocoder, or the county from findPC when none was given. BOE
     * shows it in the location text.
     */
    private var aAdArea: String? = ""


    var form: ConsentForm? = null
        private set
    /**
     * The lookup runs on a worker thread and sets Common.reg, Common.plocText and county. All view
     * changes are posted back with runOnUiThread.
     */
    fun getLocText(la: Double, lo: Double) {
        if(Global.pDEBUG) Log.d(LOG_TAG, "Location : Entering getLocText, la = " + la + " : lo = " + lo)
        // An earlier dialog still showing is closed before the progress dialog is shown. A failed
        // dismiss is ignored.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                try { dialog!!.dismiss(); if(Global.pDEBUG) Log.d(LOG_TAG, "Location : Dismissed loc dialog 1") } catch(e: Exception) { }
            }
        }
        pLat = la
        pLon = lo
        tdialog = this.setDialog("Obtaining location info ....")
        tdialog!!.show()
        val actit = this

        // lookup runs off the UI thread, results are shown via runOnUiThread
        Thread(Runnable  {
            var postCode: String?
            var locc: Boolean
            // without a network the device Geocoder can stall, so use the manual lookup
            if(!isNetworkAvailable()) {
                if(Global.pDEBUG) Log.d(LOG_TAG, "Location : Before Geocoder, Network not available")
                FASend.sendFA("loc_browse", "calling_findpc","Network Not Available")
                val plocarr = findPC(pLat, pLon)
                postCode =  plocarr[0]
                Common.reg = plocarr[1].toString()
                // findPC returns postcode, region and county at indices 0, 1 and 2. A null county
                // throws here.
                county = plocarr[2]!!
                // findPC signals "no region" with reg "N/A". Only then is the location treated as
                // outside the app area.
                locc = !Common.reg.equals("N/A", ignoreCase = true)
                usedMan = true
                aAdArea = county
            } else {
                postCode = null
                locc = true
                var addresses: List<Address>? = null
                var adjustCount = 0
                var geocodercount = 0
                var postCodeFound = false
                // The loop stops after any IOException, since geocodercount then reaches 1.
                // Otherwise it allows up to six lookups, one per adjustCount value 0 through 5.
                // After six misses adjustCount is 6, which triggers the fallback below.
                while (!postCodeFound && adjustCount <= 5 && geocodercount < 1) {
                    if(Global.pDEBUG) Log.d(LOG_TAG, "Location : Before Geocoder, la = " + pLat + " : lo = " + pLon)
                    val gclocate = Geocoder(this.applicationContext, Locale.getDefault())
                    var addhit = false
                    try {
                        addresses = gclocate.getFromLocation(pLat, pLon, 1) // at most one result
                        addhit = true
                    } catch (e: IOException) {
                        e.printStackTrace()
                        geocodercount++
                        if(Global.pDEBUG) Log.d(LOG_TAG, "Location : Error calling Geocoder : " + geocodercount)
                        FASend.sendFA("loc_browse", "crash_in_geocoder",e.toString() + " : " + geocodercount)
                    }
                    if (addhit) {
                        if (!addresses!!.isEmpty()) {
                            val postalCode = addresses!![0].postalCode
                            val textf = ("City : " + addresses!![0].subLocality + "\n                                Country : " + addresses!![0].countryName + "\n                                Admin Area : " + addresses!![0].adminArea + "\n                                Feature Name : " + addresses!![0].featureName +
                                    "\n                                IMP Post Code : " + pLat + " : " + pLon + " : " + addresses!![0].postalCode + "\n                                Sub Admin Area : " + addresses!![0].subAdminArea + "\n                                ThoroughFare : " + addresses!![0].thoroughfare + "\n                                Locality : " + addresses!![0].locality)
                            postCode = postalCode
                            aAdArea = addresses!![0].subAdminArea
                            // When the Geocoder gives no sub-admin area, locality is used as the
                            // area name.
                            if (aAdArea == null) aAdArea = addresses!![0].locality
                            if(Global.pDEBUG) Log.d(LOG_TAG, "Location : aAdArea = " + aAdArea + " : " + (aAdArea == null))
                            activeCounty = addresses!![0].countryName
                            if(Global.pDEBUG) Log.d(LOG_TAG, "Location : Textf = \n" + textf + " : " + postCode + " : " + postalCode)
                            // BOE skips the pCLIST match. Any non-null postcode ends the loop, and
                            // the fallback below then always runs for BOE and replaces postCode
                            // and county.
                            if (postCode != null && !Global.pAppS5.equals("BOE", ignoreCase = true)) {
                                // cut off anything after the first space in the postcode
                                if (postCode.contains(" ")) {
                                    // Keeps only the outward part of a spaced postcode, for
                                    // example "AB12 3CD" becomes "AB12". That form is what pc
                                    // entries in pCLIST are compared against.
                                    val poscodd = postCode.indexOf(" ")
                                    postCode = postCode.substring(0, poscodd)
                                }
                                var indpc = -1
                                var geop = 0
                                // This is a linear scan, and the first entry whose pc equals the
                                // trimmed postcode wins.
                                for (plce in Common.pCLIST) {
                                    if (plce.pc == postCode) {
                                        indpc = geop
                                        break
                                    }
                                    geop++
                                }
                                if (Global.pDEBUG) Log.d(LOG_TAG, "Location : " + " : " + postCode + " : " + indpc)
                                // The postcode has no entry in pCLIST, so locc is set false.
                                // postCodeFound stays false, so the loop retries further north.
                                if (indpc < 0) {
                                    if (Global.pDEBUG) Log.d(LOG_TAG, "Location found but no postcode $postCode")
                                    locc = false
                                    Common.plocText = postCode
                                } else {
                                    // App codes starting with "B" use bob_region, all others use
                                    // mob_region.
                                    if ((Global.pAppS5.substring(0, 1).equals("B", ignoreCase = true))) {
                                        Common.reg = Common.pCLIST[indpc].bob_region
                                    } else {
                                        Common.reg = Common.pCLIST[indpc].mob_region
                                    }
                                    county = Common.pCLIST[indpc].county
                                    if (Global.pDEBUG) Log.d(LOG_TAG, "Location : POSTCODE REGION = " + Common.reg)
                                    postCodeFound = true
                                }
                            } else {
                                if (postCode != null) {
                                    postCodeFound = true
                                }
                                if (Global.pDEBUG) Log.d(LOG_TAG, "Location : PostCode is null")
                            }
                        } else {
                            if (Global.pDEBUG) Log.d(LOG_TAG, "Location : Addresses isEmpty :(")
                            postCode = ""
                        }
                        // nothing usable here, retry slightly further north
                        if (!postCodeFound) {
                            if (Global.pDEBUG) Log.d(LOG_TAG, "Location : No address or postcode, incrementing lat")
                            // This moves the pLat field itself, so findPC and the log lines use
                            // the shifted latitude. After six misses pLat is the starting latitude
                            // plus 0.06.
                            pLat = pLat + 0.01
                            adjustCount++
                        }
                    } else {
                        // The Geocoder threw, so there is no postcode. geocodercount is now 1,
                        // which ends the loop and forces the findPC fallback.
                        postCode = ""
                    }
                }
                // fall back to the manual lookup when the Geocoder failed (always on BOE)
                if (geocodercount >= 1 || adjustCount > 5 || Global.pAppS5.equals("BOE", ignoreCase = true)) {
                    if (!Global.pAppS5.equals("BOE", ignoreCase = true)) {
                        if(Global.pDEBUG) Log.d(LOG_TAG, "Location : Geocoder failed to connect, calling findPC")
                        FASend.sendFA("loc_browse", "calling_findpc","Geocoder failed")
                    }
                    val plocarr = findPC(pLat, pLon)
                    postCode =  plocarr[0]
                    county = plocarr[2]!!
                    Common.reg = plocarr[1].toString()
                    if(Global.pDEBUG) Log.d(LOG_TAG, "Location : findPC result : " + postCode + " : " + county + " : " + Common.reg + " : " + activeCounty)
                    // A null or empty area name from the Geocoder is replaced by the county from
                    // findPC.
                    if (aAdArea != null) {
                        if (aAdArea!!.length == 0) aAdArea = county
                    } else {
                        aAdArea = county
                    }
                    // For BOE the county shown is the Geocoder country name, which stays "" if no
                    // address was ever returned.
                    if (Global.pAppS5.equals("BOE", ignoreCase = true)) county = activeCounty
                    if (Common.reg.equals("N/A", ignoreCase = true)) {
                        locc = false
                    }
                    usedMan = true
                    umStr = "Device Geocoder Service Call failed "
                }
            }
            // Index 1 is the second entry of the region triple. For example, reg "MTH" with
            // postCode "SO14" gives plocText "SO14 : Hampshire".
            val regdet = getRegDet(Common.reg)
            val pText = regdet[1]
            Common.plocText = postCode + " : " + pText
            if (Global.pDEBUG) Log.d(LOG_TAG, "Location : Text = " + Common.plocText + " |" + Common.plocText.substring(0, 1) + "| " + Common.plocText.equals("N/A", ignoreCase = true))
            if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
                val dbget = DbGetData()
                dbget.setContext(actit)
                val tpLat = System.currentTimeMillis()
                // This blocks the worker thread, not the UI thread, until timeLookup finishes. The
                // results below are only shown after the BOE lookup data is ready.
                runBlocking {
                    dbget.timeLookup()
                }
                val tpDiff = System.currentTimeMillis() - tpLat
                if (Global.pDEBUG) Log.d(LOG_TAG, "WLLLIST : " + Common.wLLIST.size + " : " + tpDiff)
            }
            if (!locc) {
                actit.runOnUiThread(Runnable {
                    showResults("*", Common.pTypeF, Common.pexcR, county,false)
                    locationText = "Browse Location - Location outside GB, showing ALL "
                    if (Global.pAppS5.equals("BOE", ignoreCase = true)) locationText = "Browse Location - Location outside Europe, showing ALL "
                    mTextView!!.text = locationText
                    FASend.sendFA("loc_browse", "loc_not_in_AppArea", Common.plocText)
                })
            } else if (Common.plocText.substring(0, 1) != " ") {

                // performing action on run time
                actit.runOnUiThread(Runnable {
                    showResults("*", Common.pTypeF, Common.pexcR, county,false)

                    // season from the current week of the year
                    val w1 = SimpleDateFormat("w", Locale.UK)
                    val curWeek = w1.format(Date())
                    val ceWeek = curWeek.toInt()
                    var seasonstr = ""
                    if (ceWeek >= 1 && ceWeek <= 9) {
                        seasonstr = "Winter"
                    }
                    if (ceWeek >= 10 && ceWeek <= 18) {
                        seasonstr = "Spring Passage"
                    }
                    // Week 18 also matches the Spring Passage test above. This later check wins,
                    // so week 18 is "late Spring/Summer".
                    if (ceWeek >= 18 && ceWeek <= 27) {
                        seasonstr = "late Spring/Summer"
                    }
                    if (ceWeek >= 28 && ceWeek <= 36) {
                        seasonstr = "Summer"
                    }
                    if (ceWeek >= 37 && ceWeek <= 45) {
                        seasonstr = "Autumn Passage"
                    }
                    // A week 53 matches no range and leaves seasonstr empty.
                    if (ceWeek >= 46 && ceWeek <= 52) {
                        seasonstr = "late Autumn/Winter"
                    }
                    if (Global.pDEBUG) Log.d(LOG_TAG, "Location : Week now = $curWeek : $seasonstr")

                    if ((Global.pAppS5.substring(0, 1).equals("B", ignoreCase = true))) {
                        locationText = "Browse Location - your location is : " + Common.plocText + " in " + seasonstr
                        if (Global.pAppS5.equals("BOE", ignoreCase = true)) locationText = "Browse Location - your location is : " + aAdArea + " - " + activeCounty + " in " + seasonstr
                        mTextView!!.text = locationText + " : " + Common.pCACount + " results"
                    } else {
                        locationText = "Browse Location - your location is : " + Common.plocText
                        mTextView!!.text = locationText + " : " + Common.pCACount + " results"
                    }
                    val regdet = getRegDet(Common.reg)
                    if (Global.pDEBUG) Log.d(LOG_TAG, "Location : RegDet 1 = " + regdet[1])
                    FASend.sendFA("loc_browse", "loc_found", regdet[1])
                    // The manual lookup is only reported outside BOE, because BOE always uses
                    // findPC.
                    if (usedMan && !Global.pAppS5.equals("BOE", ignoreCase = true)) Toast.makeText(applicationContext, umStr + " - used manual location lookup (may be less exact)", Toast.LENGTH_LONG).show()
                })
            } else {
                actit.runOnUiThread(Runnable {
                    showResults("*", Common.pTypeF, Common.pexcR, county,false)
                    locationText = "Browse Location - No location found (NO LOCATION INFO), showing ALL "
                    mTextView!!.text = locationText
                    Toast.makeText(applicationContext, "Cannot get location info", Toast.LENGTH_LONG).show()
                    FASend.sendFA("loc_browse", "loc_not_found","Geocoder call failed")
                })
            }
            // runOnUiThread posts in order, so the progress dialog is dismissed only after the
            // result runnable above has run.
            actit.runOnUiThread(Runnable {
                if (tdialog!!.isShowing) {
                    try { tdialog!!.dismiss() } catch (e: IllegalArgumentException) { }
                }
            })
        }).start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(Global.pDEBUG) Log.d(LOG_TAG, "In onRequestPermissionsResult 1 " + requestCode + " : " + grantResults.size)
        // Only request code 200 is handled, and only the first permission result is checked. An
        // empty result array, which can come from a cancelled request, is ignored.
        if (grantResults.isNotEmpty() && requestCode == 200) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // when permission is granted
                if(Global.pDEBUG) Log.d(LOG_TAG, "In onRequestPermissionsResult 2 " + requestCode + " : " + grantResults[0] + " : " + PackageManager.PERMISSION_GRANTED)
                FASend.sendFA("loc_browse", "loc_permission","Location Permissions granted")
                locationEnabled = true
                // Once permission is granted, the permission check runs again so location lookup
                // can continue.
                checkLocationPerms(applicationContext)
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) { // when permission is denied
                if(Global.pDEBUG) Log.d(LOG_TAG, "In onRequestPermissionsResult 3 " + requestCode + " : " + grantResults[0] + " : " + PackageManager.PERMISSION_GRANTED)
                FASend.sendFA("loc_browse", "loc_permission","Location Permissions denied")
                Toast.makeText(applicationContext, "Location Permission not granted - Browse Location not available (permission can be changed in Settings->Apps if you require this functionality)", Toast.LENGTH_LONG).show()
            }
        }
    }
    companion object {
        private const val LOG_TAG = "BaseActivity"
        /**
         * This lives in the companion object, so all activity instances share one progress dialog
         * handle.
         */
        private var tdialog: AlertDialog? = null
        @JvmStatic
        fun fromHtml(html: String?): Spanned {
            val result: Spanned
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html!!, 0)
            } else {
                Html.fromHtml(html)
            }
            return result
        }
        @JvmStatic
        fun getRegDet(preg: String): Array<String> {
            val regBOE = arrayOf("Albion", "Gloucestershire", "British")
            val regMOR = arrayOf("Albion", "Devon & Cornwall", "British")
            val regMSN = arrayOf("Saxon & Mercian", "Northamptonshire", "British")
            val regMWM = arrayOf("Welsh Marches", "Lancashire", "British")
            val regMYH = arrayOf("York & Hull", "Yorkshire", "British")
            val regMEM = arrayOf("East Midlands", "Lincolnshire", "British")
            val regMER = arrayOf("East Anglian", "Norfolk", "British")
            val regMTH = arrayOf("Thames", "Hampshire", "British")
            val regMGM = arrayOf("Keynsham", "Gwent", "British")
            val regMWK = arrayOf("North Scotland", "Angus", "British")
            val regMNW = arrayOf("Cambria", "Cumbria", "British")
            val regMIO = arrayOf("Albion", "Guernsey", "Channel Isles")
            val regMNI = arrayOf("Hibernia", "Antrim", "N Ireland")
            val regMRI = arrayOf("Hibernia", "Eire & Ulter", "Ireland")
            val regMEN = arrayOf("Albion", "Norkfolk", "British")
            val regMSC = arrayOf("Caledonia", "Ayrshire", "Scotland")
            val regMSE = arrayOf("Caledonia", "Aberdeenshire", "Scotland")
            val regMBT = arrayOf("Kent, Dover Strait", "Kent", "British")
            val regOther = arrayOf("Other", "Other", "Other")
            if (preg == "U") {
                return regOther
            } else if (preg == "B") {
                // "B" is the region code used for BOE.
                return regBOE
            } else if (preg == "MOR") {
                return regMOR
            } else if (preg == "MTH") {
                return regMTH
            } else if (preg == "MSN") {
                return regMSN
            } else if (preg == "MWM") {
                return regMWM
            } else if (preg == "MYH") {
                return regMYH
            } else if (preg == "MEM") {
                return regMEM
            } else if (preg == "MER") {
                return regMER
            } else if (preg == "MGM") {
                return regMGM
            } else if (preg == "MWK") {
                return regMWK
            } else if (preg == "MNW") {
                return regMNW
            } else if (preg == "MIO") {
                return regMIO
            } else if (preg == "MNI") {
                return regMNI
            } else if (preg == "MRI") {
                return regMRI
            } else if (preg == "MEN") {
                return regMEN
            } else if (preg == "MSC") {
                return regMSC
            } else if (preg == "MSE") {
                return regMSE
            } else if (preg == "MBT") {
                return regMBT
            } else {
                return regOther
            }
        }
    }
}

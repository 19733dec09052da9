package com.cyvitor.common

import android.Manifest
import android.app.ActivityManager
import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Build
import android.os.Looper
import android.provider.BaseColumns
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.ads.consent.ConsentForm
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

import global.Common
import global.Global

import java.io.IOException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmStatic

open class BaseActivity : AppCompatActivity(), LocationListener, ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {

    lateinit var locationResult: LocationResult

    lateinit var mLocationCallback: LocationCallback

    var mTextView: TextView? = null

    var pLocOn = true

    val PREFS_NAME = Global.pAppS5 + "Prefs"

    private val FASTEST_INTERVAL: Long = 0

    private var mLocationRequest: LocationRequest? = null
    var inMain = false
    private var client: FusedLocationProviderClient? = null

    var ploc : Location? = null

    var timer1: Timer? = null

    open var lo: LinearLayout? = null

    lateinit var adView: AdView

    lateinit var adReq: AdRequest

    lateinit var billingViewModel: BillingViewModel

    var allsh = false

    var county = "N/A"

    var form: ConsentForm? = null

    var userIsInteracting = false

    enum class REGS {
        EE,
        EM,
        NE,
        NS,
        NW,
        SE,
        LO,
        SW,
        WM,
        YH,
        CS,
        IS,
        SS,
        W,
        EW,
        WW,
        WA,
        IM,
        NA,
        IR
    }

    fun loadAd(lo: LinearLayout){
        loadAd(lo, false)
    }

    fun isLocationEnabled(context: Context): Boolean {
        // The context argument is ignored; this only reports the cached pLocOn flag.
        return pLocOn
    }



    abstract inner class LocationResult {
        abstract fun gotLocation(location: Location?)
    }


    inner class MyFusedLocation {
        var locationResult: LocationResult? = null
        fun getLocation(result: LocationResult) {
            if (Global.pDEBUG) Log.d(TAG, "In Fused getLocation 0 : Start ")
            locationResult = result
            if (Global.pDEBUG) Log.d(TAG, "In Fused Location, start updates ")
            startLocationUpdates()
            timer1 = Timer()
            // Updates run for 20 seconds (20000 ms) and are then stopped in favour of the last
            // known location. The task runs on the Timer thread, not the main thread.
            timer1!!.schedule(
                GetLastLocation(),
                20000L
            )
        }

        private fun startLocationUpdates() {
            // With an interval of 0 ms, updates are requested as often as the provider can supply
            // them.
            mLocationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, FASTEST_INTERVAL).build()


            if (PermissionChecker.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PermissionChecker.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PermissionChecker.PERMISSION_GRANTED
            ) {
                // No permission means no updates are requested, but getLocation still schedules
                // the timer. GetLastLocation performs its own permission check when it fires.
                return
            }
            client!!.requestLocationUpdates(
                LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, FASTEST_INTERVAL).build(),
                mLocationCallback,
                Looper.getMainLooper()
            )
        }

        // Run by the timer: stops updates and asks for the last known location
        inner class GetLastLocation : TimerTask() {
            override fun run() {

                if (PermissionChecker.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PermissionChecker.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PermissionChecker.PERMISSION_GRANTED
                ) {
                    // With neither location permission granted, the timer task returns without any
                    // gotLocation call. The caller then never hears back.
                    return
                }
                client!!.removeLocationUpdates(mLocationCallback)
                if (Global.pDEBUG) Log.d(TAG, "Calling Fused Last Location ")
                client!!.lastLocation
                        .addOnSuccessListener {location: Location? ->
                            if (Global.pDEBUG) Log.d(TAG, "Fused In Running get last ")
                            // A null last location ends here without another callback, because the
                            // null result was already delivered by run().
                            if (location == null) {
                                if (Global.pDEBUG) Log.d(TAG, "In Fused Get last is null")
                                return@addOnSuccessListener
                            }
                            if (Global.pDEBUG) Log.d(TAG, "In Fused setting pLat and pLon to  " + location!!.latitude + " " + location.longitude)

                            if (Global.pDEBUG) Log.d(TAG, "********* Setting locationEnabled **********")
                            // pLocOn is only ever set to true in this class, and only after a
                            // non-null fix.
                            pLocOn = true
                            locationResult!!.gotLocation(location)
                        }
                // This runs right after the asynchronous last-location request is issued, so
                // callers always get gotLocation(null) first. A non-null fix may follow in a
                // second call. gotLocation must accept null and tolerate being called twice.
                locationResult!!.gotLocation(null)
            }
        }

    }

    override fun onLocationChanged(location: Location) {
    }

    companion object {
        private const val TAG = "BaseActivity"
        fun isAnAmazonDevice(): Boolean {
            val m = Build.MANUFACTURER
            val d = Build.DEVICE
            if (Global.pDEBUG) Log.d(TAG, "isAnAmazonDevice : " + m + " " + d + " " + Build.HARDWARE + " " + Build.MODEL)
            return m.lowercase(Locale.getDefault()).contains("amazon")
        }

        fun isAmazonEnv(): Boolean {
            if (Global.pDEBUG) Log.d(TAG, "isAnAmazonDevice : " + Build.HARDWARE + " " + Build.MODEL)
            // The model check comes before the installer check, so this model counts as an Amazon
            // environment even with no installer recorded.
            if (Build.MODEL == "Subsystem for Android(TM)") return true // WSA
            // A null or empty installer returns false before the manufacturer is checked, so an
            // Amazon device with no installer record is not treated as one.
            if (Common.pINSTALLER == null || Common.pINSTALLER!!.isEmpty()) return false else if (isAnAmazonDevice()) return true else if (Common.pINSTALLER!!.contains("amazon")) return true
            return false
        }

        var densityDpi = 0

        var lastAZR = "NONE"
        var baPROCIMP = 0

        @Throws(IOException::class)
        fun BOBdecodeSampledBitmapFromUri(
            context: Context,
            path: String?,
            reqWidth: Int,
            reqHeight: Int
        ): Bitmap? {
            // First decode with inJustDecodeBounds=true to check dimensions
            var bm: Bitmap?

            // Decode Bounds
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // The bounds-only pass consumes the stream and returns no bitmap; it only fills
            // outWidth and outHeight. That is why the asset is opened again below. A null path
            // throws NullPointerException here.
            BitmapFactory.decodeStream(context.assets.open(path!!), null, options)


            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Get bitmap
            options.inJustDecodeBounds = false
            bm = BitmapFactory.decodeStream(context.assets.open(path), null, options)

            return bm
        }

        @JvmStatic
        fun getRegDet(preg: String): Array<String> {
            var reg = preg
            val arr = arrayOf("", "")
            // Branches that set only arr[1] keep this default area "W". For example, "EW" gives
            // ["W", "East Wales"].
            arr[0] = "W"
            arr[1] = "N/A"
            // Enum constants cannot contain "/", so the "N/A" code is mapped to the NA constant.
            if (reg == "N/A") reg = "NA"
            // The BOE app always gets Europe and never reaches valueOf.
            if (Global.pAppS5.equals("BOE",true)) {
                arr[0] = "EU" // area
                arr[1] = "Europe" // region
                return arr
            }
            // valueOf throws IllegalArgumentException for any code that is not a REGS name.
            val r: REGS = REGS.valueOf(reg)
            when ((r)) {
                REGS.CS -> {
                    arr[1] = "Central Scotland"
                    arr[0] = "S"
                }

                REGS.EE -> {
                    arr[1] = "Eastern England"
                    arr[0] = "E"
                }

                REGS.EM -> {
                    arr[1] = "East Midlands"
                    arr[0] = "E"
                }

                REGS.EW -> arr[1] = "East Wales"
                REGS.IM -> {
                    arr[1] = "Isle Of Man"
                    arr[0] = "E"
                }

                REGS.IR -> {
                    arr[1] = "Northern Ireland"
                    arr[0] = "E"
                }

                REGS.IS -> {
                    arr[1] = "Scottish Islands"
                    arr[0] = "S"
                }

                REGS.LO -> {
                    arr[1] = "London"
                    arr[0] = "E"
                }

                // NA keeps the default region "N/A" but moves to area "E".
                REGS.NA -> arr[0] = "E"
                REGS.NE -> {
                    arr[1] = "North East"
                    arr[0] = "E"
                }

                REGS.NS -> {
                    arr[1] = "North Of Scotland"
                    arr[0] = "S"
                }

                REGS.NW -> {
                    arr[1] = "North West"
                    arr[0] = "E"
                }

                REGS.SE -> {
                    arr[1] = "South East"
                    arr[0] = "E"
                }

                REGS.SS -> {
                    arr[1] = "Southern Scotland"
                    arr[0] = "S"
                }

                REGS.SW -> {
                    arr[1] = "South West"
                    arr[0] = "E"
                }

                REGS.W -> arr[1] = "Wales"
                REGS.WA -> arr[1] = "Anglesey"
                REGS.WM -> {
                    arr[1] = "West Midlands"
                    arr[0] = "E"
                }

                REGS.WW -> arr[1] = "West Wales"
                REGS.YH -> {
                    arr[1] = "Yorkshire/Humberside"
                    arr[0] = "E"
                }

                else -> {
                    arr[1] = ""
                    arr[0] = ""
                }
            }
            return arr
        }

        @JvmStatic
        fun fromHtml(html: String?): Spanned {
            val result: Spanned
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_LEGACY keeps the same parsing as the pre-N single-argument call
                // below.
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)


            } else {


                Html.fromHtml(html)
            }
            return result
        }

        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            // An image already within both bounds keeps a sample size of 1.
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                    // The result is always a power of two. For example, a 2000x1000 image with a
                    // requested 300x300 gives halves of 1000x500. The loop goes 1 -> 2, then stops
                    // because 500/2 = 250 is not above 300. The decode is therefore 1000x500.
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        fun isForegroundRunning(context: Context): Boolean {
            // baPROCIMP is reset on every call and only set when a process named Global.pAppS6 is
            // seen. Because the loop can return early, it may stay 0 even if that process runs
            // later in the list.
            baPROCIMP = 0
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val procInfos = activityManager.runningAppProcesses
            for (processInfo in procInfos) {
                if (Global.pDEBUG) Log.d(TAG, "AdMobC Running Procs " + processInfo.processName + " : " + processInfo.importance)
                if (processInfo.processName == Global.pAppS6) {
                    baPROCIMP = processInfo.importance
                }
                if (processInfo.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ) {
                    for (pn in processInfo.pkgList) {
                        if (pn == context.packageName) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        fun getCursorFromList(words: List<Word>): Cursor {
            val cursor =
                MatrixCursor(arrayOf(BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))
            // Suggestion _IDs start at 1 and follow list order. An empty list yields a cursor with
            // these columns and no rows.
            var i = 1
            for (word in words) {
                cursor.newRow()
                    .add(BaseColumns._ID, i++)
                    .add(SearchManager.SUGGEST_COLUMN_TEXT_1, word.suggest_text_1)
                    .add(SearchManager.SUGGEST_COLUMN_TEXT_2, word.suggest_text_2)
                    .add(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, word.suggest_text_1)
            }
            return cursor
        }

    }
}

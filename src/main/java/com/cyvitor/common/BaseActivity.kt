package com.cyvitor.common

import android.app.Activity
import android.app.AlertDialog
import android.app.backup.BackupManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.amazon.iap.IapManager
import com.google.ads.consent.ConsentForm
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import global.Common
import global.Global
import java.util.Timer

/**
 * Shared base for screens: builds the adaptive banner, the options menu, the single-fix location
 * flow and the no-ads purchase entry point.
 */
open class BaseActivity : AppCompatActivity(), LocationListener, ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {

    abstract inner class LocationResult {
        abstract fun gotLocation(location: Location?)
    }

    lateinit var adReq: AdRequest
    lateinit var adView: AdView
    private var allsh = false
    lateinit var billingViewModel: BillingViewModel
    private var cSpinner: Spinner? = null
    private var cl = 0
    private var client: FusedLocationProviderClient? = null
    @JvmField
    var dialog: AlertDialog? = null
    private var form: ConsentForm? = null
    private var iapManager: IapManager? = null
    private var inMain = false
    private var lastVer: String? = null
    private var lo: LinearLayout? = null
    private var mCheckBox: CheckBox? = null
    private var mGoogleApiClient: GoogleSignInClient? = null
    private var mListView: RecyclerView? = null
    private var mLocationRequest: LocationRequest? = null
    private var mSpinner: Spinner? = null
    var mTextView: TextView? = null
    private var mTextViewF: TextView? = null
    private var pGPConn = false
    private var pla = 0.0
    private var plo = 0.0
    private var ploc: Location? = null
    private var thisVer: String? = null
    var timer1: Timer? = null
    private var usedMan = false
    private var userIsInteracting: Boolean = false
    var county = "N/A"
    private var pLoc = "N/A"
    private var pLocOn = true
    private var umStr = "No Internet Connection "
    private var aCty = ""
    private var aAdArea = ""
    private val PREFS_NAME = Global.PAppS5 + "Prefs"
    private val FASTEST_INTERVAL: Long = 2000L

    /**
     * Handles a location result. Any showing dialog is dismissed first, and a null location falls
     * back to browsing every result with the "*" query.
     */
    var locationResult: LocationResult = object : LocationResult() {
        override fun gotLocation(location: Location?) {
            if (Global.pDEBUG) {
                Log.d(TAG, "Entered gotLocation : $location")
            }
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    // Failures from dismiss are swallowed, so they never block the null-location
                    // fallback below.
                    try {
                        dialog!!.dismiss()
                        if (Global.pDEBUG) {
                            Log.d(TAG, "Dismissed loc dialog 1")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            if (location == null) {
                // Without a location, fall back to browsing all results
                runOnUiThread {
                    if (Global.pDEBUG) {
                        Log.d(TAG, "NO LOCATION")
                    }
                    showResults("*", Common.PTypeF, Common.pexcR, county, false)
                    pLoc = "Browse Location - No location found, showing ALL "
                    mTextView!!.text = pLoc
                    FASend.sendFA("loc_browse", "loc_not_found", "No location from providers")
                }
            }
        }
    }

    /**
     * Takes the first fix only: it hands it on and removes its own updates. dialog, timer1 and
     * client must be non-null by the time updates arrive, or the !! calls throw.
     */
    private var mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
            for (location in result.locations) {
                if (Global.pDEBUG) {
                    Log.d(TAG, "In New getLocation listenerFused : Location Changed : " + location.longitude + " " + location.longitude)
                }
                // The location text is refreshed only while the dialog is still on screen.
                if (dialog!!.isShowing) {
                    getLocText(location.latitude, location.longitude)
                }
                // Cancelling the timer stops its pending task from running after a fix has already
                // been delivered.
                timer1!!.cancel()
                locationResult.gotLocation(location)
                // Only a single fix is needed
                client!!.removeLocationUpdates(this)
            }
        }
    }

    /**
     * Each read calls getInstance again rather than caching the result in this activity.
     */
    val billingClientLifecycle: BillingClientLifecycle
        get() = BillingClientLifecycle.getInstance(this)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (Global.pDEBUG) {
            Log.d(TAG, "In mInf : $menu : ${Global.PADS}")
        }
        val inflater = menuInflater
        if (!Global.PADS) {
            inflater.inflate(Common.ROPTIONS_MENU_NA, menu)
        } else {
            inflater.inflate(Common.ROPTIONS_MENU_A, menu)
        }
        return true
    }


    public override fun onCreate(savedInstanceState: Bundle?) {

        // adView is assigned here before super.onCreate, so onPause, onResume and onDestroy can
        // read the lateinit field without throwing.
        adMobInit()

        super.onCreate(savedInstanceState)

    }

    // Uses the flags overload on API 33 and later
    fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo {
        val packageInfo: PackageInfo
        if (Build.VERSION.SDK_INT >= 33) {
            packageInfo = getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            packageInfo = getPackageInfo(packageName, flags)
        }
        return packageInfo
    }


    fun adMobInit() {
        if (Global.pDEBUG) {
            Log.d(TAG, "loadAd base OnCreate : ${Global.PADS} : ${this::adView.isInitialized}")
        }
        MobileAds.initialize(this)
        // Repeated calls keep the first AdView and its size rather than building a new one.
        if (!this::adView.isInitialized) {
            this.adView = AdView(context)

            this.adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            if (Global.pDEBUG) {
                Log.d(TAG, "In loadAd base -  NOT INITIALIZED")
            }

            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            // Anchored adaptive banner width in dp
            var adWidth = (outMetrics.widthPixels / density).toInt()
            // From API 30 the width comes from the window bounds, which follow the app window
            // (such as split screen) rather than the whole display.
            if (Build.VERSION.SDK_INT >= 30) {
                val windowMetrics = windowManager.currentWindowMetrics
                val bounds = windowMetrics.bounds

                val displayMetrics = resources.displayMetrics
                val adp = displayMetrics.density

                val width = (bounds.width() / adp)
                adWidth = width.toInt()
            }
            adView.adSize =  AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth)
            if (Global.pDEBUG) {
                Log.d(TAG, "adMS loadAd base adWidth : ${Global.PADS} : $adWidth : ${adView.adSize}")
            }
        }
    }


    /**
     * The menu is cleared and re-inflated on every prepare, so it switches between the ads and
     * no-ads layouts when Global.PADS changes.
     */
    override fun onPrepareOptionsMenu(menu: Menu) : Boolean {
        menu.clear()
        if (Global.pDEBUG) {
            Log.d(TAG, "In mInf prepOpt : $menu : ${Global.PADS}")
        }
        val inflater = menuInflater
        if(!Global.PADS) {
            inflater.inflate(Common.ROPTIONS_MENU_NA, menu)
        }  else {
            inflater.inflate(Common.ROPTIONS_MENU_A, menu)
        }
        setMenuFColor(menu)
        return super.onPrepareOptionsMenu(menu)
    }


    fun setMenuFColor(menu: Menu) {
            // Only API 28 and later get every item title rewritten as a white span covering its
            // full length.
            if (Build.VERSION.SDK_INT > 27) {
                val size = menu.size()
                for (i in 0 until size) {
                    val menuItem = menu.getItem(i)
                    val s = menuItem.title.toString()
                    val spannableString = SpannableString(s)
                    spannableString.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    menuItem.title = spannableString
                    if (Global.pDEBUG) {
                        Log.d(TAG, "In mFC prepOpt items : ${menuItem.title} : ")
                    }
                }
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (Global.pDEBUG) {
            Log.d(TAG, "In MenuSelected")
        }
        when (item.itemId) {
            Common.RID_SEARCH -> {
                FASend.sendFA("ui_action", "search_action", "MENU_SEARCH")
                onSearchRequested()
                return true
            }
            Common.RID_INFO -> {
                val aInfoI = Intent(this, Info::class.java)
                startActivity(aInfoI)
                return true
            }
            Common.RID_SETTINGS -> {
                val aSetI = Intent(this, Settings::class.java)
                startActivity(aSetI)
                return true

            }
            Common.RID_FILTERS -> {
                val aFilI = Intent(this, Filters::class.java)
                startActivity(aFilI)
                return true
            }
            Common.RID_GONOADS -> {

                // Without a billing view model the purchase is not started and false leaves the
                // item unhandled.
                if (this::billingViewModel.isInitialized) {
                    // Records that the no-ads purchase was started from the menu.
                    bnaCALLER = "Menu"
                    billingViewModel.buyNOAds(Global.PNOADSP)
                    return true
                } else {
                    return false
                }
            }
            else -> return false
        }
    }

    public override fun onStart() {
        super.onStart()
        if(actionBar != null) {
            actionBar!!.setBackgroundDrawable(null)
            actionBar!!.setDisplayShowHomeEnabled(false)
        }
    }

    public override fun onStop() {

        super.onStop()
    }

    override fun onDestroy() {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onDestroy")
        }
        if (adView != null) {
            adView!!.destroy()
            if (Global.pDEBUG) {
                Log.d(TAG, "In onDestroy - destroying AdView")
            }
        }
        super.onDestroy()
    }

    public override fun onPause() {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onPause")
        }
        if (dialog != null) {
            if (dialog!!.isShowing) {
                try {
                    if (Global.pDEBUG) {
                        Log.d(TAG, "In onPause dismissing dialog")
                    }
                    dialog!!.dismiss()
                } catch (iae: java.lang.IllegalArgumentException) {
                }

           }
        }
        // WebView.pauseTimers() is global for the process, so this throwaway instance pauses
        // layout, parsing and JavaScript timers for every WebView, including the one inside the
        // AdView.
        val thisWV = android.webkit.WebView(this);
        thisWV.pauseTimers()
        if(adView != null) {
            if (Global.pDEBUG) {
                Log.d(TAG, "onPause - Ad - pausing adView")
            }
            adView!!.pause()
        }
        super.onPause()
    }

    public override fun onResume() {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onResume (Billing) ${Global.PADSC}")
        }
        // When Global.PADSC is set, the menu is rebuilt and the banner is paused and hidden.
        if (Global.PADSC) {
            invalidateOptionsMenu()
            val thisWV = android.webkit.WebView(this);
            thisWV.pauseTimers()
            if (adView != null) {
                if (Global.pDEBUG) {
                    Log.d(TAG, "onResume (Billing) - Ad - resuming adView")
                }
                adView!!.pause()
                adView!!.visibility = View.GONE
            }
        }
        super.onResume()
    }


    override fun onSearchRequested(): Boolean {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onSearchRequested showResults : ${Common.WLIST.size}")
        }
        // Every search resets the type filter to "All" before the search UI opens.
        Common.PTypeF = "All"
        super.onSearchRequested()

        return true
    }

    /**
     * These fields are shared by every BaseActivity instance in the process.
     */
    companion object {
        lateinit var BActivity: Activity
        const val TAG = "BaseActivity"
        private var baPROCIMP = 0
        private var densityDpi = 0
        lateinit var mBackupManager: BackupManager
        private var tdialog: AlertDialog? = null
        private var lastAZR = "NONE"
        @JvmField
        var bnaCALLER: String = "Menu"
    }

}// end of BaseActivity

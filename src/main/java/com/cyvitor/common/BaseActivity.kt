/*
 * Base screen for an app that browses and searches a local word database, filtered by type,
 * properties and the user's region and season. Launch work in onCreateMain reads settings and the
 * installer, turns ads and billing on or off, loads the word list, and then shows the splash, a
 * search result list, or a word screen for a tapped suggestion. The browse-by-location path runs
 * from the second splash button through the permission and settings checks to showMain(true), then
 * a fused or legacy location helper, then getLocText on a worker thread, then showResults.
 * showResults asks getWordMatches to build and run the query and hands the rows to
 * WordListAdapter. Most shared state (ad flags, filters, buttC, reg, WLIST) lives in the global
 * Common and Global objects rather than in fields. onCreateMain must run before onResumeMain and
 * the location helpers, because it creates the IAP manager, the billing view model and the fused
 * client they dereference.
 */
package com.cyvitor.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.SearchManager
import android.app.backup.BackupManager
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.BaseColumns
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SimpleSQLiteQuery
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.RequestId
import com.amazon.iap.IapManager
import com.amazon.iap.IapPurchasingListener
import com.amazon.iap.MySku
import com.android.billingclient.api.BillingFlowParams
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.SettingsClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.mopub.mobileads.MoPubView
import com.sbstrm.appirater.Appirater_Multi_Market
import global.Common
import global.Common.PCACount
import global.Common.PCLIST
import global.Common.PPUB_IDS
import global.Common.RID_ADMOBC
import global.Common.RID_BUTTON1
import global.Common.RID_BUTTON2
import global.Common.RID_BUTTON3
import global.Common.RID_IMAGEVIEW1
import global.Common.RID_LIST
import global.Common.RID_SPLIMGATR
import global.Common.RLAYOUT_SPLASH
import global.Common.RPL_SR
import global.Common.WLIST
import global.Common.buttC
import global.Common.isTablet
import global.Common.PCM
import global.Common.pCONSUME
import global.Common.pCtry
import global.Common.pDr
import global.Common.pFL
import global.Common.pGOOGBOK
import global.Common.pGPStatus
import global.Common.pINSTALLER
import global.Common.pQuery
import global.Common.pSrch
import global.Common.pTL
import global.Common.pTypeF
import global.Common.pexcR
import global.Common.rID_CB1
import global.Common.rID_TEXT
import global.Common.rLAYOUT_MAIN_ADS
import global.Common.rLAYOUT_MAIN_BOE
import global.Common.rLAYOUT_MAIN_SEARCH
import global.Common.reg
import global.Global
import global.Global.pADMOB_GET_CONSENT
import global.Global.pADMOB_PS_ADS
import global.Global.pAppI1
import global.Global.pADS
import global.Global.pADS_SP
import global.Global.pAD_NETWORK
import global.Global.pAMZT
import global.Global.pAMZ_ONCE
import global.Global.pAppS3
import global.Global.pAppS5
import global.Global.pDEBUG
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlinx.coroutines.runBlocking

/**
 * Open base activity that other screens extend. It implements the fused LocationListener (its
 * onLocationChanged is empty; fixes arrive through mLocationCallback), the permission-result
 * callback and DefaultLifecycleObserver.
 */
@Suppress("FunctionName")
open class BaseActivity : AppCompatActivity(), LocationListener, ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {

    /**
     * Callback that the location helpers call once, with a fix or with null after their 20 second
     * fallback finds nothing.
     */
    abstract inner class LocationResult {
        abstract fun gotLocation(location: Location?)
    }

    /**
     * Built on the first loadAd call that has ads enabled and then reused by every later call. A
     * consent change after that first build does not change the request.
     */
    lateinit var adReq: AdRequest
    /**
     * Created once by adMobInit and then moved between layouts by loadAd. The pause, resume and
     * destroy hooks all act on this one view.
     */
    lateinit var adView: AdView
    /**
     * Only assigned in the non-Amazon branch of onCreateMain. The menu handler checks
     * isInitialized before using it.
     */
    lateinit var billingViewModel: BillingViewModel
    private var cSpinner: Spinner? = null
    /**
     * Only read as the loop count in the end_upgrade analytics event.
     */
    private var cl = 0
    /**
     * Fused provider client set in onCreateMain. The fused helper and mLocationCallback
     * dereference it with !!, so both need onCreateMain to have run first.
     */
    private var client: FusedLocationProviderClient? = null
    /**
     * The "Finding your location..." progress dialog from showMain. Location callbacks call
     * getLocText only while it is showing, which stops a second fix from starting a second lookup.
     */
    @JvmField
    var dialog: AlertDialog? = null
    private var form: ConsentForm? = null
    private var iapManager: IapManager? = null
    /**
     * Version string saved in preferences at the last launch, or "0" if none was stored. Comparing
     * it with thisVer picks out first-install and upgrade launches.
     */
    private var lastVer: String? = null
    private var mCheckBox: CheckBox? = null
    private var mGoogleApiClient: GoogleSignInClient? = null
    private var mListView: RecyclerView? = null
    private var mLocationRequest: LocationRequest? = null
    private var mSpinner: Spinner? = null
    var mTextView: TextView? = null
    private var mTextViewF: TextView? = null
    /**
     * Only logged; nothing in this class sets it.
     */
    private var pGPConn = false
    /**
     * Installed versionName. It stays equal to lastVer if the package lookup fails, so a failed
     * lookup never looks like an upgrade.
     */
    private var thisVer: String? = null
    /**
     * Fallback timer for the fused path. The first delivered fix cancels it so GetLastLocation
     * does not report a second time.
     */
    var timer1: Timer? = null
    /**
     * Set when findPC supplied the location instead of the device geocoder. Outside BOE it adds a
     * toast warning that the result may be less exact.
     */
    private var usedMan = false
    /**
     * Area name passed into every showResults and getWordMatches call. getLocText fills it from
     * PCLIST or findPC; in BOE it is replaced by the geocoder's country name.
     */
    var county = "N/A"
    /**
     * Header text for location browsing. "N/A" means no location browse has run yet. showResults
     * picks its header by testing for "N/A", then for the word "ALL" (a fallback message), and
     * otherwise appends the result count.
     */
    private var pLoc = "N/A"

    /**
     * Default callback handed to the location helpers. A real fix needs no work here because the
     * helpers already called getLocText while the dialog showed, so this only dismisses the dialog
     * and handles the null case.
     */
    var locationResult: LocationResult = object : LocationResult() {
        override fun gotLocation(location: Location?) {
            if (Global.pDEBUG) {
                Log.d(TAG, "Entered gotLocation : $location")
            }
            // Any exception from dismiss is swallowed so a dialog whose window has gone cannot
            // crash the callback.
            if (dialog != null) {
                if (dialog!!.isShowing) {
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
                    // Posted to the UI thread because the legacy timer fallback calls gotLocation
                    // from its own timer thread.
                    showResults("*", Common.pTypeF, Common.pexcR, county, false)
                    pLoc = "Browse Location - No location found, showing ALL "
                    mTextView!!.text = pLoc
                    FASend.sendFA("loc_browse", "loc_not_found", "No location from providers")
                }
            }
        }
    }

    /**
     * Fused updates arrive here on the main looper, as requested in startLocationUpdates. Every
     * location in the batch is handled, but after the first one getLocText has dismissed the
     * dialog, so later entries only cancel the timer and report again.
     */
    private var mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
            for (location in result.locations) {
                if (Global.pDEBUG) {
                    Log.d(TAG, "In New getLocation listenerFused : Location Changed : " + location.longitude + " " + location.longitude)
                }
                // dialog is dereferenced with !!, so this callback relies on showMain having
                // created the progress dialog before updates were requested.
                if (dialog!!.isShowing) {
                    getLocText(location.latitude, location.longitude)
                }
                // Cancelling stops GetLastLocation from running 20 seconds later and reporting a
                // second location.
                timer1!!.cancel()
                locationResult.gotLocation(location)
                // Only a single fix is needed
                client!!.removeLocationUpdates(this)
            }
        }
    }

    /**
     * Fetched through getInstance on each access. onCreateMain registers it as a lifecycle
     * observer, and the buyEvent observer launches billing flows through it.
     */
    val billingClientLifecycle: BillingClientLifecycle
        get() = BillingClientLifecycle.getInstance(this)

    /**
     * The menu resource depends on Global.pADS: one menu while ads are off and another while ads
     * are on.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (Global.pDEBUG) {
            Log.d(TAG, "In mInf : $menu : ${Global.pADS}")
        }
        val inflater = menuInflater
        if (!Global.pADS) {
            inflater.inflate(Common.ROPTIONS_MENU_NA, menu)
        } else {
            inflater.inflate(Common.ROPTIONS_MENU_A, menu)
        }
        return true
    }


    /**
     * adMobInit runs before super.onCreate, so the banner view exists before any subclass onCreate
     * code that follows this call uses it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {

        adMobInit()

        super<AppCompatActivity>.onCreate(savedInstanceState)

    }

    // Uses the flags overload on API 33 and later
    fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo {
        // Both branches throw PackageManager.NameNotFoundException for an unknown package instead
        // of returning null. The version lookup in onCreateMain catches that exception.
        val packageInfo: PackageInfo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfo = getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            packageInfo = getPackageInfo(packageName, flags)
        }
        return packageInfo
    }


    /**
     * Calls MobileAds.initialize on every call, but builds the AdView only once, so later calls
     * keep the existing view and its size.
     */
    fun adMobInit() {
        if (Global.pDEBUG) {
            Log.d(TAG, "loadAd base OnCreate : ${Global.pADS} : ${this::adView.isInitialized}")
        }
        MobileAds.initialize(this)
        if (!this::adView.isInitialized) {
            this.adView = AdView(context)

            this.adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            if (Global.pDEBUG) {
                Log.d(TAG, "In loadAd base -  NOT INITIALIZED")
            }

            // Pre-API 30 width: pixels divided by density give dp, e.g. 1080 px at density 2.625
            // gives 411 dp, the width passed to the adaptive banner size.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            // Anchored adaptive banner width in dp
            var adWidth = (outMetrics.widthPixels / density).toInt()
            // On API 30 and later the width comes from the current window bounds, which follow
            // split-screen and multi-window sizes. For example, a 1080 px window at density 2.75
            // gives 392 dp after truncation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                val bounds = windowMetrics.bounds

                val displayMetrics = resources.displayMetrics
                val adp = displayMetrics.density

                val width = (bounds.width() / adp)
                adWidth = width.toInt()
            }
            // The SDK chooses the banner height for this width in the current orientation. A
            // rotation after this point does not resize the banner, because adMobInit never
            // rebuilds an existing view.
            adView.adSize =  AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth)
            if (Global.pDEBUG) {
                Log.d(TAG, "adMS loadAd base adWidth : ${Global.pADS} : $adWidth : ${adView.adSize}")
            }
        }
    }


    /**
     * Clears and re-inflates on every prepare. This lets invalidateOptionsMenu swap the ad and
     * no-ad menus after pADS changes, for example after a purchase.
     */
    override fun onPrepareOptionsMenu(menu: Menu) : Boolean {
        menu.clear()
        if (Global.pDEBUG) {
            Log.d(TAG, "In mInf prepOpt : $menu : ${Global.pADS}")
        }
        val inflater = menuInflater
        if(!Global.pADS) {
            inflater.inflate(Common.ROPTIONS_MENU_NA, menu)
        }  else {
            inflater.inflate(Common.ROPTIONS_MENU_A, menu)
        }
        // Colours the fresh items each time, because re-inflation discards the spans set on the
        // previous pass.
        setMenuFColor(menu)
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Acts only above API 27; older versions keep the theme's title colour.
     */
    fun setMenuFColor(menu: Menu) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                val size = menu.size()
                for (i in 0 until size) {
                    val menuItem = menu.getItem(i)
                    val s = menuItem.title.toString()
                    val spannableString = SpannableString(s)
                    // One white span covers each whole title, from index 0 to its length.
                    spannableString.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    menuItem.title = spannableString
                    if (Global.pDEBUG) {
                        Log.d(TAG, "In mFC prepOpt items : ${menuItem.title} : ")
                    }
                }
            }
    }

    /**
     * Returns true for every item it handles. An unknown id returns false so the framework or a
     * subclass can handle it.
     */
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

                // billingViewModel is only created outside the Amazon environment. There the
                // no-ads item returns false and does nothing.
                if (this::billingViewModel.isInitialized) {
                    // Records that the purchase started from the menu; the consent form's ad-free
                    // path sets a different caller tag.
                    bnaCALLER = "Menu"
                    billingViewModel.buyNOAds(Global.pNOADSP)
                    return true
                } else {
                    return false
                }
            }
            else -> return false
        }
    }

    /**
     * Removes the background and home icon only when the platform action bar exists; nothing is
     * done when it is null.
     */
    public override fun onStart() {
        super<AppCompatActivity>.onStart()
        if(actionBar != null) {
            actionBar!!.setBackgroundDrawable(null)
            actionBar!!.setDisplayShowHomeEnabled(false)
        }
    }

    public override fun onStop() {

        super<AppCompatActivity>.onStop()
    }

    override fun onDestroy() {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onDestroy")
        }
        // Destroys the banner before the activity tears down its views.
        if (adView != null) {
            adView.destroy()
            if (Global.pDEBUG) {
                Log.d(TAG, "In onDestroy - destroying AdView")
            }
        }
        super<AppCompatActivity>.onDestroy()
    }

    /**
     * Pauses the banner and every WebView timer while the screen is hidden; onResume undoes this.
     */
    public override fun onPause() {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onPause")
        }
        // Dismissing a dialog whose window is already gone can throw IllegalArgumentException,
        // which is ignored here.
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
        // WebView.pauseTimers acts on all WebViews in the process, so a throwaway instance is
        // enough. It is destroyed straight away.
        val thisWV = android.webkit.WebView(this);
        thisWV.pauseTimers()
        thisWV.destroy()
        if(adView != null) {
            if (Global.pDEBUG) {
                Log.d(TAG, "onPause - Ad - pausing adView")
            }
            adView.pause()
        }
        super<AppCompatActivity>.onPause()
    }

    public override fun onResume() {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onResume (Billing) ${Global.pADSC}")
        }
        // When Global.PADSC is set, the menu is rebuilt and the banner is paused and hidden.
        // Otherwise the timers and the banner that onPause paused resume.
        if (Global.pADSC) {
            invalidateOptionsMenu()
            val thisWV = android.webkit.WebView(this);
            thisWV.pauseTimers()
            thisWV.destroy()
            if (adView != null) {
                if (Global.pDEBUG) {
                    Log.d(TAG, "onResume (Billing) - Ad - resuming adView")
                }
                adView.pause()
                adView.visibility = View.GONE
            }
        } else {
            val thisWV = android.webkit.WebView(this);
            thisWV.resumeTimers()
            thisWV.destroy()
            // Resumes the banner only while ads are on. adView is already initialised here because
            // onCreate called adMobInit.
            if (Global.pADS) adView.resume()
        }
        super<AppCompatActivity>.onResume()
    }


    /**
     * Resets the type filter to "All" before the search UI opens, so a search is not limited by
     * the family spinner. It always reports the request as handled.
     */
    override fun onSearchRequested(): Boolean {
        if (Global.pDEBUG) {
            Log.d(TAG, "In onSearchRequested showResults : ${Common.WLIST.size}")
        }
        Common.pTypeF = "All"
        super.onSearchRequested()

        return true
    }

    /**
     * Launch sequence that subclasses call from onCreate: preferences and version bookkeeping, ads
     * and billing set-up, a blocking word-list load, then the screen chosen from the launching
     * intent. The order matters: pINSTALLER must be set before isAmazonEnv is asked, and client
     * must exist before any location browse.
     */
    fun onCreateMain()
    {
        // PREFS_NAME is built from Global.pAppS5 when the activity is constructed, so pAppS5 has
        // to be set before this class is instantiated.
        val settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (pDEBUG) Log.d("BaseActivity", "BOUGHT now Settings : " + settings.all + " |")
        // A missing CM key counts as true.
        PCM = settings.getBoolean("CM", true)
        // Launch counter: it is read, incremented and written back, so the third launch stores 3.
        // The consent callbacks log this value.
        pTL = settings.getInt("TL", 0)
        pTL++
        settings.edit().putInt("TL", pTL).apply()
        // Asks Android to schedule a backup of the preferences, so the counters and the bought
        // flag can come back after a reinstall. The same call follows each later write of the
        // bought or version keys.
        val bm = BackupManager(this)
        bm.dataChanged()

        if (pDEBUG)
            Log.d("BaseActivity", "GA_OK = " + settings.getBoolean("GA_OK", true))
        // A missing GA_OK key counts as consent, so analytics stay on unless the user has stored
        // false.
        if (!settings.getBoolean("GA_OK", true))
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false)
        else
        {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
            if (!pAppS5.equals("BOE", ignoreCase = true))
            {
                val date = SimpleDateFormat("dd/MM/yyyy", Locale.UK)
                var expiryDate: Date? = null
                try
                {
                    expiryDate = date.parse("31/10/2019")
                } catch (e: ParseException)
                {
                    e.printStackTrace()
                }

                val today = Date()
                today.after(expiryDate)
            }

        }

        // The key is "<app>_VER"; the default "0" marks a first install in the checks below.
        lastVer = settings.getString(pAppS5 + "_VER", "0")
        thisVer = lastVer

        val packageName = this.packageName
        var info: PackageInfo? = null
        try
        {
            // On success thisVer becomes the installed versionName; on failure it keeps lastVer
            // and info stays null.
            val pInfo = packageManager.getPackageInfoCompat(packageName, 0)
            info = pInfo
            thisVer = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException)
        {
            e.printStackTrace()
        }

        // A stored version containing "D" switches debug logging and the consume flag on for this
        // process.
        if (lastVer != null && lastVer!!.contains("D"))
        {
            pDEBUG = true
            pCONSUME = true
        }
        if (pDEBUG) Log.d(
                "BaseActivity",
                "LastVer = " + lastVer + " ; " + "thisVer = " + thisVer + " ; " + (info?.applicationInfo?.theme ?: 0)
        )

        // On a BOE version change where the stored version was exactly "1.0.0", the bought flag is
        // written as true. Every such user is then treated as having bought.
        if (pAppS5.equals("BOE", ignoreCase = true) && !lastVer.equals(
                                        thisVer,
                                        ignoreCase = true
                                )
        )
        {
            if (pDEBUG)
                Log.d("BaseActivity", "BOE BOUGHT Install/Upgrade :  : " + lastVer + " : " + thisVer)
            if (lastVer.equals("1.0.0", ignoreCase = true))
            {
                FASend.sendFA("upgrade_event", "boe_upgrade", "1.0.0 upgrade - had bought")
                settings.edit().putBoolean(pAppS5 + "_BOUGHT", true).apply()
                bm.dataChanged()
            }
        }

        // A stored BOE purchase turns ads off before any banner is loaded.
        if (pAppS5.equals("BOE", ignoreCase = true) && settings.getBoolean(
                        pAppS5 + "_BOUGHT",
                        false
                )
        )
        {
            if (pDEBUG)
                Log.d("BaseActivity", "BOE BOUGHT !!  :  : " + lastVer + " : " + thisVer)
            FASend.sendFA("inapp_billing", "boe_bought", "User had bought")
            pADS = false
        }

        // The splash image is decoded once per process; clearing pFL stops later launches from
        // loading it again.
        if (pFL)
        {
            if (pDEBUG) Log.d("BaseActivity", "Loading pDr")
            pDr = loadAssetImage(pAppS3)

            pFL = false
        }

        // Static handle to the current instance; the fused client below is built from it.
        BActivity = this

        densityDpi = resources.displayMetrics.densityDpi
        if (pDEBUG) Log.d("BaseActivity", "Setting adMS to B")
        val appc = applicationContext

        // Uses the smallest-width test, so phones stay phones in landscape.
        isTablet = isTabletDeviceN(applicationContext)
        if (pDEBUG)
            Log.d(
                    "BaseActivity",
                    "Density DPI = "
                            + densityDpi + " : isTablet = " + isTablet + " : " + appc.resources.configuration.smallestScreenWidthDp
            )

        if (packageManager.getPackageInfoCompat(this.packageName, 0) == null)
            if (pDEBUG)
            {
                pINSTALLER = "DEBUG"
            } else
            {
                pINSTALLER = "Not Set"
            }
        else
        {
            // Installer resolution: a fixed store package name when pAMZT is set; otherwise the
            // install source on API 30+ (which can be null) or the older installer call. Any
            // exception stores "--". isAmazonEnv reads this value, so it must be set before that
            // check.
            if (pAMZT)
                pINSTALLER = "com.amazon.venezia"
            else
                try
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    {
                        val sourceInfo =
                                packageManager.getInstallSourceInfo(applicationContext.packageName)
                        pINSTALLER = sourceInfo.installingPackageName
                    } else
                    {
                        pINSTALLER =
                                packageManager.getInstallerPackageName(this.packageName).toString()
                    }
                } catch (e: Exception)
                {
                    pINSTALLER = "--"
                    e.printStackTrace()
                }
        }

        if (pDEBUG) Log.i("BaseActivity", "pINSTALLER = $pINSTALLER")

        // Blocks the main thread until the word list has loaded; the elapsed time is logged in
        // seconds.
        val dbGetData = DbGetData()
        dbGetData.setContext(this)

        val startTime = System.currentTimeMillis()

        runBlocking { dbGetData.loadWordList() }

        val stopTime = System.currentTimeMillis()
        val elapsedTime : Long = (stopTime) - startTime

        if (pDEBUG) Log.d(
                "BaseActivity",
                "WLIST : " + WLIST.size + " : " + TimeUnit.MILLISECONDS.toSeconds(elapsedTime).toDouble()
        )

        // Lets the rating prompt library count this launch; the listener overrides nothing.
        val ratingButtonListener = object : Appirater_Multi_Market.RatingButtonListener {}
        Appirater_Multi_Market.appLaunched(this, ratingButtonListener)

        // In a store environment other than Amazon, pADS is set here again from the _BOUGHT flag
        // of the bought check above. In the Amazon environment with pAMZ_ONCE already
        // true, neither branch runs.
        if (isAmazonEnv() && !pAMZ_ONCE)
        {
            // The Amazon branch runs only while pAMZ_ONCE is false. Ads start off and stay off
            // until setNoAds reports the purchase state. The Play Services result here is only
            // logged.
            val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
            val resultCode: Int = apiAvailability.isGooglePlayServicesAvailable(this)
            if (pDEBUG) Log.i("BaseActivity", "On Create calling Am In App Listener "+pINSTALLER+" : "+resultCode)
            // onResumeMain calls iapManager!!.activate() under the same condition, so this branch
            // must have run first in the Amazon environment.
            iapManager = IapManager(this)
            val purchasingListener: IapPurchasingListener = IapPurchasingListener(iapManager!!)
            if (pDEBUG) {
                Log.d("BaseActivity", "onCreate: registering PurchasingListener")
            }
            pADS = false
            PurchasingService.registerListener(applicationContext, purchasingListener)
        }
        else if (!isAmazonEnv())
        {
            // Marks the store environment as settled. Both ad sections in loadAd need pAMZ_ONCE
            // true before a banner is shown.
            pAMZ_ONCE = true
            pADS = !settings.getBoolean(pAppS5 + "_BOUGHT", false)

            // The activity is itself a LifecycleOwner, so lifecycleOwner returns it at once, and
            // billing follows this activity's lifecycle.
            this.lifecycleOwner()?.lifecycle?.addObserver(billingClientLifecycle)
            // The view model is scoped to this activity. A non-null BillingFlowParams on buyEvent
            // launches the Play purchase screen.
            billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
            val buyEvent = billingViewModel.buyEvent
            val buyEventObserver: Observer<BillingFlowParams?> = Observer { params ->
                if (params != null) {
                    // launch the Play Billing flow
                    billingClientLifecycle.launchBillingFlow(this, params)
                }
            }
            buyEvent.observe(this, buyEventObserver)


            // The sign-in client is built only once and only when Play Services reported SUCCESS.
            // pGPStatus is refreshed in onResumeMain.
            if (pGPStatus == ConnectionResult.SUCCESS && mGoogleApiClient == null)
            {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()

                mGoogleApiClient = GoogleSignIn.getClient(this@BaseActivity, gso)
            }

        }


        // BActivity was set to this above, so the !! cannot fail here.
        client = LocationServices.getFusedLocationProviderClient(BActivity!!)


        // First-run or upgrade test: a missing or true "_FT" flag, a version change, or a stored
        // "0". For example, stored "2.1" with "2.2" installed passes, shows the splash and then
        // stores "2.2".
        if (settings.getBoolean(pAppS5 + "_FT", true) || !lastVer.equals(
                        thisVer,
                        ignoreCase = true
                ) || lastVer.equals("0", ignoreCase = true)
        )
        {
            if (pAppS5.equals("BOE", ignoreCase = true))
            {
                // Reports whether a BOE purchase survived the reinstall. With none, it explicitly
                // writes false so the key exists.
                val had_bought = settings.getBoolean(pAppS5 + "_BOUGHT", false)
                FASend.sendFA(
                        "inapp_billing",
                        "boe_bought",
                        "Install - " + had_bought + " : " + settings.all
                )
                if (pDEBUG)
                    Log.d(
                            "BaseActivity", "BOE BOUGHT App is loading First time : " + had_bought + " : " + lastVer + " : " + thisVer + " : " + settings.all + "|"
                    )
                if (!had_bought)
                {
                    settings.edit().putBoolean(pAppS5 + "_BOUGHT", false).apply()
                    bm.dataChanged()

                } else FASend.sendFA("inapp_billing", "boe_bought", "reinstall - had bought")
            }
            if (pDEBUG)
                Log.d(
                        "BaseActivity", "App loading First time : " + lastVer + " : " + thisVer + " : " + settings.getBoolean(
                        pAppS5 + "_FT",
                        true
                )
                )
            // A stored "0" counts as a fresh install; anything else is reported as an upgrade from
            // lastVer.
            if (lastVer.equals("0", ignoreCase = true))
                FASend.sendFA("first_load", "start_db_load", "DB Load Started")
            else
                FASend.sendFA(
                        "upgrade_event",
                        "start_upgrade",
                        "Upgrade to $thisVer from $lastVer"
                )

            // The splash is shown before the new version is stored, so a crash here repeats the
            // first-run path on the next launch.
            this.showSplash()
            if (!lastVer.equals("0", ignoreCase = true))
                FASend.sendFA(
                        "upgrade_event",
                        "end_upgrade",
                        "Upgrade to $thisVer from $lastVer ended, loop count = "
                                + cl
                )

            if (pDEBUG)
                Log.d(
                        "BaseActivity",
                        "Before PutVer  = " + settings.getString(
                                pAppS5 + "_VER",
                                "0"
                        ) + " :" + thisVer
                )
            // Two separate apply calls. "_FT" becomes false and the installed version is stored,
            // so the next launch with the same version skips this block.
            settings.edit().putBoolean(pAppS5 + "_FT", false).apply()
            settings.edit().putString(pAppS5 + "_VER", thisVer).apply()
            // On a first install analytics consent is written as true and collection is switched
            // on, whatever GA_OK held before.
            if (lastVer.equals("0", ignoreCase = true))
            {
                if (pDEBUG) Log.d("BaseActivity", "Setting GA Opt out to false as first load")
                settings.edit().putBoolean("GA_OK", true).apply()
                FirebaseAnalytics.getInstance(this)
                        .setAnalyticsCollectionEnabled(true)
            }
            bm.dataChanged()
            if (pDEBUG)
                Log.d("BaseActivity", "After PutVer  = " + settings.getString(pAppS5 + "_VER", "0"))
        }

        if (pDEBUG) Log.d("BaseActivity", "Package Installer = $pINSTALLER")
        FASend.sendFA("inapp_billing", "app_installer", pINSTALLER)
        // Default content view; the search branch and showSplash replace it.
        if (pAppS5.equals("BOE", ignoreCase = true))
            setContentView(rLAYOUT_MAIN_BOE)
        else
            setContentView(rLAYOUT_MAIN_ADS)

        val intent = getIntent()
        if (pDEBUG) Log.d("BaseActivity", "Intent now : " + intent.action)
        // A tapped search suggestion: the word comes from the data URI's last path segment.
        // Matches are loaded with the current filters and county, WordActivity opens with the same
        // data, and this activity finishes.
        if (intent.action == Intent.ACTION_VIEW)
        {
            val wordIntent = Intent(this, WordActivity::class.java)
            wordIntent.data = getIntent().data
            val data = getIntent().data
            if (pDEBUG) Log.d("BaseActivity", "SEARCH SUGGEST STATE : dbReady = "
                            + ", Query = " + getIntent().action
                            + " : " + getIntent().extras + " : "
                            + getIntent().data + " : "
                            + data?.lastPathSegment)
            if (data != null)
            {
                val query = data.lastPathSegment

                if (query != null)
                    getWordMatches(
                            buttC, query, pTypeF, Common.pexcR,
                            Filters.fltStrH, "%" + Filters.fltStrC + "%",
                            Filters.fltStrS, Filters.fltStrMH, county, true
                    )
            }
            // Starts even when the URI has no path segment, in which case no matches were loaded.
            startActivity(wordIntent)
            finish()
        }
        else if (Intent.ACTION_SEARCH == intent.action)
        {
            // adMobInit creates the banner only if it does not exist yet; otherwise it only
            // repeats MobileAds.initialize.
            adMobInit()
            // While pSrch is false, results are drawn on the current layout; otherwise the
            // dedicated search layout is loaded first.
            if (!pSrch)
            {
                val query = getIntent().getStringExtra(SearchManager.QUERY)
                if (pDEBUG)
                    Log.d("BaseActivity", "SEARCH STATE : dbReady = " + ", Query = " + query)
                if (query != null)
                    showResults(query, pTypeF, Common.pexcR, county, true)
            } else
            {
                setContentView(rLAYOUT_MAIN_SEARCH)
                pQuery = intent.getStringExtra(SearchManager.QUERY)
                if (pDEBUG) Log.d("BaseActivity", "pQuery is |$pQuery|")
                // ACT_ONCE records which feature the user opened first. Only the first one is
                // reported, because the value stops being "N".
                if (settings.getString("ACT_ONCE", "N").equals("N", ignoreCase = true))
                {
                    settings.edit().putString("ACT_ONCE", "SEARCH").apply()
                    FASend.sendFA("ui_action", "first_activity", "DB FA - SEARCH GENERAL")
                }
                FASend.sendFA("ui_action", "search_action", pQuery)
                mTextView = findViewById(rID_TEXT)

                mCheckBox = findViewById(rID_CB1)
                // Each new search starts with the checkbox cleared and pexcR "N". Ticking it sets
                // "Y", and either change reruns the same query.
                if (mCheckBox != null) mCheckBox!!.isChecked = false
                Common.pexcR = "N"
                if (mCheckBox != null) mCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
                    if (pDEBUG) Log.d("BaseActivity", "isChecked = $isChecked")
                    if (isChecked)
                        Common.pexcR = "Y"
                    else
                        Common.pexcR = "N"
                    if (pDEBUG) Log.d("BaseActivity", "Q sel = " + Common.pexcR)
                    showResults(pQuery, pTypeF, Common.pexcR, county, true)
                }

                /*
                * Hide the checkbox */
                if (pAppS5.equals("BOE", ignoreCase = true))
                {
                    // BOE hides the checkbox; getWordMatches forces excR to "N" for BOE anyway.
                    if (mCheckBox != null) mCheckBox!!.visibility = View.GONE
                }

                // The banner goes into admobLayoutm only when the ad network code is "A".
                if (pADS)
                {
                    val adContainer =
                            findViewById<LinearLayout>(R.id.admobLayoutm)

                    if (pAD_NETWORK == "A")
                        loadAd(adContainer!!)
                }




                if (pADS && pADS_SP)
                {
                    if (pDEBUG) Log.d("BaseActivity", "Ad isTablet - setting 98")
                    val lp = adView.layoutParams
                    // Fixed banner height: 98 dp on tablets, 58 dp otherwise, converted to pixels,
                    // e.g. 58 × 2.0 = 116 px.
                    val mhtl : Int = if(isTablet) 98 else 58
                    val scale = resources.displayMetrics.density
                    lp.height = (mhtl * scale).toInt()
                    val adMS = lp.height
                    if (pDEBUG) Log.d("BaseActivity", "adMS : $adMS : $scale")

                    adView.layoutParams = lp
                }

                if (pDEBUG)
                    Log.d(
                            "BaseActivity", "SEARCH STATE : dbReady = " + ", Query = " + pQuery + " pTypeF = " + pTypeF
                    )
                showResults(pQuery, pTypeF, Common.pexcR, county, true)
            }
        }
        else
        {
            if (pDEBUG) Log.d("BaseActivity", "SPLASH STATE  2a : dbReady = ")
            // Any other launch shows the splash and wires its three buttons.
            showSplash()
            addListenerOnButton()
        }




    }

    /**
     * Walks through ContextWrapper base contexts, at most 20 steps, until it meets a
     * LifecycleOwner. After 20 steps it returns null. A context that is neither an owner nor a
     * wrapper makes the cast throw ClassCastException.
     */
    fun Context.lifecycleOwner(): LifecycleOwner? {
        var curContext = this
        var maxDepth = 20
        while (maxDepth-- > 0 && curContext !is LifecycleOwner) {
            curContext = (curContext as ContextWrapper).baseContext
        }
        return if (curContext is LifecycleOwner) {
            curContext
        } else {
            null
        }
    }


    /**
     * Resume work that subclasses call from onResume. It needs onCreateMain's iapManager in the
     * Amazon environment and its checkbox and filter state for the refresh.
     */
    fun onResumeMain() {
        // Same condition as the Amazon branch of onCreateMain. The purchase queries that follow
        // lead, through the purchasing listener, to setNoAds.
        if (isAmazonEnv() && !Global.pAMZ_ONCE) {
            iapManager!!.activate()
            if (Global.pDEBUG) Log.i("BaseActivity", "onResume: call Amazon getUserData")
            PurchasingService.getUserData()
            if (Global.pDEBUG) Log.d("BaseActivity", "onResume: call Amazon getPurchaseUpdates false")
            // false asks the purchasing service for updates since the previous request rather than
            // the full history.
            PurchasingService.getPurchaseUpdates(false)
        }

        // Restores pexcR from the checkbox, because other screens write the same global.
        if (mCheckBox != null) if (mCheckBox!!.isChecked) {
            Common.pexcR = "Y"
        } else {
            Common.pexcR = "N"
        }
        if (Global.pDEBUG) Log.d(
            "BaseActivity",
            "In Main onResume (Billing) : " + Common.buttC + " : " + Common.pexcR + " : " + Common.pTypeF + " : " + county + " : " + Common.reg
        )
        // PFL_REF requests one refresh after filters change. Plain browse ("B") always reloads;
        // location browse ("BL") reloads only while pLocOn. The flag is then cleared.
        if (Common.PFL_REF) {
            if (Common.buttC == "B") {
                showFiltersDesc()
                Common.pQuery = ""
                showResults("*", Common.pTypeF, Common.pexcR, county, false)
            }
            if (Common.buttC == "BL" && pLocOn) {
                showFiltersDesc()
                Common.pQuery = ""
                showResults("*", Common.pTypeF, Common.pexcR, county, false)
            }
            Common.PFL_REF = false
        }
        if (Global.pDEBUG) Log.d("BaseActivity", "In onResume");
        // Resumes the process-wide WebView timers that onPause paused.
        WebView(this).resumeTimers()
        if (::adView.isInitialized) {
            if (Global.pADS) {
                if (Global.pDEBUG) Log.d("BaseActivity", "onResume - Ad - resuming adView");
                adView.resume()
            }
        }
        // Refreshes the Play Services status that showMain and checkLocationPerms use to pick
        // between fused and legacy location.
        if (!isAmazonEnv()) {
            val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
            Common.pGPStatus = apiAvailability.isGooglePlayServicesAvailable(this)
        }
    }



    /**
     * Single-argument Kotlin calls resolve to this overload, which does not hide the banner.
     */
    fun loadAd(lo: LinearLayout){
        loadAd(lo, false)
    }

    /**
     * Does nothing while pADS is false or pAMZ_ONCE is false. In the Amazon environment pAMZ_ONCE
     * becomes true only in setNoAds, so no banner loads before the purchase state is known.
     */
    fun loadAd(lo: LinearLayout, hide: Boolean = false) {

        if (Global.pDEBUG) Log.d(
            "BaseActivity",
            "In loadAd -  " + Global.pADS  + " : " + Global.pAMZ_ONCE + " : " + ::adView.isInitialized
        )

        // A view can have only one parent, so the banner is detached from any earlier container
        // before it is added to lo.
        if (Global.pADS && Global.pAMZ_ONCE) {

            if (Global.pDEBUG) Log.d(
                "BaseActivity", "LoadAd wvLoad :  : " + adView.parent
            )
            if (adView.parent == null) {
                lo.addView(adView)
            }
            else {
                val parent = adView.parent as ViewGroup
                val index = parent.indexOfChild(adView)
                if (Global.pDEBUG) Log.d(
                    "BaseActivity", "LoadAd wvLoad 2 :  : " + index
                )
                parent.removeView(adView)
                lo.addView(adView)
            }

            // A new listener is attached on every call, replacing the previous one.
            adView.setAdListener(
                AdMobAdListener(
                    this,
                    adView
                )
            )
        }

        if (Global.pADS && Global.pAMZ_ONCE) {

            // The request is built once; later calls reuse it.
            if (!::adReq.isInitialized) {

                // Simplifies to pADMOB_GET_CONSENT && pADMOB_PS_ADS. For example, GET_CONSENT true
                // with PS_ADS false, or GET_CONSENT false, both take the non-personalised branch.
                if (Global.pADMOB_GET_CONSENT && (Global.pADMOB_PS_ADS || !Global.pADMOB_GET_CONSENT)) {
                    if (Global.pDEBUG) Log.d("BaseActivity", "AdMobC - requesting PERSONALISED ADS")
                    val requestConfiguration = RequestConfiguration.Builder()
                        .setTestDeviceIds(Common.pTestDeviceIds)
                        .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                    adReq = AdRequest.Builder()
                        .addKeyword(Global.pADMOB_KW)
                        .build()
                } else {
                    if (Global.pDEBUG) Log.d("BaseActivity", "AdMobC - requesting NON-PERSONALISED ADS")
                    val requestConfiguration = RequestConfiguration.Builder()
                        .setTestDeviceIds(Common.pTestDeviceIds)
                        .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                    // Same configuration as above, plus the AdMob extras bundle that asks for
                    // non-personalised ads.
                    adReq = AdRequest.Builder()
                        .addKeyword(Global.pADMOB_KW)
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, getNonPersonalizedAdsBundle())
                        .build()
                }
            }

            // Requests a fresh ad on every call, even when the banner was already showing one.
            adView.loadAd(adReq)

            // With hide set, the ad still loads but the view is GONE, so it takes no space.
            if (hide) {
                if (Global.pDEBUG) Log.d("BaseActivity", "In loadAd - hiding adView " + Global.pADSC)
                adView.visibility = View.GONE
            }
        }
    }

    /**
     * Receives the Amazon no-ads purchase state. It acts only on the first report or when the
     * report differs from lastAZR. For example, NONE then TRUE turns ads off and rebuilds the
     * menu; a repeated TRUE changes nothing.
     */
    fun setNoAds(noAdsPurchased: Boolean, dets: String) {
        if (Global.pDEBUG) Log.i(
            "BaseActivity",
            "In setNoAds 0 : " + noAdsPurchased + " : " + Thread.getDefaultUncaughtExceptionHandler() + " : " + Thread.currentThread()
                .getUncaughtExceptionHandler()
        )
        // Marks the Amazon purchasing interface as having answered; the consent form's ad-free
        // choice checks this before trying a purchase.
        Global.pAMZ_AV = true
        val amzToarzT = if (noAdsPurchased) "TRUE" else "FALSE"
        if (Global.pDEBUG) Log.d(
            "BaseActivity", "In setNoAds change/first 1 : " + lastAZR + " : " + amzToarzT + " : " + Global.pAMZ_ONCE
        )
        // The non-short-circuit or evaluates both comparisons; the block runs if either is true.
        if (lastAZR.equals("NONE", ignoreCase = true) or !lastAZR.equals(amzToarzT, ignoreCase = true)) {
            if (Global.pDEBUG) Log.d("BaseActivity", "In setNoAds change/first 2 : " + lastAZR + " : " + amzToarzT)
            Global.pAMZ_ONCE = true
            // A purchase switches ads off, sets pADSC so onResume hides the banner, and rebuilds
            // the menu without the buy item.
            if (noAdsPurchased) {
                FASend.sendFA("inapp_billing","on_load_amz_noads_purchased", Common.PDD + " : " + dets)
                Global.pADS = false
                Global.pADSC = true
                invalidateOptionsMenu()
            } else {
                FASend.sendFA("inapp_billing","on_load_amz_noads_not_purchased", Common.PDD + " : " + dets)
                // Ads come back only when an ad network is configured; then the consent check
                // decides personalised or not.
                if (!Global.pAD_NETWORK.equals("N/A", ignoreCase = true)) {
                    Global.pADS = true
                    getADMOB_CONSENT()
                }
            }
        }
        // lastAZR is written only while it is still NONE, so it keeps the first state reported.
        if (lastAZR.contentEquals("NONE")) lastAZR = amzToarzT
    }

    /**
     * Shows a toast unless the message contains "cancelled", so a user cancel is silent. Every
     * message is still sent to analytics.
     */
    fun showAMZMessage(message: String) {
        if (Global.pDEBUG) Log.d("BaseActivity", "Enter showAMZMessage ")
        if (!message.contains("cancelled")) {
            Toast.makeText(
                applicationContext,
                "Couldn't make Amazon Store in app Purchase - $message",
                Toast.LENGTH_LONG
            )
                .show()
        }
        FASend.sendFA("inapp_billing","inapp_amazon_error_message", message)
    }


    /**
     * Two-pass asset decode. The first pass reads only the dimensions, and the asset is opened
     * again for the second because the first stream has been consumed. Opening a missing path
     * throws IOException.
     */
    @Throws(IOException::class)
    open fun decodeSampledBitmapFromUri(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(this.assets.open(path!!), null, options)

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeStream(this.assets.open(path), null, options)
    }

    /**
     * Builds but does not show a progress dialog with the given text; callers call show()
     * themselves.
     */
    fun setDialog(text: String?): AlertDialog {
        val mBuilder = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(Common.RLAYOUT_PROGVIEW, null)
        mBuilder.setView(mView)
        val adDialog = mBuilder.create()
        val textPD = mView.findViewById<TextView>(Common.RID_TEXTPD)
        textPD.text = text
        return adDialog!!
    }

    /**
     * Loads the consent form asynchronously and shows it only if the activity is still alive and
     * the app is in the foreground. The closed callback stores the answer, and then either starts
     * an ad-free purchase or sets personalised or non-personalised ads.
     */
    fun requestConsent() {
            FASend.sendFA("admob_consent","asking_for_admob_consent", Common.PADMOB_BNA_RES.toString())
            // A malformed privacy URL leaves privacyUrl null and the builder still runs.
            var privacyUrl: URL? = null
            try {
                privacyUrl = URL(Common.PPP_URL)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            form = ConsentForm.Builder(context, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {

                        // isForegroundRunning also records this process's importance in baPROCIMP,
                        // which the log and analytics lines report.
                        val fgd = isForegroundRunning(this@BaseActivity.context)
                        if (Global.pDEBUG) Log.d(
                            "BaseActivity", "AdMobC onConsentLoaded :  : " + fgd + " : " + baPROCIMP
                        )
                        // A form that loads after the user has left is never shown; only an
                        // analytics event records it.
                        if (this@BaseActivity.isFinishing() || this@BaseActivity.isDestroyed() || !fgd) {
                            // The `activity` is not active - do not update the UI.
                            if (Global.pDEBUG) Log.d("BaseActivity", "AdMobC onConsentLoaded - activity dead")
                            FASend.sendFA("admob_consent","not_showing_activity_dead", Common.PADMOB_BNA_RES.toString() + " : " + baPROCIMP)
                        } else {
                            form!!.show()
                        }

                    }

                    override fun onConsentFormOpened() {
                        // Consent form was displayed.
                        if (Global.pDEBUG) Log.d("BaseActivity", "AdMobC onConsentOpened")
                    }

                    override fun onConsentFormClosed(
                        consentStatus: ConsentStatus, userPrefersAdFree: Boolean
                    ) {
                        if (Global.pDEBUG) Log.d("BaseActivity", "AdMobC onConsentClosed : " + consentStatus)
                        FASend.sendFA("admob_consent","admob_consent_result", consentStatus.toString())
                        // The same file name as PREFS_NAME. The answer is kept under "AS", and
                        // getADMOB_CONSENT logs it.
                        val prefsout = getSharedPreferences(
                            Global.pAppS5 + "Prefs", Context.MODE_PRIVATE
                        )
                        val editout = prefsout.edit()
                        editout.putString("AS", consentStatus.toString()).apply()
                        val backupManager = BackupManager(this@BaseActivity)
                        backupManager.dataChanged()
                        // Ad-free choice: the Amazon environment needs pAMZ_AV from setNoAds.
                        // Without it, an alert offers only exit. With it, a purchase starts and
                        // this activity finishes. Elsewhere the Play flow starts through
                        // billingViewModel.
                        if (userPrefersAdFree) {
                            bnaCALLER = "BaseActivity"
                            if (Global.pDEBUG) Log.d(
                                "BaseActivity", "AdMobC Requesting Consent: User prefers AdFree"
                            )

                            if (isAmazonEnv()) {
                                if (!Global.pAMZ_AV) {
                                    FASend.sendFA("inapp_billing","no_return_from_amz_iap", "No good at all")
                                    if (Global.pDEBUG) Log.d("BaseActivity", "Loading Alert Dialog")
                                    val alertDialog: AlertDialog.Builder =
                                        AlertDialog.Builder(this@BaseActivity.context)

                                    // Setting Dialog Title
                                    alertDialog.setTitle("Cannot make in app Purchase - Amazon In App Purchase Interface not available")

                                    // Setting Dialog Message
                                    alertDialog.setMessage("Press OK to exit")

                                    // OK and cancel both finish the activity, so the app cannot
                                    // continue without the purchasing interface.
                                    alertDialog.setPositiveButton(android.R.string.ok,
                                        DialogInterface.OnClickListener { dialog, which ->
                                            this@BaseActivity.finish()
                                        })


                                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                                    val dialog = alertDialog.create()
                                    dialog.setCanceledOnTouchOutside(true)
                                    dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog ->
                                        this@BaseActivity.finish()
                                    })
                                    dialog.show()
                                } else {
                                    var requestId: RequestId? = null
                                    requestId = PurchasingService.purchase(MySku.GONOADS.sku)
                                    if (Global.pDEBUG) Log.d(
                                        "BaseActivity", "amDoBuy: requestId (" + requestId + ")"
                                    )
                                    // Finishes straight after the purchase request; the result is
                                    // delivered to the registered purchasing listener, not to this
                                    // screen.
                                    this@BaseActivity.finish()
                                }
                            } else {
                                // billingViewModel exists here because isAmazonEnv() was false in
                                // onCreateMain as well.
                                billingViewModel.buyNOAds(Global.pNOADSP)
                            }

                            if (Global.pDEBUG) Log.d(
                                "BaseActivity", "AdMobC User left adFree : " + Global.pADS
                            )
                            // Started after every ad-free choice, whichever store path ran.
                            ConsentRetryThread(this@BaseActivity).start()
                        } else {

                            // PERSONALIZED and NON_PERSONALIZED map straight onto pADMOB_PS_ADS.
                            // UNKNOWN in the EEA reopens the form, which can repeat until the user
                            // answers; outside the EEA it allows personalised ads.
                            when (consentStatus) {
                                ConsentStatus.PERSONALIZED -> Global.pADMOB_PS_ADS = true
                                ConsentStatus.NON_PERSONALIZED -> Global.pADMOB_PS_ADS = false
                                ConsentStatus.UNKNOWN -> if (ConsentInformation.getInstance(this@BaseActivity.baseContext)
                                        .isRequestLocationInEeaOrUnknown
                                ) {
                                    if (Global.pDEBUG) Log.d(
                                        "BaseActivity",
                                        "AdMobC Requesting Consent: " + "Requesting consent again"
                                    )
                                    this@BaseActivity.requestConsent()
                                } else {
                                    FASend.sendFA("admob_consent","admob_consent_result", "UNKNOWN and not in EEA again")
                                    Global.pADMOB_PS_ADS = true
                                }
                            }
                            //Update status text
                            setADC_TEXT()
                        }
                    }

                    // Form errors are only reported; the ad flags are left unchanged.
                    override fun onConsentFormError(errorDescription: String) {
                        FASend.sendFA("admob_consent","admob_consent_form_error", errorDescription)
                        if (Global.pDEBUG) Log.d(
                            "BaseActivity", "AdMobC onConsentError " + errorDescription
                        )


                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()
            // Loading triggers onConsentFormLoaded, which is where the form is shown.
            form?.load()
    }

    /**
     * Returns this activity.
     */
    val context: Context
        get() = this

    /**
     * The AdMob adapter reads "npa" = "1" as a request for non-personalised ads.
     */
    private fun getNonPersonalizedAdsBundle(): Bundle {
        val extras = Bundle()
        extras.putString("npa", "1")
        return extras
    }

    /**
     * Does nothing on layouts without the consent label. For an ad network other than "A" it hides
     * the label; otherwise it shows which kind of ad is served.
     */
    fun setADC_TEXT() {
        val adc = findViewById<TextView>(RID_ADMOBC)
        if (adc != null) {
            if (pAD_NETWORK=="A") {
                if (pADMOB_PS_ADS) {
                    adc.text="AdMob Showing Personalised Ads"
                } else {
                    adc.text="AdMob Showing Non-Personalised Ads"
                }
            } else adc.visibility=View.GONE
        }
    }

    /**
     * Runs only when consent checking is enabled, ads are on, and the network is "A". The update
     * answer then sets pADMOB_PS_ADS or opens the form; nothing is loaded here.
     */
    fun getADMOB_CONSENT() {
        if (pADMOB_GET_CONSENT) {
            if (pADS) {
                if (pAD_NETWORK == "A") {
                    val consentInformation: ConsentInformation? = ConsentInformation.getInstance(this)
                    val publisherIds = PPUB_IDS
                    consentInformation?.requestConsentInfoUpdate(
                        publisherIds,
                        object : ConsentInfoUpdateListener {
                            override
                            fun onConsentInfoUpdated(consentStatus: ConsentStatus) {

                                val prefT = this@BaseActivity.getSharedPreferences(global.Global.pAppS5 +"Prefs", Context.MODE_PRIVATE)

                                // The stored answer and launch count are only logged here.
                                val aS = prefT.getString("AS", "NONE")

                                if (pDEBUG) Log.d("BaseActivity", "AdMobC Consent Status : " + consentStatus + " : " + pTL + " : " + aS)

                                // Enum name compared with UNKNOWN's string form. Unknown status
                                // opens the form only for EEA or unknown locations.
                                if (consentStatus.name == ConsentStatus.UNKNOWN.toString() ){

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

                                        pADMOB_PS_ADS = true
                                    }
                                } else if (consentStatus.name == ConsentStatus.PERSONALIZED.toString()
                                ) {
                                    // Any status that is neither UNKNOWN nor PERSONALIZED means
                                    // non-personalised ads.
                                    pADMOB_PS_ADS = true
                                } else pADMOB_PS_ADS = false


                            }

                            // A failed update leaves pADMOB_PS_ADS as it was and only reports the
                            // error with the launch count and stored answer.
                            override fun onFailedToUpdateConsentInfo(errorDescription: String) {


                                // User's consent status failed to update.
                                val prefT = this@BaseActivity.getSharedPreferences(global.Global.pAppS5 +"Prefs", Context.MODE_PRIVATE)

                                val aS = prefT.getString("AS", "NONE")

                                if (pDEBUG) Log.d("BaseActivity", "AdMobC Failed to updateConsentInfo  : " + pTL + " : " + aS)

                                FASend.sendFA("admob_consent", "admob_consent_status_failed_to_update", errorDescription+ " : " + pTL + " : " + aS)

                            }
                        })
                }
            }
        }
    }

    /**
     * Manual location lookup over PCLIST. An entry counts if both |lat diff| and |lon diff| are
     * within bdiff degrees, and the smallest lat+lon sum wins. With no match the result is ["",
     * "N/A", "N/A"], because micro_region overwrites index 1.
     */
    private fun findPC(la: Double, lo:Double): Array<String> {

        val pcResult = arrayOf<String>("", "", "N/A")

        var scp =  ""
        var county =  "N/A"
        var diff : Double
        var lat_diff : Double
        var lon_diff : Double
        // Best sum so far. It starts at 1.0, or 4.0 for BOE, so a candidate must beat that before
        // it is accepted.
        var lat_lon_diff = 1.0
        var max_lat_lon = 0.0
        var micro_region = "N/A"

        if (pDEBUG) Log.d("BaseActivity", "In findPC 0 : " + PCLIST.size)

        // Half-width of the search box in degrees: 0.5 normally and 3.0 for BOE.
        var bdiff = 0.5

        // BOE searches a wider area
        if (pAppS5.equals("BOE", true)) {
            // Inside this BOE box, max_lat_lon 1.0 stops accepting new candidates once the best
            // sum has dropped below 1.0. Elsewhere max_lat_lon is 0 and the closest entry wins.
            if (lo < -5.0 && lo > -8.0 && la > 53.0 && la < 55.0) {
                max_lat_lon = 1.0
            }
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

            // Example: a point at 52.0, -1.0 and an entry at 52.2, -1.1 give 0.2 and 0.1, both
            // inside 0.5, for a sum of 0.3. A later entry with a sum of 0.2 would replace it.
            if (lat_diff <= bdiff && lon_diff <= bdiff
            ) {
                if (pDEBUG) Log.d(
                    "BaseActivity",
                    "In findPC 1b : diff = " + lat_diff + " = " + bdiff + " = " + lon_diff + " = " + bdiff
                )

                // look for smallest lat and lon difference within range
                diff = lat_diff + lon_diff

                if (diff < lat_lon_diff && lat_lon_diff >= max_lat_lon) {
                    scp = PCLIST.get(i).pc
                    // Apps whose pAppS5 starts with "B" use the bob_region column, all others
                    // mob_region; getLocText makes the same choice.
                    if ((pAppS5.substring(0, 1)).equals("B", true)) {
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

        // Outside BOE, getRegDet throws for any region code that is not a REGS name; "N/A" is
        // mapped to NA first.
        val reg_det = getRegDet(micro_region)

        if (pDEBUG) Log.d(
            "BaseActivity",
            "In findPC O : " + scp + " : " + micro_region + " : " + county + " : " + reg_det.get(1)
        )

        FASend.sendFA("loc_browse", "findpc_result", micro_region + " : " + county)

        // Side effect: the matched county becomes pCtry, which the BOE country query in
        // getWordMatches and the header in showResults use.
        pCtry = county

        pcResult.set(0, scp)
        pcResult.set(1, micro_region)
        pcResult.set(2, county)

        return pcResult

    }

    /**
     * Runs the lookup when query is non-null, then fills the list from Common.WLIST and writes the
     * header. A null query skips the lookup and just redraws whatever WLIST already holds.
     */
    fun showResults(query: String?, filter: String, pexcR: String, county: String, search: Boolean) {

        // get results and process accordingly

        if (pDEBUG) Log.d(
            "BaseActivity",
            "In showResults, query is  |" + query + "|" + filter + "|" + pexcR + "|" + county + "|" + reg + "|" + search
        )

        // The fltStrC colour filter is wrapped in % wildcards here, so getWordMatches matches it
        // as a substring.
        if (query != null) {
            getWordMatches(
                buttC, query, filter, pexcR, Filters.fltStrH, "%" + Filters.fltStrC + "%", Filters.fltStrS,
                Filters.fltStrMH, county, search
            )
        }

        // No rows: the header says "No results", after pLoc when a location browse is active.
        if (WLIST.isEmpty()) {

            if (pDEBUG) Log.d(
                "BaseActivity",
                "In showResults, no results for query " + query + ", Filters are " + Filters.fltStrH + "-" + Filters.fltStrC + "-" + Filters.fltStrS + "-" + Filters.fltStrMH
            )

            if (pLoc.equals("N/A", true)) {
                if (mTextView != null) mTextView?.text = "No results"
            } else if (mTextView != null)  mTextView?.text = pLoc + " : No results"

            // Filter globals hold the text "null" when unset; any real filter adds a toast asking
            // the user to loosen them.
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


            val aView = findViewById<RecyclerView>(RID_LIST)
            val adapter = WordListAdapter(this)
            aView.adapter = adapter
            aView.layoutManager = LinearLayoutManager(this)

            // The empty list is still bound, clearing rows from an earlier result.
            adapter.setWords(Common.WLIST)


        } else {
            // Results found under active filters are reported to analytics.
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

            // Plain browse ("B") replaces the search text with "Browse".
            if (buttC.equals("B", true)) {
                search_text = "Browse"
            }

            // The plural resource is chosen by the count, with the count and the query as format
            // arguments, giving for example "Search for "owl" : 12 results".
            var search_text_1 = search_text + " : " + resources.getQuantityString(RPL_SR, WCount, WCount, query)

            // When the count equals pAppI1, the count text is dropped and only the search or
            // browse text is shown.
            if (WCount == pAppI1) {
                search_text_1 = search_text
            }

            if (pDEBUG) Log.d(
                "BaseActivity",
                "In showResults, are results for query " + query + " : " + WCount + " : " + county
            )

            // Stored globally so the location header in getLocText can show the same count.
            PCACount = Common.WLIST.size

            // Header rules: with no location, a BOE browse shows "<pCtry> : N results" and
            // everything else shows the search text. A location fallback shows pLoc alone. A found
            // location shows "pLoc : N results".
            if (pLoc.equals("N/A", true)) {
                if (pAppS5.equals("BOE", true) && !search) {
                    if (mTextView != null) mTextView?.text = pCtry + " : " + PCACount + " results"
                } else  if (mTextView != null) mTextView?.text = search_text_1
            } else if (pLoc.contains("ALL")) {
                if (mTextView != null)  mTextView?.text = pLoc
            } else {
                if (mTextView != null)  mTextView?.text = pLoc + " : " + PCACount + " results"
            }

            // A layout without the list view shows an error toast instead of results.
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

	/**
	 * Runs the prepared query. With no rows, it retries with a name-only LIKE on buttC, restricted
	 * to addval8 "C" (and addval6 "999" for BOE). It first calls setQueryMOB with false, then with
	 * true if that is empty too. Each retry's rows are left in db.matches, and a failing retry
	 * ends the method early.
	 */
	private suspend fun wordMatchesMob(db: DbGetData, sqlq: SimpleSQLiteQuery?, sqlqr: SimpleSQLiteQuery?, sqlqc: SimpleSQLiteQuery?,
	                                   sel: String, selArgs: Array<String?>, sql: String) {
		var sel = sel
		var selArgs = selArgs
		try {
			val startTimeC = System.currentTimeMillis()
			// First attempt with the query built by getWordMatches.
			var matches = db.getBTODCombR(sqlq)
			if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB rec = " + matches.size)

			if (matches.isEmpty()) {
				if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
					sel = "suggest_text_1 LIKE ? AND addval8 = ? AND addval6 = ?"
					selArgs = arrayOf("%" + Common.buttC + "%", "C", "999")
				} else {
					sel = "suggest_text_1 LIKE ? AND addval8 = ? "
					selArgs = arrayOf("%" + Common.buttC + "%", "C")
				}
				// The final flag is the only difference between the two retries.
				db.setQueryMOB(sel, selArgs, sql, false)
				try {
					db.matches = db.db.dictDao().getBTODCombR(SimpleSQLiteQuery(db.getQueryMOB(), db.getQueryParams()))
				} catch (e: Exception) {
					Log.d("RISKYCHECK", "getBTODC Exception : " + e.stackTraceToString())
					return
				}

				matches = db.matches!!
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB c = " + matches.size)
				if (matches.isEmpty()) {
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB c = NULL")
					db.setQueryMOB(sel, selArgs, sql, true)
					try {
						db.matches = db.db.dictDao().getBTODCombR(SimpleSQLiteQuery(db.getQueryMOB(), db.getQueryParams()))
					} catch (e: Exception) {
						Log.d("RISKYCHECK", "getBTODD Exception : " + e.stackTraceToString())
						return
					}

					matches = db.matches!!
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB d = " + matches.size)
				}
			}
			val elapsedTimeC = System.currentTimeMillis() - startTimeC
			if (Global.pDEBUG)
				Log.d(TAG, "elapsedTimeC LOOP $elapsedTimeC ms")
		} finally {
		}
	}

	/**
	 * Same fallback pattern as wordMatchesMob, but it uses setQuery and getBTOD, times the first
	 * query, and keeps going after a failing retry.
	 */
	private suspend fun wordMatchesMain(db: DbGetData, sqlq: SimpleSQLiteQuery?,
	                                    sel: String, selArgs: Array<String?>, sql: String) {
		var sel = sel
		var selArgs = selArgs
		try {
			val matchesY: MutableList<LocData>
			// Works on a copy of the arguments, so the caller's array is not changed by the
			// reassignments below.
			val argsCopy = arrayOfNulls<String>(selArgs.size)
			System.arraycopy(selArgs, 0, argsCopy, 0, selArgs.size)
			selArgs = argsCopy
			val startTime = System.currentTimeMillis()
			matchesY = db.getBTODCombR(sqlq).toMutableList()
			if (Global.pDEBUG) Log.d(TAG, "getBTOD MObi matchesY.size 1 = " + matchesY.size)
			val elapsedTime = System.currentTimeMillis() - startTime
			// Only the 2000–3999 ms window with rows is logged as "BROADCAST"; all other cases log
			// "NO BROADCAST". Nothing else depends on the timing.
			if (!(matchesY.isNotEmpty() && elapsedTime >= 2000 && elapsedTime < 4000)) {
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB NO BROADCAST --- > elapsedTime  = $elapsedTime")
			} else if (elapsedTime in 2000..3999) {
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MOB BROADCAST --- > elapsedTime  = $elapsedTime")
			}
			if (Global.pDEBUG)
				Log.d(TAG, "elapsedTimeA QUERY " + (System.currentTimeMillis() - startTime) + " ms")
			// The fallbacks run only when the first query returned nothing.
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
				// false first and true only if that also returns nothing.
				db.setQuery(sel, selArgs, sql, false)
				val startTimeA = System.currentTimeMillis()
				try {
					db.matches = db.db.dictDao().getBTOD(SimpleSQLiteQuery(db.getQuery(), db.getQueryParams()))
				} catch (e: Exception) {
					if (Global.pDEBUG) Log.d("RISKYCHECK", "getBTODIK Exception : " + e.stackTraceToString())
				}

				if (Global.pDEBUG)
					Log.d(TAG, "elapsedTimeB  : " + (System.currentTimeMillis() - startTimeA) + " ms")
				db.matches = (db.matches)!!
				if (db.matches!!.isEmpty()) {
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MAIN CNULL")
					db.setQuery(sel, selArgs, sql, true)
					try {
						db.matches = db.db.dictDao().getBTOD(SimpleSQLiteQuery(db.getQuery(), db.getQueryParams()))
					} catch (e: Exception) {
						if (Global.pDEBUG) Log.d("RISKYCHECK", "getBTODIKD Exception : " + e.stackTraceToString())
					}

					db.matches = (db.matches)!!
					if (Global.pDEBUG) Log.d(TAG, "getBTOD MAIN DNULL " + (db.matches)!!.size)
				}
				// Removing before adding leaves one copy of each fallback row at the end of
				// matchesY.
				try {
					matchesY.removeAll(db.matches!!)
				} catch (e: Exception) {
					if (Global.pDEBUG) Log.d("RISKYCHECK", "getBTODIKR Exception : removeall " + e.stackTraceToString())
				}

				matchesY.addAll(db.matches!!)
				if (Global.pDEBUG) Log.d(TAG, "getBTOD MObi 6 " + matchesY.size)
			}
		} finally {
		}
	}

	/**
	 * Builds a parameterised WHERE clause from the query and filters, then runs it through the
	 * word-match loaders on the calling thread. All values go in as ? arguments, not into the SQL
	 * text. Nullable filter inputs become "NULL", which the checks below treat as unset.
	 */
	fun getWordMatches(type: String, query: String, pfilter: String, pexcR: String, paddprops1v: String?, paddprops2v: String?,
	                   psize: String?, pmH: String?, county: String, search: Boolean) {
		var pfilter = pfilter
		// Any filter value containing "NULL" or "null" skips that filter. For example, an unset
		// colour arrives as "%null%" from showResults and is skipped.
		val addprops1v = paddprops1v ?: "NULL"
		val addprops2v = paddprops2v ?: "NULL"
		val size = psize ?: "NULL"
		val mH = pmH ?: "NULL"
		var excR = pexcR
		// BOE never uses the addval8 restriction.
		if (Global.pAppS5.equals("BOE", ignoreCase = true)) excR = "N"
		// In BOE location browse, lpCtry is set to "REG", which makes the next country-spinner
		// selection differ from it.
		if (Global.pAppS5.equals("BOE", ignoreCase = true) && Common.buttC == "BL") Common.lpCtry = "REG"
		// "All" or "*" becomes a not-equal test on "*", which passes every type. Any other value
		// must match addval6 exactly.
		val addval6 = if (pfilter.equals("All", ignoreCase = true) || pfilter.equals("*", ignoreCase = true)) {
			pfilter = "*"
			"addval6 != ?"
		} else {
			"addval6 = ? "
		}
		val filter = "suggest_text_1 LIKE ?  AND $addval6"
		var sel = filter
		// Example: query "owl", type "All" and excR "Y" give "suggest_text_1 LIKE ?  AND addval6
		// != ? AND addval8 = ? " with arguments ["%owl%", "*", "C"].
		var selArgs: Array<String?> = arrayOf("%$query%", pfilter)
		if (excR.contentEquals("Y")) {
			sel = "$filter AND addval8 = ? "
			selArgs = arrayOf("%$query%", pfilter, "C")
		}
		if (Global.pDEBUG) Log.d(TAG, "Q = $query : $pfilter : $excR :  AND  : $addval6 : $sel : $paddprops1v : $paddprops2v : $search")
		// "*" browses without a name test. Property filters are added only here, and only when
		// excR is "Y" or the app is BOE.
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
				// Each comma-separated value becomes one OR'd LIKE term with % wildcards, appended
				// after the existing arguments.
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
					// Cutting the last 3 characters removes the trailing "OR ", e.g. " AND (
					// addprops1 LIKE ? OR  addprops1 LIKE ? )" for two values.
					sel = sel.substring(0, sel.length - 3) + " )"
					selArgs = habs
					if (Global.pDEBUG) Log.d(TAG, "Q habs : " + addprops1v + " : " + addprops2v + " : " + sel + " : " + Arrays.toString(selArgs))
				}
				// addprops2v is used as given, so any wildcards must come from the caller;
				// showResults supplies them.
				if (!addprops2v.contains("NULL") && !addprops2v.contains("null")) {
					sel += " AND addprops2 LIKE ?"
					val habs = arrayOfNulls<String>(selArgs.size + 1)
					habs[selArgs.size] = addprops2v
					System.arraycopy(selArgs, 0, habs, 0, selArgs.size)
					selArgs = habs
				}
				// Sizes map to addval13. "S,M" adds "%S%" and "%M%" as two OR'd terms.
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
				// Habitat groups map to addval14 in the same OR pattern.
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
		db.setContext(this)
		// Search results are ordered by name; browse results keep the order the database returns.
		var sql = "SELECT distinct * FROM dictionary where $sel"
		if (search) sql = "SELECT distinct * FROM dictionary where " + sel + "order by suggest_text_1"
		// All four queries start the same; the location branches below replace the ones they need.
		var sqlq = SimpleSQLiteQuery(sql, selArgs)
		var sqlq1 = SimpleSQLiteQuery(sql, selArgs)
		var sqlq2 = SimpleSQLiteQuery(sql, selArgs)
		var sqlq3 = SimpleSQLiteQuery(sql, selArgs)
		// Location browse with a known region, and not a search, joins locmain on the name.
		if (type == "BL" && !Common.reg.equals("N/A") && !search) {
			// MOB builds three queries for loadWordMatchesAll: region = reg, region = county, and
			// region "A". The first two share the SQL text and differ only in the last argument.
			if (Global.pAppS5.equals("MOB", ignoreCase = true)) {
				sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
						" and region = ? order by addval12, addval6, suggest_text_1"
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
				// Other apps use one query with a region and a season argument, appended after the
				// filter arguments in that order.
				val season = getSeason()
				var s = season[0]
				if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
					// BOE matches the season letter anywhere in the season column with GLOB. GLOB
					// is case-sensitive in SQLite, so "*S*" (summer) and "*s*" (spring passage)
					// are different patterns.
					s = "*" + season[1] + "*"
					sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
							" and region = ? AND season GLOB ? order by addval9, suggest_text_1"
				} else {
					// Other apps need the exact season name and tot_per above 1, ordered by id.
					sql = "SELECT distinct * FROM dictionary d, locmain l where d.suggest_text_1 == l.name and " + sel +
							" and region = ? AND season = ? and tot_per > 1 order by id"
				}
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
			// BOE outside location browse limits rows to the cty table entries for the selected
			// country pCtry.
			sql = "SELECT distinct * FROM dictionary d, cty c where d.suggest_text_1 == c.name and " + sel + " and c.cty = ? "
			val ctyArgs = arrayOfNulls<String>(selArgs.size + 1)
			ctyArgs[selArgs.size] = Common.pCtry
			System.arraycopy(selArgs, 0, ctyArgs, 0, selArgs.size)
			selArgs = ctyArgs
			sqlq = SimpleSQLiteQuery(sql, selArgs)
		}
		// MOB location browse runs the three region queries; every other case runs the single
		// query. Both block the calling thread until they finish.
		if (Global.pAppS5.equals("MOB", ignoreCase = true) && type == "BL") {
			val startTimeC = System.currentTimeMillis()
			runBlocking {
				loadWordMatchesAll(db, sqlq1, sqlq2, sqlq3, StringBuilder(sel), selArgs, sql)
			}
			val elapsedTimeC = System.currentTimeMillis() - startTimeC
			if (Global.pDEBUG) Log.d(TAG, "runBlocking MOB $elapsedTimeC")
		} else {
			val startTime = System.currentTimeMillis()
			runBlocking {
				loadWordMatchesSingle(db, sqlq, StringBuilder(sel), selArgs, sql)
			}
			val elapsedTimeA = System.currentTimeMillis() - startTime
			if (Global.pDEBUG) Log.d(TAG, "runBlocking MAIN $elapsedTimeA")
		}
	}

	/**
	 * Maps today's week of year to [season name, season letter]. The ranges are tested in order
	 * and the last match wins, so week 18, which fits both spring and summer, ends as summer "S".
	 */
	private fun getSeason(): Array<String> {
		val ds = Date()
		// A UK locale fixes how the week number is counted, so the result does not depend on the
		// device locale.
		val weekFormat = SimpleDateFormat("w", Locale.UK)
		val weekStr = weekFormat.format(ds)
		val rw = Integer.valueOf(weekStr)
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
		if (Global.pDEBUG) Log.d(TAG, "Week   now = $weekStr : $season")
		return arrayOf(season, season1)
	}

    /**
     * Only logged by the country spinner listener.
     */
    var userIsInteracting = false

    /**
     * Builds a one-line summary of the selected filters and sizes the label to fit it, or hides
     * the label when no filter is set.
     */
    private fun showFiltersDesc() {
        mTextViewF = findViewById<TextView>(Common.RID_TEXTF)
        var ff = ""

        // Set text such as "[Red, Blue]" becomes "Red and Blue" once the brackets are stripped
        // below. The other groups join their values with "or".
        if (Common.pselectedC.size > 0)
            ff = "Filters : Colour = " + Common.pselectedC.toString().replace(", ", " and ") + " and "
        else
            ff = "Filters : "

        if (Common.pselectedS.size > 0)
            ff = ff + "Size = " + Common.pselectedS.toString().replace(", ", " or ") + " and "
        if (Common.pselectedH.size > 0)
            ff = ff + "Habitat = " + Common.pselectedH.toString().replace(", ", " or ") + " and "
        if (Common.pselectedMH.size > 0)
            ff = ff + "Habitat Group = " + Common.pselectedMH.toString().replace(", ", " or ") + " and "

        ff = ff.replace("\\[".toRegex(), "")
        ff = ff.replace("]".toRegex(), "")

        // Drops the last four characters, i.e. "and " from the final " and ". With no filters,
        // "Filters : " shrinks to "Filter", whose six characters fail the check below, so the
        // label is hidden.
        ff = ff.substring(0, ff.length - 4)
        if (ff.length > 6) {
            mTextViewF?.setVisibility(View.VISIBLE)
            mTextViewF?.setText(ff)
            // Posted so the text has been laid out and getLineCount is valid.
            mTextViewF?.post(Runnable {
                val lCount = mTextViewF?.getLineCount()
                var lh = mTextViewF?.getLineHeight()

                if (Global.pDEBUG)
                    Log.d("BaseActivity", "Filter TV 1 : " + lCount + " : " + lh + " : " + 1f / resources.displayMetrics.density)

                // Height needed to show every line of the filter text
                lh = if (lCount != null) lCount * lh!! else null

                val density = resources.displayMetrics.density
                val ll = mTextViewF?.getLayoutParams()
                if (Global.pDEBUG && ll != null)
                    Log.d("BaseActivity", "Filter TV 2 : " + lh + " : " + ll.height)

                // Height becomes lines × line height, e.g. 3 lines of 40 px give 120 px.
                if (ll != null && lh != null)
                    ll.height = lh

                mTextViewF!!.setLayoutParams(ll)
                val newParams = mTextViewF!!.getLayoutParams()
                if (Global.pDEBUG)
                    Log.d("BaseActivity", "Filter TV 3 : " + lh + " : " + newParams.height)
            })

        } else {
            mTextViewF?.setVisibility(View.GONE)
        }
    }

    /**
     * Replaces the splash with the browse layout, wires the spinners and checkbox, and, when loc
     * is true and pLocOn is set, starts a location lookup behind a progress dialog. Each spinner's
     * first selection callback can trigger a reload.
     */
    open fun showMain(loc: Boolean) {
        // inMain is set before the menu rebuild.
        inMain = true
        invalidateOptionsMenu()

        if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
            // BOE location browse uses its own layout without the country spinner.
            if (loc && pLocOn) {
                setContentView(Common.RLAYOUT_MAIN_BOEL)
            } else {
                setContentView(Common.rLAYOUT_MAIN_BOE)

                val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Global.spCTRY)

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                cSpinner = findViewById<Spinner>(Common.RID_SPINNERCTR)
                cSpinner?.setAdapter(adapter)
                cSpinner?.setSelection(adapter.getPosition("Europe"))
                if(Global.pDEBUG) Log.d("BaseActivity", "Ctry sel a = " + Common.lpCtrySel)
                // The saved position replaces the "Europe" default just chosen, so the last
                // country chosen comes back.
                cSpinner?.setSelection(Common.lpCtrySel)
                // Reloads only when the chosen country differs from lpCtry, which onItemSelected
                // updates after each pick, so repeated selections of the same country do not query
                // again.
                cSpinner?.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                        if(Global.pDEBUG) Log.d("BaseActivity", "Ctry sel = 1 : " + pos + " : " + id + " : " + parent.getItemAtPosition(pos)+
                                " : " + userIsInteracting+ " : " + Common.pCtry+ " : " + Common.lpCtry)

                        Common.pCtry = parent.getItemAtPosition(pos).toString()
                        FASend.sendFA("ui_action", "ctry_selected",  Common.pCtry)

                        Common.pQuery = ""

                        if (!Common.pCtry.equals(Common.lpCtry, ignoreCase = true)) {
                            showResults("*", Common.pTypeF, Common.pexcR, county, false)
                        }

                        Common.lpCtry = Common.pCtry
                        Common.lpCtrySel = pos
                        if(Global.pDEBUG) Log.d("BaseActivity", "Ctry sel = 2 : " + pos + " : " + id + " : " + parent.getItemAtPosition(pos)+
                                " : " + userIsInteracting+ " : " + Common.pCtry+ " : " + Common.lpCtry)

                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                })
            }

        } else {
            // Non-BOE layouts have the checkbox that showMain wires below.
            setContentView(Common.rLAYOUT_MAIN_ADS)
            mCheckBox = findViewById<CheckBox>(Common.rID_CB1)
        }

        // As in onStart, only the platform action bar is touched, and only when it exists.
        if (getActionBar()!=null) {
            getActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        if (getActionBar()!=null) {
            getActionBar()!!.setBackgroundDrawable(null)
        }
        mTextView = findViewById<TextView>(Common.rID_TEXT)

        mListView = findViewById<RecyclerView>(Common.RID_LIST)

        showFiltersDesc()

        // The dialog must exist before either helper starts, because their callbacks dereference
        // it.
        if (loc && pLocOn) {
            if(Global.pDEBUG) Log.d("BaseActivity", "loc = true Putting up dialog")

            dialog = setDialog("Finding your location...")
            dialog!!.show()

            if(Global.pDEBUG) Log.d("BaseActivity", "About to call myLocation  : " + pGPConn)

            // Status 0 is ConnectionResult.SUCCESS: Play Services are present, so the fused
            // provider is used; otherwise LocationManager is used.
            if (Common.pGPStatus == 0) {
                FASend.sendFA("loc_browse", "gps_available", "Google Play available using Fused Location Service")
                val myFusedLocation: MyFusedLocation = MyFusedLocation()
                myFusedLocation.getLocation(locationResult)

            } else {
                FASend.sendFA("loc_browse", "gps_unavailable", "Google Play unavailable using old Location Service : "+ Common.pGPStatus)
                val myLocation: MyLocation = MyLocation()
                // test=false makes the helper request updates and arm its 20 second fallback.
                myLocation.getLocation(this, locationResult, false)
            }

            if(Global.pDEBUG) Log.d("BaseActivity", "After calling myLocation")
        }


        // Every showMain ticks the checkbox and sets pexcR to "Y", so a new browse starts
        // restricted to addval8 "C". mCheckBox!! relies on the non-BOE layout having that view.
        if (!Global.pAppS5.equals("BOE", ignoreCase = true)) {
            mCheckBox!!.setChecked(true)
            Common.pexcR = "Y"
            mCheckBox!!.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                    if(Global.pDEBUG) Log.d("BaseActivity", "isChecked = " + isChecked)

                    if (isChecked) {
                        Common.pexcR = "Y"
                    } else {
                        Common.pexcR = "N"
                    }
                    if(Global.pDEBUG) Log.d("BaseActivity", "Q sel = " + Common.pexcR)

                    showResults("*", Common.pTypeF, Common.pexcR, county, false)

                    FASend.sendFA("ui_action", "excr_selected",  Common.pexcR)
                }
            })
        }

        // The family spinner starts at "All". A pick reloads only if it differs from lpTypeF, so
        // the first callback, which selects "All" again, reloads only when lpTypeF held another
        // type.
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Global.spFAMILIES)

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mSpinner = findViewById<Spinner>(Common.RID_SPINNER1)
        mSpinner?.setAdapter(adapter)
        mSpinner?.setSelection(adapter.getPosition("All"))
        mSpinner?.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                if(Global.pDEBUG) Log.d("BaseActivity", "S sel = " + pos + " : " + id + " : " + parent.getItemAtPosition(pos))

                Common.pTypeF = parent.getItemAtPosition(pos).toString()

                if (!Common.pTypeF.equals(Common.lpTypeF, ignoreCase = true)) {
                    showResults("*", Common.pTypeF, Common.pexcR, county, false)
                }

                FASend.sendFA("ui_action", "type_selected",  Common.pTypeF)
                Common.lpTypeF = Common.pTypeF
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

        // Same banner placement and fixed height as the search branch of onCreateMain.
        if (Global.pADS) {
            val adv = findViewById<View>(R.id.admobLayoutm) as LinearLayout?
            if (Global.pAD_NETWORK.equals("A")) loadAd(adv!!)
        }
        if (Global.pADS && Global.pADS_SP) {

            if(Global.pDEBUG) Log.d("BaseActivity", "Ad isTablet - setting 98")

            var adSize: Int
            if (Common.isTablet())
                adSize = 98
            else
                adSize = 58
            val scale = resources.displayMetrics.density
            val ll = adView.getLayoutParams()
            ll.height = (adSize * scale).toInt()
            val adMS = ll.height
            if(Global.pDEBUG) Log.d("BaseActivity", "adMS : " + adMS + " : " + scale + " : " + adSize)
            adView.setLayoutParams(ll)
        }

    }

    /**
     * Reports online only for Wi-Fi or cellular on API 23+. Other transports such as Ethernet
     * count as offline, which sends getLocText to the manual lookup.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        // Before API 23 the older NetworkInfo connected flag is used instead.
        val isPreMarshmallow = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        var networkInfo: NetworkInfo? = null
        var isOnline = false

        if (isPreMarshmallow) {
            networkInfo = connectivityManager.getActiveNetworkInfo()
            if (networkInfo != null && networkInfo.isConnected()) {
                isOnline = true
            }
        } else {
            val currentNetwork = connectivityManager.getActiveNetwork()
            val caps = connectivityManager.getNetworkCapabilities(currentNetwork)
            // No active network gives null capabilities and therefore false.
            if (caps != null) {
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    isOnline = true
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    isOnline = true
                }
            }
        }
        return isOnline
    }

    /**
     * Shows the splash layout with its image and linked attribution. It then waits for a layout
     * pass after the billing query is ready to decide whether ads stay on.
     */
    private fun showSplash() {

        lateinit var spImgAtr: TextView
        // inMain is cleared so other code can tell the splash is showing.
        inMain = false
        setContentView(RLAYOUT_SPLASH)
        if (actionBar != null) actionBar!!.setDisplayShowHomeEnabled(false)
        if (actionBar != null) actionBar!!.setBackgroundDrawable(null)
        val imgview1 = findViewById<ImageView>(RID_IMAGEVIEW1)
        spImgAtr = findViewById(RID_SPLIMGATR)
        imgview1.setImageDrawable(pDr)
        if (Global.pDEBUG) Log.d("BaseActivity", "pLinkText = " + Global.pLinkText)
        // The attribution is HTML; the custom movement method makes its links clickable.
        spImgAtr.text = fromHtml(Global.pLinkText)
        spImgAtr.movementMethod = CustomLinkMovementMethod.getInstance(applicationContext)

        // Phones get 10sp attribution text; tablets keep the layout size.
        if (!isTablet()) spImgAtr.textSize = 10.0f

        val spImgAtrO = findViewById<TextView>(RID_SPLIMGATR)
        // The listener can run on many layout passes. It acts only when pGOOGBOK is 1, then sets
        // it to 2 and removes itself, so the check happens once.
        spImgAtrO.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Global.pDEBUG) Log.d("BaseActivity", "Billing Q $pGOOGBOK")
                if (pGOOGBOK == 1) {
                    // Without the no-ads purchase, consent is checked, which leads to ads. With
                    // it, ads are switched off and the menu is rebuilt.
                    if (!this@BaseActivity.billingViewModel.hasNOAds(Global.pNOADSP)) {
                        if (Global.pDEBUG) Log.d("BaseActivity", "Billing Not Purchased ")
                        getADMOB_CONSENT()
                    } else {
                        Global.pADS = false
                        this@BaseActivity.invalidateOptionsMenu()
                        if (Global.pDEBUG) Log.d("BaseActivity", "Billing Purchased")
                    }
                    pGOOGBOK = 2
                    spImgAtrO.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    /**
     * Returns null when the asset cannot be opened; use() closes the stream after decoding.
     */
    open fun loadAssetImage(fileName: String?): Drawable? {
        val assetMgr: AssetManager = assets
        var inputStream: InputStream? = null
        return try {
            inputStream = assetMgr.open(fileName!!)
            inputStream.use { Drawable.createFromStream(it, null) }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Wires the splash buttons: browse all ("B"), browse by location ("BL") and search ("S").
     * buttC records the mode, which getWordMatches and onResumeMain read.
     */
    open fun addListenerOnButton() {

        val button1 = findViewById<Button>(RID_BUTTON1)
        // Same 10sp phone rule as the splash attribution.
        if (!isTablet()) button1.setTextSize(10f)
        if (Global.pDEBUG) Log.d("BaseActivity", "In addList 1")
        val activity = this

        button1.setOnClickListener {
            if (Global.pDEBUG) Log.d("BaseActivity", "In addList 2")

            buttC = "B"

            val settings: SharedPreferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val actOnce = settings.getString("ACT_ONCE", "N")
            if (actOnce.equals("N", ignoreCase = true)) {
                settings.edit().putString("ACT_ONCE", "BROWSE").apply()
                FASend.sendFA("ui_action", "first_activity", "DB FA - BROWSE")
            }
            FASend.sendFA("ui_action", "browse_action", "BUTTON_CLICKED")

            // showMain(false) sets up the browse screen without a location lookup; the query is
            // cleared before all rows are shown.
            activity.showMain(false)

            pQuery = ""
            activity.showResults("*", pTypeF, pexcR, county, false)
            allsh = true
        }

        val button2 = findViewById<Button>(RID_BUTTON2)
        if (!isTablet()) button2.setTextSize(10f)
        // Location browse: without fine or coarse permission it asks for fine location with code
        // 200 and stops. onRequestPermissionsResult then continues with checkLocationPerms.
        button2.setOnClickListener {
            buttC = "BL"
            val mycontext: Context = this.applicationContext
            pQuery = ""
            val settings: SharedPreferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val actOnce = settings.getString("ACT_ONCE", "N")
            if (actOnce.equals("N", ignoreCase = true)) {
                settings.edit().putString("ACT_ONCE", "BROWSE_LOC").apply()
                FASend.sendFA("ui_action", "first_activity", "DB FA - BROWSE_LOC")
            }
            FASend.sendFA("ui_action", "browse_loc_action", "BUTTON_CLICKED")
            if (Global.pDEBUG) Log.d(
                "BaseActivity",
                "Permissions : " + ActivityCompat.checkSelfPermission(
                    mycontext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) + " : 0 : " + ActivityCompat.checkSelfPermission(
                    mycontext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) + " : " + PermissionChecker.checkSelfPermission(
                    mycontext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            );

            if (PermissionChecker.checkSelfPermission(
                    mycontext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(
                    mycontext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (Global.pDEBUG) Log.d(
                    "BaseActivity",
                    "Requesting Permissions as Location permission turned off : "
                )
                // pLocOn false keeps showMain from starting a lookup until permission is granted.
                pLocOn = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        200
                    )
                }
                return@setOnClickListener
            }
            if (Global.pDEBUG) Log.d("BaseActivity", "In checklocationPerms $pGPStatus")
            // Permission is present, so the settings and provider checks decide what happens next.
            activity.checkLocationPerms(mycontext)
        }

        val button3 = findViewById<Button>(RID_BUTTON3)
        if (!isTablet()) button3.setTextSize(10f)
        // Search mode: buttC "S", the first-use analytics event, then the standard search UI.
        button3.setOnClickListener {
            buttC = "S"
            val settings: SharedPreferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val actOnce = settings.getString("ACT_ONCE", "N")
            if (actOnce.equals("N", ignoreCase = true)) {
                settings.edit().putString("ACT_ONCE", "SEARCH").apply()
                FASend.sendFA("ui_action", "first_activity", "DB FA - SEARCH")
            }
            FASend.sendFA("ui_action", "search_action", "BUTTON_CLICKED")
            activity.onSearchRequested()
        }
    }

    /**
     * Decides how location browse proceeds. Without Play Services, or in the Amazon environment,
     * it probes LocationManager providers. Otherwise it asks Play Services whether the settings
     * allow high-accuracy location, and may prompt the user to enable location.
     */
    @SuppressLint("MissingPermission")
    private fun checkLocationPerms(pcontext: Context) {

        if (Global.pDEBUG) Log.d(
            "BaseActivity",
            "In checklocationPerms $pGPStatus : $pGPConn"
        )
        // Status 0 is SUCCESS, so this branch covers devices without usable Play Services as well
        // as the Amazon environment.
        if (pGPStatus != 0 || isAmazonEnv()) {
            // test=true only checks that a provider is enabled; it does not request updates. The
            // empty callback is never used.
            if (!MyLocation().getLocation(pcontext, object : LocationResult() {
                    override fun gotLocation(location: Location?) {}
                }, true)
            ) {
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        try {
                            dialog!!.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                }
                if (Global.pDEBUG) Log.d("BaseActivity", "NO LOCATION AS NO PROVIDER")
                pLocOn = false
                showMain(true)
                allsh = true
                showResults("*", Common.pTypeF, Common.pexcR, county, false)
                pLoc = "Browse Location - No location found (NO PROVIDER), showing ALL "
                mTextView!!.text = pLoc
                Toast.makeText(
                    applicationContext,
                    "Cannot get location - please check Settings->Location is ON",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // A provider exists; showMain(true) starts the real lookup with the legacy helper when
            // pGPStatus is not 0.
            showMain(true)
            allsh = true
        } else {
            // prompt user to enable location on device
            val mLocationRequest = LocationRequest.Builder(
                PRIORITY_HIGH_ACCURACY,
                FASTEST_INTERVAL
            ).build()

            // FASTEST_INTERVAL (0) is used as the interval of the sample request sent for the
            // settings check.
            val client: SettingsClient = LocationServices.getSettingsClient(this)
            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
            // setAlwaysShow asks for the enable-location dialog without the "never" option.
            builder.setAlwaysShow(true)

            val task = client.checkLocationSettings(builder.build())
            val activity = this

            task.addOnCompleteListener { completedTask ->
                if (Global.pDEBUG) Log.d("BaseActivity", "Location Settings - in completion ")
                try {
                    // getResult rethrows a failed check as ApiException, which the catch below
                    // sorts by status code.
                    completedTask.getResult(ApiException::class.java)
                    // Only the fine permission is checked on success.
                    if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED) {
                        if (Global.pDEBUG) Log.d("BaseActivity", "Location Settings OK ")
                        pLocOn = true
                        showMain(true)
                        allsh = true
                    }
                } catch (exception: ApiException) {
                    if (Global.pDEBUG) Log.d(
                        "BaseActivity",
                        "Location Settings - in completion 2 : " + exception.statusCode + " : " + exception.message
                    )
                    // RESOLUTION_REQUIRED with both providers off opens the system dialog with
                    // request code 2001. If either provider is on, browsing continues without the
                    // dialog.
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                            // Gps not enabled. Need to show user a dialog to allow enabling GPS
                            try {
                                val mLocationManager = getSystemService(LOCATION_SERVICE) as LocationManager

                                var networkEnabled = false
                                var gpsEnabled = false

                                try {
                                    gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                } catch (ex: Exception) {
                                    if (Global.pDEBUG) Log.d("BaseActivity", "Location - catch GPS ")
                                }

                                try {
                                    networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                                } catch (ex: Exception) {
                                    if (Global.pDEBUG) Log.d(
                                        "BaseActivity",
                                        "Location - catch Network "
                                    )
                                }

                                if (!gpsEnabled && !networkEnabled) {
                                    if (Global.pDEBUG) Log.d(
                                        "BaseActivity",
                                        "Location Settings OFF - trying to start Dialog"
                                    )
                                    FASend.sendFA(
                                        "loc_browse",
                                        "loc_settings",
                                        "Location settings dialog being opened"
                                    )
                                    // The RESOLUTION_REQUIRED status is delivered as a
                                    // ResolvableApiException, so the cast holds on this branch.
                                    val rae = exception as ResolvableApiException
                                    //	Location Settings dialog shows - Android requires
                                    // 	registering for onActivityResult to see response
                                    // 	from dialog.
                                    rae.startResolutionForResult(
                                        activity,
                                        2001
                                    )
                                } else {
                                    if (Global.pDEBUG) Log.d(
                                        "BaseActivity",
                                        "Location - GPS or network OK - continue $networkEnabled : $gpsEnabled"
                                    )
                                    showMain(true)
                                    allsh = true
                                }
                            } catch (e: IntentSender.SendIntentException) {
                                FASend.sendFA(
                                    "loc_browse",
                                    "loc_settings",
                                    "Location settings resolve dialog error : " + e.message
                                )
                                if (Global.pDEBUG) Log.d(
                                    "BaseActivity",
                                    "Location Settings OFF, error = " + e.message
                                )
                            }
                        // All location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                            Toast.makeText(
                                applicationContext,
                                        "Cannot get location at the moment - is Flight Mode on ?", Toast.LENGTH_LONG
                            ).show()
                    }
                }
            }
        }
    }

    /**
     * smallestScreenWidthDp does not change on rotation, so the answer is the same in both
     * orientations.
     */
    open fun isTabletDeviceN(context: Context): Boolean {

        // a smallest width of 600dp or more counts as a tablet
        val scrSize: Int =
            context.resources.configuration.smallestScreenWidthDp

        return scrSize >= 600
    }

    /**
     * Working copy of the fix. pLat is raised by 0.01 on each geocoder retry, so later manual
     * lookups use the shifted point.
     */
    private var pLat = 0.0
    private var pLon = 0.0
    /**
     * Prefix for the manual-lookup toast; it changes to the geocoder-failure text when the device
     * geocoder fails.
     */
    private var umStr = "No Internet Connection "
    // country name and area name from the last geocoder lookup
    private var activeCounty = ""
    /**
     * Area shown in the BOE header: the geocoder's sub-admin area, then its locality, then the
     * county from findPC.
     */
    private var aAdArea: String? = ""

    /**
     * Turns coordinates into a region, county and postcode on a worker thread, then posts the
     * result list and header to the UI thread. The order of the posted runnables means the results
     * appear before the progress dialog closes.
     */
    open fun getLocText(la: Double, lo: Double) {
        if(Global.pDEBUG) Log.d(TAG, "Location : Entering getLocText, la = " + la + " : lo = " + lo)
        // Closes the search dialog first, so a second fix no longer passes the callers' isShowing
        // check.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                try { dialog!!.dismiss(); if(Global.pDEBUG) Log.d(TAG, "Location : Dismissed loc dialog 1") } catch(e: Exception) { }
            }
        }
        pLat = la
        pLon = lo
        // tdialog is a companion field, so it is shared by every instance of this class.
        tdialog = this.setDialog("Obtaining location info ....")
        tdialog!!.show()
        val actit = this

        // lookup runs off the UI thread, results are shown via runOnUiThread
        Thread(Runnable  {
            var postCode: String?
            var locc: Boolean
            // without a network the device Geocoder can stall, so use the manual lookup
            if(!isNetworkAvailable()) {
                if(Global.pDEBUG) Log.d(TAG, "Location : Before Geocoder, Network not available")
                FASend.sendFA("loc_browse", "calling_findpc","Network Not Available")
                // Offline: findPC alone decides, and the location counts as found only when it
                // returned a region other than "N/A".
                val plocarr = findPC(pLat, pLon)
                postCode =  plocarr[0]
                Common.reg = plocarr[1]
                // findPC returns postcode, region and county at indices 0, 1 and 2.
                county = plocarr[2]
                locc = !Common.reg.equals("N/A", ignoreCase = true)
                usedMan = true
                aAdArea = county
            } else {
                postCode = null
                locc = true
                var addresses: List<Address>? = null
                // Retry counters: adjustCount counts northward nudges (at most 6 attempts).
                // geocodercount counts IOExceptions, and a single one ends the loop.
                var adjustCount = 0
                var geocodercount = 0
                var postCodeFound = false
                while (!postCodeFound && adjustCount <= 5 && geocodercount < 1) {
                    if(Global.pDEBUG) Log.d(TAG, "Location : Before Geocoder, la = " + pLat + " : lo = " + pLon)
                    val gclocate = Geocoder(this.applicationContext, Locale.getDefault())
                    var addhit = false
                    try {
                        // One address at most; this call blocks the worker thread while the
                        // geocoder answers.
                        addresses = gclocate.getFromLocation(pLat, pLon, 1) // at most one result
                        addhit = true
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // A failed call leaves addhit false, so the loop ends without nudging the
                        // point.
                        geocodercount++
                        if(Global.pDEBUG) Log.d(TAG, "Location : Error calling Geocoder : " + geocodercount)
                        FASend.sendFA("loc_browse", "crash_in_geocoder",e.toString() + " : " + geocodercount)
                    }
                    if (addhit) {
                        if (!addresses!!.isEmpty()) {
                            // Only the first address is used for the postcode, the area and the
                            // country name.
                            val postalCode = addresses[0].postalCode
                            val textf = ("City : " + addresses[0].subLocality + "\n                                Country : " + addresses[0].countryName + "\n                                Admin Area : " + addresses[0].adminArea + "\n                                Feature Name : " + addresses[0].featureName +
                                    "\n                                IMP Post Code : " + pLat + " : " + pLon + " : " + addresses[0].postalCode + "\n                                Sub Admin Area : " + addresses[0].subAdminArea + "\n                                ThoroughFare : " + addresses[0].thoroughfare + "\n                                Locality : " + addresses[0].locality)
                            postCode = postalCode
                            aAdArea = addresses[0].subAdminArea
                            if (aAdArea == null) aAdArea = addresses[0].locality
                            if(Global.pDEBUG) Log.d(TAG, "Location : aAdArea = " + aAdArea + " : " + (aAdArea == null))
                            activeCounty = addresses[0].countryName
                            if(Global.pDEBUG) Log.d(TAG, "Location : Textf = \n" + textf + " : " + postCode + " : " + postalCode)
                            // Outside BOE the postcode must match a PCLIST entry. Only the part
                            // before the first space is compared, e.g. "X1 2YZ" is looked up as
                            // "X1".
                            if (postCode != null && !Global.pAppS5.equals("BOE", ignoreCase = true)) {
                                // cut off anything after the first space in the postcode
                                if (postCode.contains(" ")) {
                                    val spaceIndex = postCode.indexOf(" ")
                                    postCode = postCode.substring(0, spaceIndex)
                                }
                                var indpc = -1
                                var entryIndex = 0
                                // Linear search; the first exact match wins.
                                for (plce in Common.PCLIST) {
                                    if (plce.pc == postCode) {
                                        indpc = entryIndex
                                        break
                                    }
                                    entryIndex++
                                }
                                if (Global.pDEBUG) Log.d(TAG, "Location : " + " : " + postCode + " : " + indpc)
                                // An unknown outward code marks the location as outside the app's
                                // area and keeps the raw code as the location text; the loop still
                                // retries further north.
                                if (indpc < 0) {
                                    if (Global.pDEBUG) Log.d(TAG, "Location found but no postcode $postCode")
                                    locc = false
                                    Common.plocText = postCode
                                } else {
                                    if ((Global.pAppS5.substring(0, 1).equals("B", ignoreCase = true))) {
                                        Common.reg = Common.PCLIST[indpc].bob_region
                                    } else {
                                        Common.reg = Common.PCLIST[indpc].mob_region
                                    }
                                    county = Common.PCLIST[indpc].county
                                    if (Global.pDEBUG) Log.d(TAG, "Location : POSTCODE REGION = " + Common.reg)
                                    postCodeFound = true
                                }
                            } else {
                                // BOE accepts any non-null postcode and leaves region and county
                                // to findPC below.
                                if (postCode != null) {
                                    postCodeFound = true
                                }
                                if (Global.pDEBUG) Log.d(TAG, "Location : PostCode is null")
                            }
                        } else {
                            if (Global.pDEBUG) Log.d(TAG, "Location : Addresses isEmpty :(")
                            postCode = ""
                        }
                        // nothing usable here, retry slightly further north
                        if (!postCodeFound) {
                            if (Global.pDEBUG) Log.d(TAG, "Location : No address or postcode, incrementing lat")
                            // 0.01 degrees of latitude is roughly 1.1 km. After three misses the
                            // point sits 0.03 degrees north of the fix.
                            pLat = pLat + 0.01
                            adjustCount++
                        }
                    } else {
                        postCode = ""
                    }
                }
                // fall back to the manual lookup when the Geocoder failed (always on BOE)
                if (geocodercount >= 1 || adjustCount > 5 || Global.pAppS5.equals("BOE", ignoreCase = true)) {
                    // The fallback runs after a geocoder error, after more than 5 nudges, and on
                    // every BOE lookup. The failure event is only sent outside BOE.
                    if (!Global.pAppS5.equals("BOE", ignoreCase = true)) {
                        if(Global.pDEBUG) Log.d(TAG, "Location : Geocoder failed to connect, calling findPC")
                        FASend.sendFA("loc_browse", "calling_findpc","Geocoder failed")
                    }
                    // findPC overwrites postcode, county and region, so for BOE the geocoder
                    // postcode is only used to end the loop.
                    val plocarr = findPC(pLat, pLon)
                    postCode =  plocarr[0]
                    county = plocarr[2]
                    Common.reg = plocarr[1]
                    if(Global.pDEBUG) Log.d(TAG, "Location : findPC result : " + postCode + " : " + county + " : " + Common.reg + " : " + activeCounty)
                    if (aAdArea != null) {
                        if (aAdArea!!.length == 0) aAdArea = county
                    } else {
                        aAdArea = county
                    }
                    // BOE shows the geocoder's country name as county, which stays "" if no
                    // address was ever returned.
                    if (Global.pAppS5.equals("BOE", ignoreCase = true)) county = activeCounty
                    if (Common.reg.equals("N/A", ignoreCase = true)) {
                        locc = false
                    }
                    usedMan = true
                    umStr = "Device Geocoder Service Call failed "
                }
            }
            // Only the region name at index 1 is used, in the location text.
            val regdet = getRegDet(Common.reg)
            val pText = regdet[1]
            // A postcode of "" makes the text start with a space, which selects the "no location
            // info" branch below.
            Common.plocText = postCode + " : " + pText
            if (Global.pDEBUG) Log.d(TAG, "Location : Text = " + Common.plocText + " |" + Common.plocText.substring(0, 1) + "| " + Common.plocText.equals("N/A", ignoreCase = true))
            // BOE runs a blocking time lookup on this worker thread before the result is posted.
            // The adapter's BOE resident or visitor text reads Common.WLLIST, whose size is logged
            // here.
            if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
                val dbget = DbGetData()
                dbget.setContext(actit)
                val startTime = System.currentTimeMillis()
                runBlocking {
                    dbget.timeLookup()
                }
                val elapsedTime = System.currentTimeMillis() - startTime
                if (Global.pDEBUG) Log.d(TAG, "WLLLIST : " + Common.WLLIST.size + " : " + elapsedTime)
            }
            // Three outcomes: outside the area, found (text starts with anything but a space), or
            // no usable information. All three browse every row.
            if (!locc) {
                actit.runOnUiThread(Runnable {
                    showResults("*", Common.pTypeF, Common.pexcR, county,false)
                    pLoc = "Browse Location - Location outside GB, showing ALL "
                    if (Global.pAppS5.equals("BOE", ignoreCase = true)) pLoc = "Browse Location - Location outside Europe, showing ALL "
                    mTextView!!.text = pLoc
                    FASend.sendFA("loc_browse", "loc_not_in_AppArea", Common.plocText)
                })
            } else if (Common.plocText.substring(0, 1) != " ") {

                // performing action on run time
                actit.runOnUiThread(Runnable {
                    // Results first, so PCACount is up to date for the header built below.
                    showResults("*", Common.pTypeF, Common.pexcR, county,false)

                    // season from the current week of the year
                    val w1 = SimpleDateFormat("w", Locale.UK)
                    // Display name for the season. It uses the same week ranges as getSeason; week
                    // 18 matches two ranges and ends as "late Spring/Summer".
                    val curWeek = w1.format(Date())
                    val ceWeek = curWeek.toInt()
                    var seasonstr = ""
                    if (ceWeek >= 1 && ceWeek <= 9) {
                        seasonstr = "Winter"
                    }
                    if (ceWeek >= 10 && ceWeek <= 18) {
                        seasonstr = "Spring Passage"
                    }
                    if (ceWeek >= 18 && ceWeek <= 27) {
                        seasonstr = "late Spring/Summer"
                    }
                    if (ceWeek >= 28 && ceWeek <= 36) {
                        seasonstr = "Summer"
                    }
                    if (ceWeek >= 37 && ceWeek <= 45) {
                        seasonstr = "Autumn Passage"
                    }
                    if (ceWeek >= 46 && ceWeek <= 53) {
                        seasonstr = "late Autumn/Winter"
                    }
                    if (Global.pDEBUG) Log.d(TAG, "Location : Week now = $curWeek : $seasonstr")

                    // Apps starting with "B" add the season to the header; BOE shows area and
                    // country instead of the postcode text.
                    if ((Global.pAppS5.substring(0, 1).equals("B", ignoreCase = true))) {
                        pLoc = "Browse Location - your location is : " + Common.plocText + " in " + seasonstr
                        if (Global.pAppS5.equals("BOE", ignoreCase = true)) pLoc = "Browse Location - your location is : " + aAdArea + " - " + activeCounty + " in " + seasonstr
                        mTextView!!.text = pLoc + " : " + Common.PCACount + " results"
                    } else {
                        pLoc = "Browse Location - your location is : " + Common.plocText
                        mTextView!!.text = pLoc + " : " + Common.PCACount + " results"
                    }
                    val regdet = getRegDet(Common.reg)
                    if (Global.pDEBUG) Log.d(TAG, "Location : RegDet 1 = " + regdet[1])
                    FASend.sendFA("loc_browse", "loc_found", regdet[1])
                    // Outside BOE, a manual lookup adds a toast explaining why the result may be
                    // less exact.
                    if (usedMan && !Global.pAppS5.equals("BOE", ignoreCase = true)) Toast.makeText(applicationContext, umStr + " - used manual location lookup (may be less exact)", Toast.LENGTH_LONG).show()
                })
            } else {
                actit.runOnUiThread(Runnable {
                    showResults("*", Common.pTypeF, Common.pexcR, county,false)
                    pLoc = "Browse Location - No location found (NO LOCATION INFO), showing ALL "
                    mTextView!!.text = pLoc
                    Toast.makeText(applicationContext, "Cannot get location info", Toast.LENGTH_LONG).show()
                    FASend.sendFA("loc_browse", "loc_not_found","Geocoder call failed")
                })
            }
            // Queued after the result runnable, so the progress dialog closes once the list is
            // drawn.
            actit.runOnUiThread(Runnable {
                if (tdialog!!.isShowing) {
                    try { tdialog!!.dismiss() } catch (e: IllegalArgumentException) { }
                }
            })
        }).start()
    }

    /**
     * Handles only request code 200 from the location button. An empty grant array means the
     * request was interrupted and is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(Global.pDEBUG) Log.d(TAG, "In onRequestPermissionsResult 1 " + requestCode + " : " + grantResults.size)
        if (grantResults.isNotEmpty() && requestCode == 200) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // when permission is granted
                if(Global.pDEBUG) Log.d(TAG, "In onRequestPermissionsResult 2 " + requestCode + " : " + grantResults[0] + " : " + PackageManager.PERMISSION_GRANTED)
                FASend.sendFA("loc_browse", "loc_permission","Location Permissions granted")
                pLocOn = true
                // pLocOn is set before checkLocationPerms so the showMain(true) it leads to starts
                // a lookup.
                checkLocationPerms(applicationContext)
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) { // when permission is denied
                if(Global.pDEBUG) Log.d(TAG, "In onRequestPermissionsResult 3 " + requestCode + " : " + grantResults[0] + " : " + PackageManager.PERMISSION_GRANTED)
                FASend.sendFA("loc_browse", "loc_permission","Location Permissions denied")
                // On denial pLocOn stays false, which the button handler had already set.
                Toast.makeText(applicationContext, "Location Permission not granted - Browse Location not available (permission can be changed in Settings->Apps if you require this functionality)", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Gate for location browse. It starts true and is cleared when permission is missing or no
     * provider is enabled. showMain starts a lookup only when both loc and this are true.
     */
    var pLocOn = true

    /**
     * Evaluated once at construction from Global.pAppS5.
     */
    val PREFS_NAME = Global.pAppS5 + "Prefs"

    /**
     * Zero is passed as the request interval, so updates come as fast as the provider delivers
     * them.
     */
    private val FASTEST_INTERVAL: Long = 0

    var inMain = false

    /**
     * Last fix seen by the legacy helper. The timer fallback overwrites it with each provider's
     * last known location.
     */
    var ploc : Location? = null

    open var lo: LinearLayout? = null

    var allsh = false

    /**
     * Region codes as stored in the PCLIST region columns and Common.reg. getRegDet turns a code
     * into its area letter and display name through valueOf.
     */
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

    @JvmField
    var moPubView: MoPubView? = null

    @JvmOverloads
    fun loadAd(context: Context, lo: LinearLayout, hide: Boolean = false) {
        loadAd(lo, hide)
    }

    /**
     * Does nothing when moPubView is null.
     */
    fun loadMoPubAd(moPubView: MoPubView?) {
        moPubView?.setBannerAdListener(MoPubAdListener())
        moPubView?.loadAd()
    }

    /**
     * Returns the pLocOn flag, not the device's location setting; the context is not used.
     */
    fun isLocationEnabled(context: Context): Boolean {
        return pLocOn
    }

    /**
     * Fused-provider helper: it requests high-accuracy updates and arms a 20 second timer. A fix
     * reaches mLocationCallback, which cancels the timer; otherwise GetLastLocation stops updates
     * and falls back to the last known location.
     */
    inner class MyFusedLocation {
        var locationResult: LocationResult? = null
        /**
         * The result is stored, but mLocationCallback reports through the outer locationResult;
         * only the last-location callback gets this helper.
         */
        fun getLocation(result: LocationResult) {
            if (Global.pDEBUG) Log.d(TAG, "In Fused getLocation 0 : Start ")
            locationResult = result
            if (Global.pDEBUG) Log.d(TAG, "In Fused Location, start updates ")
            // Updates are requested before the timer is armed, so a fast fix can arrive before
            // timer1 is replaced.
            startLocationUpdates()
            timer1 = Timer()
            timer1!!.schedule(
                GetLastLocation(),
                20000L
            )
        }

        /**
         * Without fine or coarse permission it returns without requesting; the timer below still
         * fires later.
         */
        private fun startLocationUpdates() {
            mLocationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, FASTEST_INTERVAL).build()


            if (PermissionChecker.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PermissionChecker.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PermissionChecker.PERMISSION_GRANTED
            ) {
                return
            }
            // Delivered on the main looper, so mLocationCallback can touch views directly.
            client!!.requestLocationUpdates(
                LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, FASTEST_INTERVAL).build(),
                mLocationCallback,
                Looper.getMainLooper()
            )
        }

        // Run by the timer: stops updates and asks for the last known location
        inner class GetLastLocation : TimerTask() {
            /**
             * Runs on the Timer's thread after 20 seconds unless a fix cancelled it first.
             */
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
                    return
                }
                // Stops updates first so a late fix cannot arrive after the fallback result.
                client!!.removeLocationUpdates(mLocationCallback)
                if (Global.pDEBUG) Log.d(TAG, "Calling Fused Last Location ")
                // The last-location result is handed to FusedLastLocationCallback, built with this
                // activity and this helper.
                client!!.lastLocation
                        .addOnSuccessListener(FusedLastLocationCallback(this@BaseActivity, this@MyFusedLocation)::invoke)
            }
        }

    }

    /**
     * Required by the implemented fused LocationListener interface; fixes arrive through
     * mLocationCallback.
     */
    override fun onLocationChanged(location: Location) {
    }

        /**
         * LocationManager helper for devices without usable Play Services. The first fix from
         * either GPS or network wins: it cancels the timer, records ploc, reports, and removes
         * both listeners.
         */
        inner class MyLocation {
            var timer1: Timer? = null
            var lm: LocationManager? = null
            var locationResult: LocationResult? = null
            var gps_enabled = false
            var network_enabled = false
            /**
             * The GPS and network listeners are mirror images; each also removes the other so only
             * one fix is reported.
             */
            var locationListenerGps: android.location.LocationListener = object : android.location.LocationListener {
                override fun onLocationChanged(location: Location) {
                    if (dialog!!.isShowing) {
                        getLocText(location.latitude, location.longitude)
                    }
                    // Cancelling stops GetLastLocation from reporting a second location.
                    timer1?.cancel()
                    ploc = location
                    locationResult?.gotLocation(location)
                    lm?.removeUpdates(this)
                    lm?.removeUpdates(locationListenerNetwork)
                }
            }
            var locationListenerNetwork: android.location.LocationListener = object : android.location.LocationListener {
                override fun onLocationChanged(location: Location) {
                    if (dialog!!.isShowing) {
                        getLocText(location.latitude, location.longitude)
                    }
                    timer1?.cancel()
                    ploc = location
                    locationResult?.gotLocation(location)
                    lm?.removeUpdates(this)
                    lm?.removeUpdates(locationListenerGps)
                }
            }

            /**
             * Returns false when no provider is enabled. test=true stops after that check without
             * requesting anything. Otherwise it requests updates from each enabled provider and
             * arms a 20 second fallback.
             */
            fun getLocation(context: Context, result: LocationResult?, test: Boolean): Boolean {
                if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 0 : Start ")
                locationResult = result
                // The LocationManager is fetched once and reused on later calls of the same
                // instance.
                if (lm == null) lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 0.1 : After lm ")
                try {
                    if (lm != null) gps_enabled = lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (ex: Exception) {
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 0.2 : catch GPS ")
                }
                try {
                    if (lm != null) network_enabled = lm!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                } catch (ex: Exception) {
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 0.2 : catch Network ")
                }

                // Provider errors leave both flags false, which counts as no provider.
                if (!gps_enabled && !network_enabled) {
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 1 : No provider ")
                    return false
                }

                if (test) {
                    return true
                }

                // GPS updates need fine or coarse permission; without either, getLocation returns
                // false before the network provider is tried.
                if (gps_enabled) {
                    if ((PermissionChecker.checkSelfPermission(
                            this@BaseActivity.applicationContext,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                                != PackageManager.PERMISSION_GRANTED) && (PermissionChecker.checkSelfPermission(
                            this@BaseActivity.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                                != PackageManager.PERMISSION_GRANTED)
                    ) {       
                        return false
                    }
                    lm!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListenerGps)
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 2 : GPS enabled ")
                }
                // Network updates are requested when that provider is enabled, alongside GPS.
                if (network_enabled) {
                    lm?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListenerNetwork)
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 3 : network enabled")
                }

                // The fallback runs after 20 seconds unless a listener cancels it first.
                timer1 = Timer()
                timer1!!.schedule(GetLastLocation(), 20000)
                return true
            }

            // Runs after the timeout: stops the updates and falls back to the newest last known location
            inner class GetLastLocation : TimerTask() {
                /**
                 * Runs on the timer thread. It stops both listeners, reads each enabled provider's
                 * last known location, and reports the newer one, or null when neither has one.
                 */
                override fun run() {
                    lm!!.removeUpdates(locationListenerGps)
                    lm!!.removeUpdates(locationListenerNetwork)
                    if (Global.pDEBUG) Log.d(
                        "BaseActivity",
                        "In getLocation 4 : " + gps_enabled + " : " + network_enabled
                    )

                    var net_loc: Location? = null
                    var gps_loc: Location? = null

                    // A missing permission here ends the fallback without calling gotLocation, so
                    // the progress dialog stays open.
                    if (gps_enabled) {
                        if ((ActivityCompat.checkSelfPermission(
                                this@BaseActivity.applicationContext,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                                    != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(
                                this@BaseActivity.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                                    != PackageManager.PERMISSION_GRANTED)
                        ) {
                            return
                        }
                        gps_loc = lm!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        ploc = gps_loc
                    }
                    if (network_enabled) {
                        if ((PermissionChecker.checkSelfPermission(
                                this@BaseActivity.applicationContext,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                                    != PackageManager.PERMISSION_GRANTED) && (PermissionChecker.checkSelfPermission(
                                this@BaseActivity.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                                    != PackageManager.PERMISSION_GRANTED)
                        ) {        
                            return
                        }
                        // When both providers are enabled, ploc ends up as the network value, even
                        // if that is null.
                        net_loc = lm!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        ploc = net_loc
                    }
                    // Reports whether any earlier fix was found.
                    if(ploc != null) {
                        FASend.sendFA("loc_browse", "using_latest_loc", "Using Latest loc")
                    }else{
                        FASend.sendFA("loc_browse", "using_latest_loc", "No previous loc either")
                    }
                    // With both present the newer timestamp wins, e.g. a GPS time of 1000 against
                    // a network time of 2000 picks the network fix.
                    if (net_loc!=null && gps_loc!=null) {
                        if (gps_loc.time > net_loc.time) {
                            ploc = gps_loc
                            if (Global.pDEBUG) Log.d(
                                "BaseActivity",
                                "In getLocation 4.1a"
                            )
                            val act:BaseActivity = this@BaseActivity
                            // getLocText shows a dialog, so it is posted to the UI thread, and
                            // only while the search dialog is still up.
                            this@BaseActivity.runOnUiThread(java.lang.Runnable {
                                if (act.dialog!!.isShowing)
                                    act.getLocText(ploc!!.latitude,ploc!!.longitude)
                            })
                            // gotLocation is called on the timer thread; its null branch posts its
                            // own UI work.
                            locationResult!!.gotLocation(gps_loc)
        
                            return
                        } else {
                            ploc = net_loc
                            if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 4.1b")
                            val act:BaseActivity = this@BaseActivity
                            this@BaseActivity.runOnUiThread(java.lang.Runnable {
                                if (act.dialog!!.isShowing)
                                    act.getLocText(ploc!!.latitude,ploc!!.longitude)
                            })
                            locationResult!!.gotLocation(net_loc)
        
                            return
                        }
                    }
                    if (gps_loc != null) {
                        ploc = gps_loc
                        if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 4.1c")
                        val act:BaseActivity = this@BaseActivity
                        this@BaseActivity.runOnUiThread(java.lang.Runnable {
                            if (act.dialog!!.isShowing)
                                act.getLocText(ploc!!.latitude,ploc!!.longitude)
                        })
                        locationResult!!.gotLocation(gps_loc)
        
                        return
                    }


                    if (net_loc != null) {
                        ploc = net_loc
                        if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 4.1d")
                        val act:BaseActivity = this@BaseActivity
                        this@BaseActivity.runOnUiThread(java.lang.Runnable {
                            if (act.dialog!!.isShowing)
                                act.getLocText(ploc!!.latitude,ploc!!.longitude)
                        })
                        locationResult!!.gotLocation(net_loc)
        
                        return
                    }
                    // No last known location from either provider: the null branch of the callback
                    // browses every row.
                    locationResult!!.gotLocation(null)
                }
            }
        }

    /**
     * Nested, not inner, so it holds only the context it is given. That context starts
     * WordActivity on a tap, so showResults passes the activity.
     */
    class WordListAdapter(context: Context) : RecyclerView.Adapter<WordListAdapter.WordViewHolder>() {
        private val Con : Context = context
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Replaced by setWords; the adapter keeps the list reference it is given.
         */
        private var words: List<Word> = emptyList() // Cached copy of words


        /**
         * Views are looked up once per holder, not on every bind.
         */
        inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val wordItemView: TextView = itemView.findViewById(Common.RID_WORD)
            val wordVal6: TextView  = itemView.findViewById(Common.RID_ADDVAL6)
            val wordVal11: TextView  = itemView.findViewById(Common.RID_ADDVAL11)
            var wordIMG: ImageView  = itemView.findViewById(Common.RID_IMGVIEW)
        }
        private var name = "AA"
        private var pos: Int = 100
        /**
         * Tablets and phones use different row layouts.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
            val wrd_result = if (Common.isTablet()) Common.RLAYOUT_RESULT_T else Common.RLAYOUT_RESULT_S
            val itemView = inflater.inflate(wrd_result, parent, false)
            val holder = WordViewHolder(itemView)
            holder.itemView.setOnClickListener{
                // The position is read at tap time, so it is still right after items move. It is
                // stored globally and used to pick the word sent as the "word" extra.
                Common.PPos = holder.bindingAdapterPosition
                val intent = Intent(Con, WordActivity::class.java)
                intent.putExtra("word",words[Common.PPos].suggest_text_1)
                ContextCompat.startActivity(Con, intent,  Bundle())
            }
            return holder
        }

        /**
         * Fills name, type, description, image and status text. BOE moves the status into the
         * description field; other apps show it in the type field.
         */
        override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
            val current = words[position]
            holder.wordItemView.setText(current.suggest_text_1);
            holder.wordVal6.setText(current.addval6);
            // BOE shows addval10 in the type field at 18sp.
            if(Global.pAppS5.equals("BOE", ignoreCase = true)) {
                holder.wordItemView.setText(current.suggest_text_1);
                holder.wordVal6.setText(current.addval10);
                holder.wordVal6.textSize = 18F
            }
            // Cleared first because recycled rows keep old text.
            holder.wordVal11.setText("")
            if(!Global.pAppS5.equals("BOE", ignoreCase = true))
                holder.wordVal11.setText(current.addval11);
            name = current.suggest_text_1
            pos = position
            val wordIMG = holder.wordIMG
            // Photo file name is derived from the tail of addval1
            val file = Global.pAppS4+"_"+
                    current.addval1.substring(30).lowercase(Locale.UK).trim { it <= ' ' }.replace("-", "_").replace("'", "_").replace("ü","u").replace(" ", "_") +".jpg"
            // The file name uses addval1 from index 30 onward, so addval1 must have at least 30
            // characters or substring throws. A missing asset falls back to the "not available"
            // image.
            try {
                wordIMG.setImageBitmap(BaseActivity.BOBdecodeSampledBitmapFromUri(Con,file,
                    100,100))
            } catch(e: IOException) {
                try {
                    wordIMG.setImageBitmap(BaseActivity.BOBdecodeSampledBitmapFromUri(Con,
                        "z_image_not_available.png",
                        100, 100))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                e.printStackTrace()
                holder.wordIMG = wordIMG
            }

            // Set Size of item description
            val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
            // Both text fields are set to 80% of the screen width in pixels, e.g. 864 px on a 1080
            // px screen.
            val screenWidth: Int = ((metrics.widthPixels * 0.8).toInt()) //80%
            val layoutParams1: android.view.ViewGroup.LayoutParams = holder.wordVal11.getLayoutParams()

            layoutParams1.width = screenWidth
            holder.wordVal11.setLayoutParams(layoutParams1)
            var ctext = ""
            val item = holder.wordVal6

            // BOE status: in location browse with a known region, the word's WLLIST season list
            // decides. "s,S,a" means summer visitor, "s,a,W" means winter visitor, and anything
            // else means resident.
            if(Global.pAppS5.equals("BOE", ignoreCase = true)) {
                if(Common.buttC =="BL" && Common.reg != "N/A") {
                    val regl = Common.WLLIST.filter { pLine: loc -> pLine.name.equals(current.suggest_text_1)  }
                    if (Global.pDEBUG) Log.d("BaseActivity", "Q stat BOE 1: " + Common.WLLIST.size + " : " + current.suggest_text_1 + " : " + Common.reg)
                    ctext = "Resident"
                    if(regl.isNotEmpty()) {
                        when (regl[0].season) {
                            "s,S,a" -> ctext = "Summer Visitor"
                            "s,a,W" -> ctext = "Winter Visitor"
                        }
                    }
                    ctext = current.addval6 + " : " + ctext
                    if (Global.pDEBUG) Log.d("BaseActivity", "Q stat BOE 2: " + regl.size + " : " + ctext )
                } else {
                    // Outside location browse, BOE takes the status from the CTYLIST row for the
                    // selected country and this word.
                    val ctryRows = Common.CTYLIST.filter { pLine: cty -> pLine.cty.equals(Common.pCtry) }
                    val regl = ctryRows.filter { pLine: cty -> pLine.name.equals(current.suggest_text_1) }
                    // A word missing from the current country's list gets no status.
                    if (regl.isNotEmpty()) ctext = regl[0].stat
                    ctext = current.addval6 + " : " + ctext
                    if (Global.pDEBUG) Log.d("BaseActivity", "Q stat BOE 3: " + regl.size + " : " + ctext )
                }
            } else {
                ctext = current.addval6 + " : " + current.suggest_text_2
            }
            val layoutParams2: android.view.ViewGroup.LayoutParams = holder.wordVal6.getLayoutParams()
            layoutParams2.width = screenWidth
            holder.wordVal6.setLayoutParams(layoutParams2)
            // BOE writes the status line into the description field; other apps into the type
            // field.
            if(Global.pAppS5.equals("BOE", ignoreCase = true))
                holder.wordVal11.setText( ctext )
            else
                item.setText( ctext )

        }
        /**
         * notifyDataSetChanged redraws every row.
         */
        internal fun setWords(words: List<Word>) {
            this.words = words
            notifyDataSetChanged()
        }
        override fun getItemCount() = words.size

    }

    /**
     * Shared across all instances of this class.
     */
    companion object {
        /**
         * Set in onCreateMain to the launching instance; the fused client is built from it.
         */
        @JvmField
        var BActivity: Activity? = null
        const val TAG = "BaseActivity"
        /**
         * Importance of the process named Global.pAppS6, as recorded by the last
         * isForegroundRunning call; only used in logs and analytics.
         */
        private var baPROCIMP = 0
        private var densityDpi = 0
        lateinit var mBackupManager: BackupManager
        /**
         * Progress dialog of the running getLocText lookup; a later lookup replaces it.
         */
        private var tdialog: AlertDialog? = null
        /**
         * First Amazon purchase state seen: "NONE" until setNoAds stores "TRUE" or "FALSE".
         */
        private var lastAZR: String = "NONE"
        /**
         * Tag for where a no-ads purchase started: "Menu" or "BaseActivity" (the consent form).
         */
        @JvmField
        var bnaCALLER: String = "Menu"
        /**
         * True when the manufacturer string contains "amazon", ignoring case.
         */
        fun isAnAmazonDevice(): Boolean {
            val m = Build.MANUFACTURER
            val d = Build.DEVICE
            if (Global.pDEBUG) Log.d(TAG, "isAnAmazonDevice : " + m + " " + d + " " + Build.HARDWARE + " " + Build.MODEL)
            return m.lowercase(Locale.getDefault()).contains("amazon")
        }

        /**
         * Amazon environment test: the Windows subsystem model name, then the installer. An empty
         * or null installer returns false before the device check. Otherwise an Amazon device or
         * an installer name containing "amazon" returns true.
         */
        @JvmStatic
        fun isAmazonEnv(): Boolean {
            if (Global.pDEBUG) Log.d(TAG, "isAnAmazonDevice : " + Build.HARDWARE + " " + Build.MODEL)
            if (Build.MODEL == "Subsystem for Android(TM)") return true // WSA
            if (Common.pINSTALLER == null || Common.pINSTALLER!!.isEmpty()) return false else if (isAnAmazonDevice()) return true else if (Common.pINSTALLER!!.contains("amazon")) return true
            return false
        }

        /**
         * Static form of decodeSampledBitmapFromUri for callers without an activity, such as the
         * adapter. It has the same two passes and the same IOException on a missing asset.
         */
        @Throws(IOException::class)
        fun BOBdecodeSampledBitmapFromUri(
            context: Context,
            path: String?,
            reqWidth: Int,
            reqHeight: Int
        ): Bitmap? {
            // First decode with inJustDecodeBounds=true to check dimensions

            // Decode Bounds
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(context.assets.open(path!!), null, options)


            // Uses the dimensions from the bounds-only pass.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Get bitmap
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeStream(context.assets.open(path), null, options)

        }

        /**
         * Returns [area letter, region name]. BOE always gets ["EU", "Europe"]. Otherwise the
         * defaults are ["W", "N/A"], and the Welsh codes (EW, W, WA, WW) keep "W". For example,
         * "EW" gives ["W", "East Wales"].
         */
        @JvmStatic
        fun getRegDet(preg: String): Array<String> {
            var reg = preg
            val arr = arrayOf("", "")
            arr[0] = "W"
            arr[1] = "N/A"
            // "N/A" is not an enum name, so it is mapped to NA, which yields ["E", "N/A"].
            if (reg == "N/A") reg = "NA"
            if (Global.pAppS5.equals("BOE",true)) {
                arr[0] = "EU" // area
                arr[1] = "Europe" // region
                return arr
            }
            // valueOf throws IllegalArgumentException for any other string that is not a REGS
            // name.
            val r: REGS = REGS.valueOf(reg)
            when (r) {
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

        /**
         * Uses legacy mode on API 24+ and the older single-argument call before that; both return
         * styled text.
         */
        @JvmStatic
        fun fromHtml(html: String?): Spanned {
            val result: Spanned
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)


            } else {


                Html.fromHtml(html)
            }
            return result
        }

        /**
         * Largest power of two that keeps both halved dimensions above the request. Example:
         * 2000×1500 with a 100×100 request gives 2, 4, then 8; at 16 the halves, 62 and 46, fall
         * below 100, so the result is 8 and the decode is about 250×187.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // Images already within the request stay at 1.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         * True when a process at foreground importance lists this package. It also records
         * baPROCIMP for the process named pAppS6 while scanning.
         */
        fun isForegroundRunning(context: Context): Boolean {
            baPROCIMP = 0
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The process list is scanned in full unless a foreground match returns early.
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

        /**
         * Builds a search-suggestion cursor with ids from 1. The word's name doubles as the intent
         * data id, and the view-intent branch of onCreateMain reads the chosen word from the data
         * URI's last path segment.
         */
        fun getCursorFromList(words: List<Word>): Cursor {
            val cursor =
                MatrixCursor(arrayOf(BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))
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

}// end of BaseActivity

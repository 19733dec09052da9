package com.cyvitor.common

import android.app.Activity
import android.app.SearchManager
import android.app.backup.BackupManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.amazon.device.iap.PurchasingService
import com.amazon.iap.IapManager
import com.amazon.iap.IapPurchasingListener
import com.android.billingclient.api.BillingFlowParams
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.google.firebase.analytics.FirebaseAnalytics
import com.sbstrm.appirater.Appirater_Multi_Market

import global.Common
import global.Common.buttC
import global.Common.isTablet
import global.Common.pCM
import global.Common.pCONSUME
import global.Common.pDr
import global.Common.pFL
import global.Common.pGPStatus
import global.Common.pINSTALLER
import global.Common.pQuery
import global.Common.pSrch
import global.Common.pTL
import global.Common.pTypeF
import global.Common.rID_CB1
import global.Common.rID_TEXT
import global.Common.rLAYOUT_MAIN_ADS
import global.Common.rLAYOUT_MAIN_BOE
import global.Common.rLAYOUT_MAIN_SEARCH
import global.Common.wLIST
import global.Global
import global.Global.pADS
import global.Global.pADS_SP
import global.Global.pAD_NETWORK
import global.Global.pAMZT
import global.Global.pAMZ_ONCE
import global.Global.pAppS3
import global.Global.pAppS5
import global.Global.pDEBUG
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

open class BaseActivity : AppCompatActivity(),
                              LocationListener,
                              ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver
{
    companion object
    {
        @JvmField
        var BActivity: Activity? = null
        private var densityDpi: Int = 0
    }

    private var client: FusedLocationProviderClient? = null
    private var mTextView: TextView? = null
    private var mCheckBox: CheckBox? = null
    private val PREFS_NAME = Global.pAppS5 + "Prefs"
    private var thisVer: String? = null
    private var lastVer: String? = null
    private var cl: Int = 0
    private var mGoogleApiClient: GoogleSignInClient? = null
    private var county: String = "N/A"
    private var iapManager: IapManager? = null


    // Order matters here: BActivity is set below before the location client is built from
    // BActivity!!, and the word list is loaded before any search branch reads it.
    fun onCreateMain()
    {
        val settings = getSharedPreferences(PREFS_NAME, 0)
        if (pDEBUG) Log.d("BaseActivity", "BOUGHT now Settings : " + settings.all + " |")
        // CM and GA_OK default to true when the preference is absent.
        pCM = settings.getBoolean("CM", true)
        // TL counts launches: a stored 4 becomes 5 and is written back.
        pTL = settings.getInt("TL", 0)
        pTL++
        settings.edit().putInt("TL", pTL).apply()
        // dataChanged asks the backup service to schedule a backup so the updated preferences are
        // included.
        val bm = BackupManager(this)
        bm.dataChanged()

        if (pDEBUG)
            Log.d("BaseActivity", "GA_OK = " + settings.getBoolean("GA_OK", true))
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

        // With no stored version the default "0" stands for a fresh install, which the first-run
        // block below checks for.
        lastVer = settings.getString(pAppS5 + "_VER", "0")
        // thisVer starts equal to lastVer, so if the package lookup fails the two compare equal
        // and only the _FT flag can trigger the first-run block.
        thisVer = lastVer

        val packageName = this.packageName
        var info: PackageInfo? = null
        try
        {
            val pInfo = getPackageInfoCompat(packageManager, packageName, 0)
            info = pInfo
            thisVer = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException)
        {
            e.printStackTrace()
        }

        // A stored version containing "D" turns on pDEBUG and pCONSUME for the rest of this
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

        if (pAppS5.equals("BOE", ignoreCase = true) && !lastVer.equals(
                                        thisVer,
                                        ignoreCase = true
                                )
        )
        {
            if (pDEBUG)
                Log.d("BaseActivity", "BOE BOUGHT Install/Upgrade :  : " + lastVer + " : " + thisVer)
            // Only an upgrade from exactly "1.0.0" marks the BOE purchase as already bought.
            if (lastVer.equals("1.0.0", ignoreCase = true))
            {
                FASend.sendFA("upgrade_event", "boe_upgrade", "1.0.0 upgrade - had bought")
                settings.edit().putBoolean(pAppS5 + "_BOUGHT", true).apply()
                bm.dataChanged()
            }
        }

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

        // pFL is cleared after the first load, so the asset image loads once while the flag stays
        // false.
        if (pFL)
        {
            if (pDEBUG) Log.d("BaseActivity", "Loading pDr")
            pDr = loadAssetImage(pAppS3)

            pFL = false
        }

        BActivity = this

        densityDpi = resources.displayMetrics.densityDpi
        if (pDEBUG) Log.d("BaseActivity", "Setting adMS to B")
        val appc = applicationContext

        isTablet = isTabletDeviceN(applicationContext)
        if (pDEBUG)
            Log.d(
                    "BaseActivity",
                    "Density DPI = "
                            + densityDpi + " : isTablet = " + isTablet + " : " + appc.resources.configuration.smallestScreenWidthDp
            )

        if (getPackageInfoCompat(packageManager, this.packageName, 0) == null)
            if (pDEBUG)
            {
                pINSTALLER = "DEBUG"
            } else
            {
                pINSTALLER = "Not Set"
            }
        else
        {
            // When pAMZT is set the installer is fixed to the Amazon store name and not looked up.
            // Any exception from the lookup leaves "--".
            if (pAMZT)
                pINSTALLER = "com.amazon.venezia"
            else
                try
                {
                    // getInstallSourceInfo is used from API 30; older releases use
                    // getInstallerPackageName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    {
                        val info =
                                packageManager.getInstallSourceInfo(applicationContext.packageName)
                        pINSTALLER = info.installingPackageName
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

        val dbGetData = DbGetData()
        dbGetData.setContext(this)

        val startTime = System.currentTimeMillis()

        // runBlocking holds the calling thread until loadWordList finishes, so wLIST is filled
        // before getWordMatches or showResults run further down.
        runBlocking { dbGetData.loadWordList() }

        val stopTime = System.currentTimeMillis()
        val elapsedTime : Long = (stopTime) - startTime

        if (pDEBUG) Log.d(
                "BaseActivity",
                "WLIST : " + wLIST.size + " : " + TimeUnit.MILLISECONDS.toSeconds(elapsedTime).toDouble()
        )

        val ratingButtonListener = object : Appirater_Multi_Market.RatingButtonListener {}
        Appirater_Multi_Market.appLaunched(this, ratingButtonListener)

        // In a store environment other than Amazon, pADS is set to true here after the bought
        // check above may have set it to false. In the Amazon environment with pAMZ_ONCE already
        // true, neither branch runs.
        if (isAmazonEnv() && !pAMZ_ONCE)
        {
            val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
            val resultCode: Int = apiAvailability.isGooglePlayServicesAvailable(this)
            if (pDEBUG) Log.i("BaseActivity", "On Create calling Am In App Listener "+pINSTALLER+" : "+resultCode)
            // The Amazon listener is registered with the application context, so it is not tied to
            // this activity instance.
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
            pAMZ_ONCE = true
            pADS = true

            // The billing lifecycle observer is added before the view model's buy event is
            // observed. Null params are ignored, and observe(this) stops delivery once this
            // activity is destroyed.
            lifecycleOwner(this)?.lifecycle?.addObserver(billingClientLifecycle)
            billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
            val buyEvent = billingViewModel.buyEvent
            val buyEventObserver: Observer<BillingFlowParams?> = Observer { params ->
                if (params != null) {
                    // launch the Play Billing flow
                    billingClientLifecycle.launchBillingFlow(this, params)
                }
            }
            buyEvent.observe(this, buyEventObserver)


            // The sign-in client is built only when pGPStatus is 0 and no client exists yet.
            if (pGPStatus.toInt() == 0 && mGoogleApiClient == null)
            {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()

                mGoogleApiClient = GoogleSignIn.getClient(this@BaseActivity, gso)
            }

        }


        client = LocationServices.getFusedLocationProviderClient(BActivity!!)


        // This block runs when _FT is absent or true, when the stored version differs from the
        // installed one (case-insensitive), or on a fresh install marked by "0".
        if (settings.getBoolean(pAppS5 + "_FT", true) || !lastVer.equals(
                        thisVer,
                        ignoreCase = true
                ) || lastVer.equals("0", ignoreCase = true)
        )
        {
            if (pAppS5.equals("BOE", ignoreCase = true))
            {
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
            if (lastVer.equals("0", ignoreCase = true))
                FASend.sendFA("first_load", "start_db_load", "DB Load Started")
            else
                FASend.sendFA(
                        "upgrade_event",
                        "start_upgrade",
                        "Upgrade to $thisVer from $lastVer"
                )

            // The splash runs between the start_upgrade and end_upgrade events, so end_upgrade is
            // sent only after showSplash returns.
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
            // _FT and the version are stored only after the splash, so a later launch skips this
            // block until the installed version changes again.
            settings.edit().putBoolean(pAppS5 + "_FT", false).apply()
            settings.edit().putString(pAppS5 + "_VER", thisVer).apply()
            // A fresh install turns analytics collection back on and stores GA_OK as true.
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
        if (pAppS5.equals("BOE", ignoreCase = true))
            setContentView(rLAYOUT_MAIN_BOE)
        else
            setContentView(rLAYOUT_MAIN_ADS)

        val intent = getIntent()
        if (pDEBUG) Log.d("BaseActivity", "Intent now : " + intent.action)
        // For a VIEW intent the data URI is forwarded to WordActivity and this activity finishes,
        // so it does not stay on the back stack.
        if (intent.action == "android.intent.action.VIEW")
        {
            val intent = Intent(this, WordActivity::class.java)
            intent.data = getIntent().data
            val data = getIntent().data
            if (pDEBUG) Log.d("BaseActivity", "SEARCH SUGGEST STATE : dbReady = "
                            + ", Query = " + getIntent().action
                            + " : " + getIntent().extras + " : "
                            + getIntent().data + " : "
                            + data?.lastPathSegment)
            if (data != null)
            {
                // The last path segment of the data URI is taken as the query. No lookup runs when
                // the data or the segment is null.
                val query = data.lastPathSegment

                if (query != null)
                    getWordMatches(
                            buttC, query, pTypeF, Common.pexcR,
                            Filters.fltStrH, "%" + Filters.fltStrC + "%",
                            Filters.fltStrS, Filters.fltStrMH, county, true
                    )
            }
            startActivity(intent)
            finish()
        }
        else if (Intent.ACTION_SEARCH == intent.action)
        {
            adMobInit()
            // When pSrch is false, results show in the current layout. Otherwise the search layout
            // replaces it.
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
                // ACT_ONCE defaults to "N", so the first-activity event is sent only on the first
                // search.
                if (settings.getString("ACT_ONCE", "N").equals("N", ignoreCase = true))
                {
                    settings.edit().putString("ACT_ONCE", "SEARCH").apply()
                    FASend.sendFA("ui_action", "first_activity", "DB FA - SEARCH GENERAL")
                }
                FASend.sendFA("ui_action", "search_action", pQuery)
                mTextView = findViewById(rID_TEXT)

                mCheckBox = findViewById(rID_CB1)
                // The checkbox starts unchecked and pexcR is reset to "N" so the two agree.
                // Toggling maps checked to "Y", unchecked to "N", and reruns the search.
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
                    if (mCheckBox != null) mCheckBox!!.visibility = View.GONE
                }

                if (pADS)
                {
                    val adContainer =
                            findViewById<LinearLayout>(R.id.admobLayoutm)

                    // Only ad network "A" loads an ad here. adContainer!! throws if the layout has
                    // no admobLayoutm view.
                    if (pAD_NETWORK == "A")
                        loadAd(adContainer!!)
                }




                if (pADS && pADS_SP)
                {
                    if (pDEBUG) Log.d("BaseActivity", "Ad isTablet - setting 98")
                    val lp = adView.layoutParams
                    // Ad height is 98 dp on tablets and 58 dp otherwise, scaled to pixels by
                    // density: 58 × 2.0 gives 116 px.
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
            // Any other action, including a normal launch, shows the splash and wires the buttons.
            if (pDEBUG) Log.d("BaseActivity", "SPLASH STATE  2a : dbReady = ")
            showSplash()
            addListenerOnButton()
        }




    }

}

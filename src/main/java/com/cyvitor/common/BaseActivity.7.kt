package com.cyvitor.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.SettingsClient

import global.Common.RID_BUTTON1
import global.Common.RID_BUTTON2
import global.Common.RID_BUTTON3
import global.Common.RID_IMAGEVIEW1
import global.Common.RID_SPLIMGATR
import global.Common.RLAYOUT_SPLASH
import global.Common.buttC
import global.Common.isTablet
import global.Common.pDr
import global.Common.pGOOGBOK
import global.Common.pGPStatus
import global.Common.pQuery
import global.Common.pTypeF
import global.Common.pexcR
import global.Global

import java.io.IOException
import java.io.InputStream

/**
 * Open base activity that shows the splash screen, wires the three main buttons and runs the
 * location check before browsing by location. It also registers as a Play Services
 * LocationListener.
 */
open class BaseActivity : AppCompatActivity(), LocationListener,
    ActivityCompat.OnRequestPermissionsResultCallback,
    DefaultLifecycleObserver {

    private var allsh = false

    @JvmField
    var dialog: AlertDialog? = null

    private var inMain = false

    private var mTextView: TextView? = null
    private var pGPConn = false

    private var county: String = "N/A"
    private var pLoc = "N/A"
    private var pLocOn = true
    /**
     * The file name depends on Global.pAppS5. Changing either part points at a new preferences
     * file, so ACT_ONCE reads "N" again and first_activity fires once more.
     */
    private val PREFS_NAME = Global.pAppS5 + "Prefs"

    /**
     * Passed to LocationRequest.Builder as the interval. The request only feeds the settings
     * check.
     */
    private val FASTEST_INTERVAL = 0L // NOTE : In millis

    /**
     * Callback handed to MyLocation.getLocation; checkLocationPerms passes an empty
     * implementation.
     */
    abstract inner class LocationResult {
        abstract fun gotLocation(location: Location)
    }

    private fun showSplash() {

        lateinit var spImgAtr: TextView
        inMain = false
        setContentView(RLAYOUT_SPLASH)
        if (actionBar != null) actionBar!!.setDisplayShowHomeEnabled(false)
        if (actionBar != null) actionBar!!.setBackgroundDrawable(null)
        val imgview1 = findViewById<ImageView>(RID_IMAGEVIEW1)
        spImgAtr = findViewById(RID_SPLIMGATR)
        imgview1.setImageDrawable(pDr)
        if (Global.pDEBUG) Log.d("BaseActivity", "pLinkText = " + Global.pLinkText)
        spImgAtr.text = fromHtml(Global.pLinkText)
        spImgAtr.movementMethod = CustomLinkMovementMethod.getInstance(applicationContext)

        // On non-tablets, setting textSize to a float uses sp, so the attribution shrinks to 10sp.
        if (!isTablet()) spImgAtr.textSize = 10.0f

        val spImgAtrO = findViewById<TextView>(RID_SPLIMGATR)
        // Billing state may not be ready at the first layout pass, so the listener stays
        // registered and checks again on every layout until pGOOGBOK is 1.
        spImgAtrO.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Global.pDEBUG) Log.d("BaseActivity", "Billing Q $pGOOGBOK")
                if (pGOOGBOK == 1) {
                    // Without the no-ads purchase, the consent flow starts. With it, ads are
                    // switched off and the options menu is rebuilt.
                    if (!this@BaseActivity.billingViewModel.hasNOAds(Global.pNOADSP)) {
                        if (Global.pDEBUG) Log.d("BaseActivity", "Billing Not Purchased ")
                        getADMOB_CONSENT()
                    } else {
                        Global.pADS = false
                        this@BaseActivity.invalidateOptionsMenu()
                        if (Global.pDEBUG) Log.d("BaseActivity", "Billing Purchased")
                    }
                    // Setting 2 and removing the listener together make the billing check run
                    // exactly once.
                    pGOOGBOK = 2
                    spImgAtrO.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    /**
     * Returns null when the asset cannot be opened. A null fileName throws from !! instead, which
     * the IOException catch does not handle.
     */
    open fun loadAssetImage(fileName: String?): Drawable? {
        val assetMgr: AssetManager = assets
        var `is`: InputStream? = null
        return try {
            `is` = assetMgr.open(fileName!!)
            Drawable.createFromStream(`is`, null)
        } catch (e: IOException) {
            null
        }
    }

    open fun addListenerOnButton() {

        val button1 = findViewById<Button>(RID_BUTTON1)
        if (!isTablet()) button1.setTextSize(10f)
        if (Global.pDEBUG) Log.d("BaseActivity", "In addList 1")
        val activity = this

        button1.setOnClickListener {
            if (Global.pDEBUG) Log.d("BaseActivity", "In addList 2")

            buttC = "B"

            // ACT_ONCE records only the first main button ever used. It is written only while it
            // still reads "N" (any case), so later clicks never overwrite it and first_activity is
            // sent once per preferences file.
            val settings: SharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0)
            val actOnce = settings.getString("ACT_ONCE", "N")
            if (actOnce.equals("N", ignoreCase = true)) {
                settings.edit().putString("ACT_ONCE", "BROWSE").apply()
                FASend.sendFA("ui_action", "first_activity", "DB FA - BROWSE")
            }
            FASend.sendFA("ui_action", "browse_action", "BUTTON_CLICKED")

            // The main view is switched before results are requested for "*", and pQuery is
            // emptied beforehand.
            activity.showMain(false)

            pQuery = ""
            activity.showResults("*", pTypeF, pexcR, county, false)
            allsh = true
        }

        val button2 = findViewById<Button>(RID_BUTTON2)
        if (!isTablet()) button2.setTextSize(10f)
        button2.setOnClickListener {
            buttC = "BL"
            val mycontext: Context = this.applicationContext
            pQuery = ""
            val settings: SharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0)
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

            // The request is made only when neither fine nor coarse is granted. Coarse alone lets
            // the click continue to checkLocationPerms.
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
                // Location stays marked off until a later check sets it back to true.
                pLocOn = false
                // Below M, permissions are granted at install, so there is nothing to request and
                // the click just returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only fine location is asked for. Request code 200 is what the permission
                    // result callback receives.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        200
                    )
                }
                return@setOnClickListener
            }
            if (Global.pDEBUG) Log.d("BaseActivity", "In checklocationPerms $pGPStatus")
            activity.checkLocationPerms(mycontext)
        }

        val button3 = findViewById<Button>(RID_BUTTON3)
        if (!isTablet()) button3.setTextSize(10f)
        button3.setOnClickListener {
            buttC = "S"
            val settings: SharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0)
            val actOnce = settings.getString("ACT_ONCE", "N")
            if (actOnce.equals("N", ignoreCase = true)) {
                settings.edit().putString("ACT_ONCE", "SEARCH").apply()
                FASend.sendFA("ui_action", "first_activity", "DB FA - SEARCH")
            }
            FASend.sendFA("ui_action", "search_action", "BUTTON_CLICKED")
            activity.onSearchRequested()
        }
    }

    @SuppressLint("MissingPermission")
    private fun checkLocationPerms(pcontext: Context) {

        if (Global.pDEBUG) Log.d(
            "BaseActivity",
            "In checklocationPerms $pGPStatus : $pGPConn"
        )
        // When pGPStatus is non-zero or isAmazonEnv() holds, MyLocation is used directly instead
        // of the Play Services settings check.
        if (pGPStatus != 0 || isAmazonEnv()) {
            // A false return means no provider could be used. The app then falls back to showing
            // everything, with a notice.
            if (!MyLocation().getLocation(pcontext, object : LocationResult() {
                    override fun gotLocation(location: Location) {}
                }, true)
            ) {
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        // Any exception from dismissing is swallowed so the fallback below still
                        // runs.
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
                pLoc = "Browse Location - No location found (NO PROVIDER), showing ALL "
                mTextView!!.text = pLoc
                Toast.makeText(
                    applicationContext,
                    "Cannot get location - please check Settings->Location is ON",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            showMain(true)
            allsh = true
        } else {
            // prompt user to enable location on device
            val mLocationRequest = LocationRequest.Builder(
                PRIORITY_HIGH_ACCURACY,
                FASTEST_INTERVAL
            ).build()

            val client: SettingsClient = LocationServices.getSettingsClient(this)
            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
            // With always-show set, the settings dialog is offered without a "never" choice.
            builder.setAlwaysShow(true)

            val task = client.checkLocationSettings(builder.build())
            val activity = this

            task.addOnCompleteListener { task1 ->
                if (Global.pDEBUG) Log.d("BaseActivity", "Location Settings - in completion ")
                try {
                    // Only fine location is checked here. With coarse alone granted, this
                    // completion changes nothing.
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
                    when (exception.statusCode) {
                        // The dialog opens only when both GPS and network providers are off. If
                        // either is on, the main view is shown directly.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                            // Gps not enabled. Need to show user a dialog to allow enabling GPS
                            try {
                                val mLocationManager = getSystemService(LOCATION_SERVICE) as LocationManager

                                var networkEnabled = false
                                var gpsEnabled = false

                                try {
                                    // If the check throws, the provider counts as disabled because
                                    // the flag keeps its false default.
                                    gpsEnabled = mLocationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)!!
                                } catch (ex: Exception) {
                                    if (Global.pDEBUG) Log.d("BaseActivity", "Location - catch GPS ")
                                }

                                try {
                                    networkEnabled = mLocationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER)!!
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
                                applicationContext, "" +
                                        "Cannot get location at the moment - is Flight Mode on ?", Toast.LENGTH_LONG
                            ).show()
                    }
                }
            }
        }
    }

    /**
     * smallestScreenWidthDp does not change with rotation, so the answer is the same in portrait
     * and landscape. For example, 600 counts as a tablet and 599 does not.
     */
    open fun isTabletDeviceN(context: Context): Boolean {

        // a smallest width of 600dp or more counts as a tablet
        val scrSize: Int =
            context.resources.configuration.smallestScreenWidthDp

        return scrSize >= 600
    }
}

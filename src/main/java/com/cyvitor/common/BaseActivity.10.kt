package com.cyvitor.common

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.android.gms.location.LocationListener
import global.Global
import java.util.Timer
import java.util.TimerTask

open class BaseActivity : AppCompatActivity(), LocationListener, ActivityCompat.OnRequestPermissionsResultCallback,
    DefaultLifecycleObserver {
    
        @JvmField
        var dialog: AlertDialog? = null
        var ploc: Location?= null
        private var timer1: Timer? = null

        /**
         * Runs one location request at a time. The fields are reused across calls, so a new
         * getLocation replaces the earlier callback and timer.
         */
        inner class MyLocation {
            var timer1: Timer? = null
            var lm: LocationManager? = null
            var locationResult: LocationResult? = null
            var gps_enabled = false
            var network_enabled = false
            /**
             * The first fix from either provider ends the request. It cancels the timeout, stores
             * the fix in ploc, reports it, and unregisters both listeners so the other provider
             * does not deliver a second result.
             */
            var locationListenerGps: android.location.LocationListener = object : android.location.LocationListener {
                override fun onLocationChanged(location: Location) {
                    timer1?.cancel()
                    ploc = location
                    locationResult?.gotLocation(location)
                    lm?.removeUpdates(this)
                    lm?.removeUpdates(locationListenerNetwork)
                }
            }
            var locationListenerNetwork: android.location.LocationListener = object : android.location.LocationListener {
                override fun onLocationChanged(location: Location) {
                    timer1?.cancel()
                    ploc = location
                    locationResult?.gotLocation(location)
                    lm?.removeUpdates(this)
                    lm?.removeUpdates(locationListenerGps)
                }
            }

            /**
             * Returns false when neither provider is enabled, or when GPS is enabled but neither
             * location permission is granted. With test set, it only checks the providers and
             * registers nothing.
             */
            fun getLocation(context: Context, result: LocationResult?, test: Boolean): Boolean {
                if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 0 : Start ")
                locationResult = result
                // The LocationManager is fetched once and kept for later calls.
                if (lm == null) lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 0.1 : After lm ")
                // If the check throws, the flag keeps its previous value instead of failing the
                // request.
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

                if (!gps_enabled && !network_enabled) {
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 1 : No provider ")
                    return false
                }

                if (test) {
                    return true
                }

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
                    // A minimum time of 0 and a distance of 0f ask for every update. The listener
                    // unregisters itself after the first one.
                    lm!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListenerGps)
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 2 : GPS enabled ")
                }
                if (network_enabled) {
                    lm?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListenerNetwork)
                    if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 3 : network enabled")
                }

                // The 20000 ms timeout (20 s) falls back to the last known locations if no live
                // fix arrives first.
                timer1 = Timer()
                timer1!!.schedule(GetLastLocation(), 20000)
                return true
            }

            // Runs after the timeout: stops the updates and falls back to the newest last known location
            inner class GetLastLocation : TimerTask() {
                /**
                 * Runs on the Timer thread, not the UI thread. That is why the dialog update is
                 * posted with runOnUiThread.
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

                    // If the permission check fails here, run returns without calling
                    // locationResult.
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
                        net_loc = lm!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        ploc = net_loc
                    }
                    // ploc now holds the network location when that provider is enabled, even if
                    // it is null. Otherwise it holds the GPS location, and if neither provider is
                    // enabled it keeps its earlier value.
                    if(ploc != null) {
                        FASend.sendFA("loc_browse", "using_latest_loc", "Using Latest loc")
                    }else{
                        FASend.sendFA("loc_browse", "using_latest_loc", "No previous loc either")
                    }
                    // With both fixes present, the newer one by time wins. On equal times the
                    // network fix is used.
                    if (net_loc!=null && gps_loc!=null) {
                        if (gps_loc.time > net_loc.time) {
                            ploc = gps_loc
                            if (Global.pDEBUG) Log.d(
                                "BaseActivity",
                                "In getLocation 4.1a"
                            )
                            val act:BaseActivity = this@BaseActivity
                            this@BaseActivity.runOnUiThread(java.lang.Runnable {
                                // The dialog text is refreshed only while it is showing. dialog
                                // must be non-null by this point.
                                if (act.dialog!!.isShowing)
                                    act.getLocText(ploc!!.latitude,ploc!!.longitude)
                            })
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
                        ploc = gps_loc!!
                        if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 4.1c")
                        val act:BaseActivity = this@BaseActivity
                        this@BaseActivity.runOnUiThread(java.lang.Runnable {
                            if (act.dialog!!.isShowing)
                                act.getLocText(ploc!!.latitude,ploc!!.longitude)
                        })
                        locationResult!!.gotLocation(gps_loc!!)
        
                        return
                    }


                    if (net_loc != null) {
                        ploc = net_loc!!
                        if (Global.pDEBUG) Log.d("BaseActivity", "In getLocation 4.1d")
                        val act:BaseActivity = this@BaseActivity
                        this@BaseActivity.runOnUiThread(java.lang.Runnable {
                            if (act.dialog!!.isShowing)
                                act.getLocText(ploc!!.latitude,ploc!!.longitude)
                        })
                        locationResult!!.gotLocation(net_loc!!)
        
                        return
                    }
                    // Neither provider had a last known location, so the callback receives null.
                    locationResult!!.gotLocation(null)
                }
            }
        }

        /**
         * gotLocation is called once per request that reaches the timeout with a fix or null. A
         * listener fix calls it with a non-null location.
         */
        public abstract inner class LocationResult {
            abstract fun gotLocation(location: Location?)
        }

        enum class REGS{
            EE, EM, NE, NS, NW, SE, LO, SW, WM, YH,
            CS, IS, SS, W , EW, WW,
            WA, IM, NA, IR
        }

}

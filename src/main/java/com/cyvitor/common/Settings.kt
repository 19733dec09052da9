/*
 * Settings screen for switching analytics collection on or off, choosing metric or imperial sizes,
 * and, when ads come from network "A", reopening ad consent. onCreate restores each control from
 * shared preferences, and the checkbox listener and onRadioButtonClicked write changes back, send
 * a FASend event and tell BackupManager the data changed. onPause and onResume pause and resume
 * WebView timers and the ad view.
 */
package com.cyvitor.common

import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import global.Common
import global.Global

class Settings : BaseActivity() {

    private var mSCheckBox: CheckBox? = null
    /**
     * Preference file holding GA_OK; onCreate also reads CM from it.
     */
    private val sPREFS_NAME = Global.pAppS5 + "Prefs"

    override fun onCreate(savedInstanceState: Bundle?) {
        val sharedPrefs = getSharedPreferences(sPREFS_NAME, Context.MODE_PRIVATE)

        super.onCreate(savedInstanceState)

        setContentView(Common.RLAYOUT_SETTINGS)

        if (actionBar != null) {
            actionBar!!.setDisplayShowHomeEnabled(false)
        }


        mSCheckBox = findViewById<View>(Common.RCBS) as CheckBox?
        if (Global.pDEBUG) Log.d(TAG, "GA_OK 1 = " + sharedPrefs.getBoolean("GA_OK", true))
        // A missing GA_OK counts as true, so collection defaults to opted in and the box starts
        // checked.
        if (sharedPrefs.getBoolean("GA_OK", true)) {
            if (mSCheckBox != null) mSCheckBox!!.isChecked = true
        } else {
            if (mSCheckBox != null) mSCheckBox!!.isChecked = false
        }
        if (mSCheckBox != null) {
            mSCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
                val sharedPrefs = getSharedPreferences(sPREFS_NAME, Context.MODE_PRIVATE)
                if (Global.pDEBUG) Log.d(TAG, "isChecked = $isChecked")
                // On opt-in the flag is stored and collection enabled before the event is sent; on
                // opt-out the event is sent first, while GA_OK is still true.
                if (isChecked) {
                    sharedPrefs.edit().putBoolean("GA_OK", true).apply()
                    FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
                    FASend.sendFA("ui_action", "ga_changed_to", "true")
                } else {
                    FASend.sendFA("ui_action", "ga_changed_to", "false")

                    sharedPrefs.edit().putBoolean("GA_OK", false).apply()
                    FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false)
                    if (Global.pDEBUG) Log.d(TAG, "GA_OK 2 = " + sharedPrefs.getBoolean("GA_OK", true))
                }
                // Both branches then ask the backup service to schedule a backup of the changed
                // preferences.
                mBackupManager = BackupManager(this)
                mBackupManager.dataChanged()
            }
        }

        val imp = findViewById<View>(Common.RRB_IMP) as RadioButton
        val metric = findViewById<View>(Common.RRB_METRIC) as RadioButton
        // A missing CM counts as metric, and exactly one of the two buttons is checked.
        if (sharedPrefs.getBoolean("CM", true)) metric.isChecked = true else imp.isChecked = true

        /* For Admob confirm */
        val admobCh = findViewById<TextView>(Common.RID_ADMOBCH)
        val aDConfirm = findViewById<Button>(Common.RID_BUTTON_ADC)

        // The consent button and its label stay visible only when ads are on and the network is
        // "A"; otherwise both are removed from layout with GONE.
        if (Global.pAD_NETWORK == "A") {
            if (Global.pADS) {
                setADC_TEXT()
                aDConfirm.setOnClickListener { _ ->
                    FASend.sendFA("admob_consent", "asking_for_admob_consent_settings", Global.pADMOB_PS_ADS.toString())
                    requestConsent()
                }
            } else {
                aDConfirm.visibility = View.GONE
                admobCh.visibility = View.GONE
            }
        } else {
            aDConfirm.visibility = View.GONE
            admobCh.visibility = View.GONE
        }


        // The same two conditions decide whether a banner is loaded into the ad layout.
        if (Global.pADS) {
            val adLayout = findViewById<LinearLayout>(Common.RADMOBLAYOUTS)

            if (Global.pAD_NETWORK == "A") {
                super.loadAd(adLayout)
            }
        }

    }

    /**
     * Click handler for both unit radio buttons: only a button that is now checked updates
     * Common.PCM and the CM preference, but a backup is requested on every call.
     */
    fun onRadioButtonClicked(view: View) {
        // Is the button now checked?
        val checked = (view as RadioButton).isChecked
        val sharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Check which radio button was clicked
        when (view.getId()) {
            Common.RRB_METRIC ->
                if (checked) {
                    Common.PCM = true
                    FASend.sendFA("ui_action", "size_changed_to_cm", "true")
                    sharedPrefs.edit().putBoolean("CM", true).apply()
                }
            Common.RRB_IMP -> if (checked) {
                // The event carries the previous PCM value, because PCM is cleared only after
                // sending.
                FASend.sendFA("ui_action", "size_changed_to_imp", Common.PCM.toString())
                Common.PCM = false
                sharedPrefs.edit().putBoolean("CM", false).apply()
            }
        }
        val backupManager = BackupManager(this)
        backupManager.dataChanged()
    }

    override fun onPause() {
        if (Global.pDEBUG) Log.d(TAG, "In onPause")
        // pauseTimers acts on all WebViews in the process, so a temporary WebView is created just
        // for the call and destroyed at once; onResume does the same with resumeTimers.
        WebView(this).run { pauseTimers(); destroy() }
        if (Global.pDEBUG) Log.d(TAG, "onPause - Ad - pausing adView")
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (Global.pDEBUG) Log.d(TAG, "In onResume")

        WebView(this).run { resumeTimers(); destroy() }


        if (Global.pADS) {
            if (Global.pDEBUG) Log.d(TAG, "onResume - Ad - resuming adView")
            adView.resume()
        }

    }

    companion object {
        private val TAG = "Settings"
    }
}

/*
 * Main activity that hands its setup and resume work to onCreateMain and onResumeMain, picks one
 * of three options menus from the ad flag and inMain, and requests Amazon product data in onStart.
 * A RESULT_OK from the location settings request sets allsh, and the next back press then
 * relaunches this same activity class and finishes the current instance.
 */
package com.cyvitor.common

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu

import com.amazon.device.iap.PurchasingService
import com.amazon.iap.MySku

import global.Common
import global.Global

import java.util.Arrays
import java.util.HashSet

class WildLifeDictionary : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // Order matters here: onCreateMain runs before the base class onCreate.
        onCreateMain()

        super.onCreate(savedInstanceState)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Global.pDEBUG) Log.d(TAG, "In onActivityResult = $requestCode : $resultCode")
        // Request code 2001 is the location settings request. OK turns location on, shows the main
        // view and sets allsh, so the next back press restarts this activity.
        if (requestCode == 2001) {

            when (resultCode) {
                Activity.RESULT_OK -> {
                    FASend.sendFA("loc_browse", "loc_settings_change", "User Changed Location to on")
                    pLocOn = true
                    showMain(true)
                    allsh = true
                }
                Activity.RESULT_CANCELED -> {
                    FASend.sendFA("loc_browse", "loc_settings_change", "User didn't change Location")
                    pLocOn = false
                }
            }
        }
    }

    /**
     * With ads off the NA menu is always used; with ads on, inMain chooses AM over A.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        if (Global.pDEBUG) Log.d(TAG, "In mInf wl inCreate : " + menu + " : " + Global.pADS + " : " + inMain)
        val inflater = menuInflater
        if (!Global.pADS) {
            inflater.inflate(Common.ROPTIONS_MENU_NA, menu)
        } else if (inMain) {
            inflater.inflate(Common.ROPTIONS_MENU_AM, menu)
        } else {
            inflater.inflate(Common.ROPTIONS_MENU_A, menu)
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (Global.pDEBUG) Log.d(TAG, "In mInf wl prepOpt : $menu : " + Global.pADS)
        // Clearing and reinflating on every prepare lets the menu follow later changes to pADS or
        // inMain; setMenuFColor is then applied to the fresh items.
        menu.clear()
        if (Global.pDEBUG) Log.d(TAG, "In mInf wl prepOpt : " + menu + " : " + Global.pADS)

        val inflater = menuInflater

        if (!Global.pADS) {
            inflater.inflate(Common.ROPTIONS_MENU_NA, menu)
        } else if (inMain) {
            inflater.inflate(Common.ROPTIONS_MENU_AM, menu)
        } else {
            inflater.inflate(Common.ROPTIONS_MENU_A, menu)
        }

        setMenuFColor(menu)

        return true
    }

    override fun onStart() {
        super.onStart()
        userIsInteracting = false
        // Product data is requested only in an Amazon environment while pAMZ_ONCE is false; the
        // SKU string of every MySku value goes into one set, and PurchasingService answers
        // asynchronously through its registered listener.
        if (BaseActivity.isAmazonEnv() && !Global.pAMZ_ONCE) { //initiate Amazon
            if (Global.pDEBUG) Log.i(TAG, "onStart: call getProductData for Amazon skus: " + Arrays.toString(MySku.values()) + " 3 ")
            val skus = HashSet<String>()
            for (mySku in MySku.values()) {
                skus.add(mySku.sku)
            }
            PurchasingService.getProductData(skus)
        }
    }

    override fun onResume() {
        super.onResume()
        onResumeMain()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (Global.pDEBUG) Log.d(TAG, "In onKeyDown")
        // The back key is consumed and routed to onBackPressed, so the allsh restart also covers
        // hardware back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        if (Global.pDEBUG) Log.d(TAG, "In MAIN onBackPressed Intent (Billing) " + allsh)
        // With allsh set, the activity's own class is looked up by name and started fresh, then
        // this instance finishes and the flag is cleared.
        if (allsh) {

            val cn = this.javaClass.name

            var c: Class<*>? = null
            try {
                c = Class.forName(cn)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }


            if (Global.pDEBUG) Log.d(TAG, "In MAIN onBackPressed cn (Billing) : $cn : $c")

            startActivity(Intent(this, c))

            finish()
            allsh = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called only for configuration changes the manifest declares as handled; here it just logs
     * after the base class runs.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (Global.pDEBUG) Log.d(TAG, "In configChanged")
    }

    companion object {
        private const val TAG = "BaseActivity"
    }
}

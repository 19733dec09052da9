package com.cyvitor.common

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

import global.Global

/**
 * Listens to a screen's AdMob banner: a banner that fails to load is hidden, so it takes no space.
 */
class AdMobAdListener(private val activity: Activity, private val adView: AdView) : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {
        if (Global.pDEBUG) Log.d("AMADL", "In AdMob Ad Listener onAdFailedToLoad :  Code " + errorCode)
        adView.visibility = View.GONE
        if (Global.pDEBUG)
            Toast.makeText(activity.applicationContext, "Banner failed to load : " + errorCode, Toast.LENGTH_SHORT).show()
    }
}

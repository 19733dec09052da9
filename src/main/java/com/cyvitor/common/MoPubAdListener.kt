/*
 * Handles MoPub banner callbacks and acts only on a load failure, hiding the failed banner and,
 * when the debug flag is set, logging and toasting the error code; the other four callbacks do
 * nothing.
 */
package com.cyvitor.common

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Toast

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

import global.Global

class MoPubAdListener : Activity(), MoPubView.BannerAdListener {

    override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {

        if (Global.pDEBUG) Log.d("MPADL", "In MoPub Ad Listener onAdFailedToLoad :  Code " + errorCode)
        // GONE takes the banner out of the layout, so it leaves no empty space behind.
        banner.setVisibility(View.GONE)
        // The cast throws ClassCastException unless getContext() returns a LocalApp instance.
        val app = LocalApp.getContext() as LocalApp

        if (Global.pDEBUG)
            Toast.makeText(app.applicationContext, "Banner failed to load : " + errorCode, Toast.LENGTH_SHORT).show()
    }

    override fun onBannerClicked(banner: MoPubView) {

    }

    override fun onBannerExpanded(banner: MoPubView) {
    }

    override fun onBannerCollapsed(banner: MoPubView) {
    }

    override fun onBannerLoaded(banner: MoPubView) {
    }
}

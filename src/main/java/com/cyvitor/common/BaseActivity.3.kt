package com.cyvitor.common

import android.app.AlertDialog
import android.app.backup.BackupManager
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.RequestId
import com.amazon.iap.IapManager
import com.amazon.iap.MySku
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationListener

import global.Common
import global.Global

import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

open class BaseActivity : AppCompatActivity(), LocationListener,
    ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver {
    /**
     * Companion state lives for the whole process and is shared by every activity built on this
     * class, so the entitlement seen by one screen carries over to the next.
     */
    companion object {
        /**
         * "NONE" means no Amazon entitlement answer has reached setNoAds yet.
         */
        private var lastAZR: String = "NONE"
        @JvmField
        var bnaCALLER: String = "Menu"
    }

    lateinit var adReq: AdRequest
    lateinit var adView: AdView
    lateinit var dialog: AlertDialog
    var form: ConsentForm? = null
    private var iapManager : IapManager? = null
    private var mCheckBox: CheckBox? = null
    private var county: String = "N/A"
    private var pLocOn : Boolean = true

    /**
     * Unwraps ContextWrapper layers until one is a LifecycleOwner, and returns null if none is
     * found within 20 steps.
     */
    fun Context.lifecycleOwner(): LifecycleOwner? {
        var curContext = this
        var maxDepth = 20
        // The post-decrement is tested before it drops, so at most 20 base contexts are visited.
        while (maxDepth-- > 0 && curContext !is LifecycleOwner) {
            curContext = (curContext as ContextWrapper).baseContext
        }
        return if (curContext is LifecycleOwner) {
            curContext
        } else {
            null
        }
    }


    fun onResumeMain() {
        if (isAmazonEnv() && !Global.PAMZ_ONCE) {
            iapManager!!.activate()
            if (Global.pDEBUG) Log.i("BaseActivity", "onResume: call Amazon getUserData")
            PurchasingService.getUserData()
            if (Global.pDEBUG) Log.d("BaseActivity", "onResume: call Amazon getPurchaseUpdates false")
            PurchasingService.getPurchaseUpdates(false)
        }

        // With no checkbox, pexcR keeps whatever value it already had.
        if (mCheckBox != null) if (mCheckBox!!.isChecked) {
            Common.pexcR = "Y"
        } else {
            Common.pexcR = "N"
        }
        if (Global.pDEBUG) Log.d(
            "BaseActivity",
            "In Main onResume (Billing) : " + Common.buttC + " : " + Common.pexcR + " : " + Common.PTypeF + " : " + county + " : " + Common.reg
        )
        // PFL_REF is a one-shot request: it is cleared even when neither button code matched, or
        // when location is off for "BL".
        if (Common.PFL_REF) {
            if (Common.buttC == "B") {
                showFiltersDesc()
                // The query is cleared so that the refresh runs with the "*" wildcard and the
                // current filters.
                Common.pQuery = ""
                showResults("*", Common.PTypeF, Common.pexcR, county, false)
            }
            if (Common.buttC == "BL" && pLocOn) {
                showFiltersDesc()
                Common.pQuery = ""
                showResults("*", Common.PTypeF, Common.pexcR, county, false)
            }
            Common.PFL_REF = false
        }
        if (Global.pDEBUG) Log.d("BaseActivity", "In onResume");
        // resumeTimers applies to every WebView in the process, so a throwaway instance is enough
        // to restart them all.
        WebView(this).resumeTimers()
        // adView is lateinit, and reading it before assignment would throw, so it is only touched
        // once set.
        if (::adView.isInitialized) {
            if (Global.PADS) {
                if (Global.pDEBUG) Log.d("BaseActivity", "onResume - Ad - resuming adView");
                adView.resume()
            }
        }
        if (!isAmazonEnv()) {
            val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
            Common.PGPStatus = apiAvailability.isGooglePlayServicesAvailable(this)
        }
    }



    fun loadAd(lo: LinearLayout, hide: Boolean = false) {

        if (Global.pDEBUG) Log.d(
            "BaseActivity",
            "In loadAd -  " + Global.PADS  + " : " + Global.PAMZ_ONCE + " : " + ::adView.isInitialized
        )

        // Ads wait for PAMZ_ONCE, which setNoAds sets once an entitlement answer arrives, so
        // nothing loads before no-ads status is known.
        if (Global.PADS && Global.PAMZ_ONCE) {

            if (Global.pDEBUG) Log.d(
                "BaseActivity", "LoadAd wvLoad :  : " + adView.parent
            )
            // A View can only have one parent, so it is detached from the old layout before
            // joining the new one. The index is only logged.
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

            adView.setAdListener(
                AdMobAdListener(
                    this,
                    adView
                )
            )
        }

        if (Global.PADS && Global.PAMZ_ONCE) {

            // The request is built once and reused, so a later consent change does not alter it
            // until a new instance builds another.
            if (!::adReq.isInitialized) {

                // This reduces to PADMOB_GET_CONSENT && PADMOB_PS_ADS. In every other case the
                // non-personalised extras bundle is attached.
                if (Global.PADMOB_GET_CONSENT && (Global.PADMOB_PS_ADS || !Global.PADMOB_GET_CONSENT)) {
                    if (Global.pDEBUG) Log.d("BaseActivity", "AdMobC - requesting PERSONALISED ADS")
                    val requestConfiguration = RequestConfiguration.Builder()
                        .setTestDeviceIds(Common.pTestDeviceIds)
                        .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                    adReq = AdRequest.Builder()
                        .addKeyword(Global.PADMOB_KW)
                        .build()
                } else {
                    if (Global.pDEBUG) Log.d("BaseActivity", "AdMobC - requesting NON-PERSONALISED ADS")
                    val requestConfiguration = RequestConfiguration.Builder()
                        .setTestDeviceIds(Common.pTestDeviceIds)
                        .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                    adReq = AdRequest.Builder()
                        .addKeyword(Global.PADMOB_KW)
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, nonPersonalizedAdsBundle)
                        .build()
                }
            }

            adView.loadAd(adReq)

            // The ad is still requested but the view is collapsed, so it takes no layout space.
            if (hide) {
                if (Global.pDEBUG) Log.d("BaseActivity", "In loadAd - hiding adView " + Global.PADSC)
                adView.visibility = View.GONE
            }
        }
    }

    fun setNoAds(noAdsPurchased: Boolean, dets: String) {
        if (Global.pDEBUG) Log.i(
            "BaseActivity",
            "In setNoAds 0 : " + noAdsPurchased + " : " + Thread.getDefaultUncaughtExceptionHandler() + " : " + Thread.currentThread()
                .getUncaughtExceptionHandler()
        )
        // This marks that the Amazon store has answered. The consent form checks it before
        // starting a purchase.
        Global.PAMZ_AV = true
        val amzToarzT = if (noAdsPurchased) "TRUE" else "FALSE"
        if (Global.pDEBUG) Log.d(
            "BaseActivity", "In setNoAds change/first 1 : " + lastAZR + " : " + amzToarzT + " : " + Global.PAMZ_ONCE
        )
        // The branch runs on the first answer, or when the answer differs from the recorded one.
        if (lastAZR.equals("NONE", ignoreCase = true) or !lastAZR.equals(amzToarzT, ignoreCase = true)) {
            if (Global.pDEBUG) Log.d("BaseActivity", "In setNoAds change/first 2 : " + lastAZR + " : " + amzToarzT)
            Global.PAMZ_ONCE = true
            if (noAdsPurchased) {
                FASend.sendFA("inapp_billing","on_load_amz_noads_purchased", Common.PDD + " : " + dets)
                Global.PADS = false
                Global.PADSC = true
                invalidateOptionsMenu()
            } else {
                FASend.sendFA("inapp_billing","on_load_amz_noads_not_purchased", Common.PDD + " : " + dets)
                // "N/A" means no ad network is set up, so ads stay off even without a purchase.
                if (!Global.PAD_NETWORK.equals("N/A", ignoreCase = true)) {
                    Global.PADS = true
                    ADMOB_CONSENT
                }
            }
        }
        // Only the first answer is recorded, so later calls keep comparing against it.
        if (lastAZR.contentEquals("NONE")) lastAZR = amzToarzT
    }

    fun showAMZMessage(message: String) {
        if (Global.pDEBUG) Log.d("BaseActivity", "Enter showAMZMessage ")
        // User cancellations get no toast, but every message is still sent to analytics.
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


    @Throws(IOException::class)
    open fun decodeSampledBitmapFromUri(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This bounds-only pass fills outWidth and outHeight without making a bitmap. A null path
        // throws here.
        BitmapFactory.decodeStream(this.assets.open(path!!), null, options)

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        // The asset is opened again because the first stream was used up by the bounds pass.
        return BitmapFactory.decodeStream(this.assets.open(path), null, options)
    }

    fun setDialog(text: String?): AlertDialog {
        val mBuilder = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(Common.RLAYOUT_PROGVIEW, null)
        mBuilder.setView(mView)
        val adDialog = mBuilder.create()
        val textPD = mView.findViewById<TextView>(Common.RID_TEXTPD)
        textPD.text = text
        return adDialog!!
    }

    fun requestConsent() {
            FASend.sendFA("admob_consent","asking_for_admob_consent", Common.PADMOB_BNA_RES.toString())
            // A malformed URL leaves privacyUrl null, and the form is still built with it.
            var privacyUrl: URL? = null
            try {
                privacyUrl = URL(Common.PPP_URL)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            form = ConsentForm.Builder(context, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {

                        // Loading finishes asynchronously, so the activity may have finished or
                        // left the foreground in the meantime.
                        val fgd = isForegroundRunning(this@BaseActivity.context)
                        if (Global.pDEBUG) Log.d(
                            "BaseActivity", "AdMobC onConsentLoaded :  : " + fgd + " : " + baPROCIMP
                        )
                        // A dialog on a finishing or background activity has no usable window, so
                        // the form is only logged as skipped.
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
                        val flags: Int = Context.MODE_PRIVATE
                        val prefsout = getSharedPreferences(
                            Global.PAppS5 + "Prefs", flags
                        )
                        val editout = prefsout.edit()
                        // The status is stored by its enum name under "AS". dataChanged asks for a
                        // backup pass so the choice is included.
                        editout.putString("AS", consentStatus.toString()).apply()
                        val backupManager = BackupManager(this@BaseActivity)
                        backupManager.dataChanged()
                        if (userPrefersAdFree) {
                            bnaCALLER = "BaseActivity"
                            if (Global.pDEBUG) Log.d(
                                "BaseActivity", "AdMobC Requesting Consent: User prefers AdFree"
                            )

                            if (isAmazonEnv()) {
                                // PAMZ_AV is still false if setNoAds never ran. The OK button and
                                // the cancel listener both close the activity.
                                if (!Global.PAMZ_AV) {
                                    FASend.sendFA("inapp_billing","no_return_from_amz_iap", "No good at all")
                                    if (Global.pDEBUG) Log.d("BaseActivity", "Loading Alert Dialog")
                                    val alertDialog: AlertDialog.Builder =
                                        AlertDialog.Builder(this@BaseActivity.context)

                                    // Setting Dialog Title
                                    alertDialog.setTitle("Cannot make in app Purchase - Amazon In App Purchase Interface not available")

                                    // Setting Dialog Message
                                    alertDialog.setMessage("Press OK to exit")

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
                                    // The activity finishes right after starting the purchase
                                    // without waiting for its result.
                                    requestId = PurchasingService.purchase(MySku.GONOADS.sku)
                                    if (Global.pDEBUG) Log.d(
                                        "BaseActivity", "amDoBuy: requestId (" + requestId + ")"
                                    )
                                    this@BaseActivity.finish()
                                }
                            } else {
                                billingViewModel.buyNOAds(Global.PNOADSP)
                            }

                            if (Global.pDEBUG) Log.d(
                                "BaseActivity", "AdMobC User left adFree : " + Global.PADS
                            )
                            object : Thread() {
                                override fun run() {
                                }
                            }.start()
                        } else {

                            when (consentStatus) {
                                ConsentStatus.PERSONALIZED -> Global.PADMOB_PS_ADS = true
                                ConsentStatus.NON_PERSONALIZED -> Global.PADMOB_PS_ADS = false
                                // UNKNOWN inside the EEA, or where location is unknown, reopens
                                // the form. This can repeat for as long as the answer stays
                                // UNKNOWN.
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
                                    // Outside the EEA, an UNKNOWN answer falls back to
                                    // personalised ads.
                                    Global.PADMOB_PS_ADS = true
                                }
                            }
                            //Update status text
                            setADC_TEXT()
                        }
                    }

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
            // load only starts fetching. The form is shown later from onConsentFormLoaded.
            form?.load()
    }
}

package com.cyvitor.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import global.Common
import global.Global

/**
 * One Play Billing connection for the whole application. It learns the owned in-app purchases and
 * sets Common.pGOOGBOK to 1 once their state is known, also when the store cannot be reached, in
 * which case nothing is owned.
 */
class BillingClientLifecycle private constructor(private val app: Application) :
    DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null

        fun getInstance(context: Context): BillingClientLifecycle =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientLifecycle(context.applicationContext as Application).also { INSTANCE = it }
            }
    }

    /**
     * The owned in-app purchases by sku, as the store last reported them.
     */
    @Volatile
    var purchases: Map<String, Purchase> = emptyMap()
        private set

    private val skuDetails = HashMap<String, SkuDetails>()
    private var billingClient: BillingClient? = null

    override fun onCreate(owner: LifecycleOwner) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        }
        // While a connection is being made its setup answer is still to come.
        when (billingClient!!.connectionState) {
            BillingClient.ConnectionState.CONNECTED -> queryPurchases()
            BillingClient.ConnectionState.DISCONNECTED -> billingClient!!.startConnection(this)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (Global.pDEBUG) Log.d(TAG, "onBillingSetupFinished: " + billingResult.responseCode + " " + billingResult.debugMessage)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            queryPurchases()
        } else {
            // No store to ask: the known purchases stand, nothing new is owned.
            Common.pGOOGBOK = 1
        }
    }

    override fun onBillingServiceDisconnected() {
        if (Global.pDEBUG) Log.d(TAG, "onBillingServiceDisconnected")
        Common.pGOOGBOK = 1
    }

    private fun queryPurchases() {
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, list ->
            if (Global.pDEBUG) Log.d(TAG, "queryPurchasesAsync: " + billingResult.responseCode + " : " + list.size)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val owned = HashMap<String, Purchase>()
                for (purchase in list) for (sku in purchase.skus) owned[sku] = purchase
                purchases = owned
                processPurchases(list)
            }
            Common.pGOOGBOK = 1
        }
    }

    /**
     * The answer of a billing flow: Common.PADMOB_BNA_RES becomes 1 when it brought purchases, else
     * 2 (not bought), after which ConsentRetryThread asks for consent again.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (Global.pDEBUG) Log.d(TAG, "onPurchasesUpdated: " + billingResult.responseCode + " : " + list?.size)
        Common.PADMOB_BNA_RES = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) 1 else 2
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            val owned = HashMap(purchases)
            for (purchase in list) for (sku in purchase.skus) owned[sku] = purchase
            purchases = owned
            processPurchases(list)
        }
    }

    /**
     * Acknowledges new purchases; with the Common.pCONSUME test switch on, consumes them instead,
     * so the product is no longer owned and can be bought again.
     */
    private fun processPurchases(list: List<Purchase>) {
        for (purchase in list) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            if (Common.pCONSUME) {
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient?.consumeAsync(params) { billingResult, purchaseToken ->
                    if (Global.pDEBUG) Log.d(TAG, "consumeAsync: " + billingResult.responseCode)
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        purchases = purchases.filterValues { it.purchaseToken != purchaseToken }
                    }
                }
            } else if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient?.acknowledgePurchase(params) { billingResult ->
                    if (Global.pDEBUG) Log.d(TAG, "acknowledgePurchase: " + billingResult.responseCode)
                }
            }
        }
    }

    /**
     * Hands the SkuDetails of an in-app sku to the listener, from the store when not yet known;
     * null when the store does not know it or cannot be reached.
     */
    fun querySkuDetails(sku: String, listener: (SkuDetails?) -> Unit) {
        if (skuDetails[sku] != null) {
            listener(skuDetails[sku])
            return
        }
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(sku))
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient!!.querySkuDetailsAsync(params) { billingResult, list ->
            if (Global.pDEBUG) Log.d(TAG, "querySkuDetailsAsync: " + billingResult.responseCode + " : " + list?.size)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (details in list) skuDetails[details.sku] = details
            }
            listener(skuDetails[sku])
        }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val billingResult = billingClient!!.launchBillingFlow(activity, params)
        if (Global.pDEBUG) Log.d(TAG, "launchBillingFlow: " + billingResult.responseCode + " " + billingResult.debugMessage)
        return billingResult.responseCode
    }
}

package com.cyvitor.common

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase

import global.Common

/**
 * The no-ads purchase as the screens see it: buyEvent carries the billing flow to launch, and the
 * owned purchases come from BillingClientLifecycle.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    private val billingClientLifecycle = BillingClientLifecycle.getInstance(application)
    private val buyEventData = MutableLiveData<BillingFlowParams?>()

    val buyEvent: LiveData<BillingFlowParams?>
        get() = buyEventData

    /**
     * Posts the billing flow for the sku once the store has described it; nothing is posted when
     * the store does not answer. The event is cleared right after delivery, so an observer that
     * starts observing later (a re-created screen) does not launch it again.
     * Common.PADMOB_BNA_RES waits at 0 for the purchase answer; it is 2 (not bought) at once when
     * the store does not describe the sku, as the flow cannot start.
     */
    fun buyNOAds(sku: String) {
        Common.PADMOB_BNA_RES = 0
        billingClientLifecycle.querySkuDetails(sku) { details ->
            if (details != null) {
                buyEventData.value = BillingFlowParams.newBuilder().setSkuDetails(details).build()
                buyEventData.value = null
            } else Common.PADMOB_BNA_RES = 2
        }
    }

    fun hasNOAds(sku: String): Boolean =
        billingClientLifecycle.purchases[sku]?.purchaseState == Purchase.PurchaseState.PURCHASED
}

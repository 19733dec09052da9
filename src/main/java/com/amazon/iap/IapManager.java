package com.amazon.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.cyvitor.common.BaseActivity;

import global.Global;

/**
 * Decides from the Amazon store's receipts whether MySku.GONOADS is owned, and reports it through
 * the activity's setNoAds. It is owned when a receipt for that sku is not cancelled. The store
 * sends only the receipts that changed since the last request, so the entitlement is kept per
 * Amazon user in shared preferences.
 */
public class IapManager {
    private static final String TAG = "IapManager";

    private final BaseActivity activity;
    private final SharedPreferences prefs;
    private boolean active = false;

    public IapManager(final BaseActivity activity) {
        this.activity = activity;
        this.prefs = activity.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Reports reach the activity only once it is active.
     */
    public void activate() {
        active = true;
    }

    private static String key(final String userId) {
        return MySku.GONOADS.name() + "_" + userId;
    }

    /**
     * Records the entitlement a receipt gives the user and tells the store it is granted.
     */
    void handleReceipt(final String userId, final Receipt receipt) {
        if (!MySku.GONOADS.getSku().equals(receipt.getSku())) {
            return;
        }
        final boolean owned = !receipt.isCanceled();
        if (Global.pDEBUG) Log.d(TAG, "handleReceipt: " + receipt.getReceiptId() + " owned " + owned);
        prefs.edit().putBoolean(key(userId), owned).apply();
        if (owned) {
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        }
    }

    /**
     * Reports the user's recorded entitlement; a user the store could not name owns nothing.
     */
    void reportNoAds(final String userId, final String dets) {
        final boolean owned = userId != null && prefs.getBoolean(key(userId), false);
        if (Global.pDEBUG) Log.d(TAG, "reportNoAds: " + owned + " : " + dets + " : " + active);
        if (active) {
            activity.setNoAds(owned, dets);
        }
    }

    void purchaseFailed(final String message) {
        if (Global.pDEBUG) Log.d(TAG, "purchaseFailed: " + message + " : " + active);
        if (active) {
            activity.showAMZMessage(message);
        }
    }
}

/*
 * Turns each Amazon store callback into calls on IapManager: receipts go to handleReceipt, the
 * ownership verdict to reportNoAds, and purchase failures to purchaseFailed with a message for the
 * user. The user id goes with every receipt and report, because IapManager keys the stored
 * entitlement by it. Purchase updates are followed page by page with further
 * getPurchaseUpdates(false) calls, and ownership is reported only once the last page is in or the
 * request fails. A successful user data answer triggers nothing here.
 */
package com.amazon.iap;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import global.Global;

/**
 * Receives the Amazon store's answers and passes what they say about MySku.GONOADS to the
 * IapManager.
 */
public class IapPurchasingListener implements PurchasingListener {
    private static final String TAG = "IapPurchasingListener";

    private final IapManager iapManager;

    public IapPurchasingListener(final IapManager iapManager) {
        this.iapManager = iapManager;
    }

    /**
     * Null user data gives a null id, which reportNoAds treats as owning nothing.
     */
    private static String userId(final UserData userData) {
        return userData == null ? null : userData.getUserId();
    }

    /**
     * Without a user the store owns nothing for this app.
     */
    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        if (Global.pDEBUG) Log.d(TAG, "onUserDataResponse: " + status);
        // On success the report waits for a purchase updates or purchase answer.
        if (status != UserDataResponse.RequestStatus.SUCCESSFUL) {
            iapManager.reportNoAds(null, "user data " + status);
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        if (Global.pDEBUG) Log.d(TAG, "onProductDataResponse: " + status);
        // Product data changes no state and is only logged when Global.pDEBUG is set.
        if (status == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            if (Global.pDEBUG) Log.d(TAG, "onProductDataResponse: products " + response.getProductData().keySet()
                    + " unavailable " + response.getUnavailableSkus());
        }
    }

    /**
     * The store answers in pages: ownership is reported after the last one. When the store fails,
     * the entitlement recorded earlier for the user is reported.
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        final String userId = userId(response.getUserData());
        if (Global.pDEBUG) Log.d(TAG, "onPurchaseUpdatesResponse: " + status);
        if (status == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            // Each page's receipts are stored before hasMore is checked, so they are kept even
            // when more pages follow.
            for (final Receipt receipt : response.getReceipts()) {
                iapManager.handleReceipt(userId, receipt);
            }
            if (response.hasMore()) {
                // With false the store sends only what follows the pages already seen. That answer
                // comes back to this method, so the report waits for it.
                PurchasingService.getPurchaseUpdates(false);
                return;
            }
        }
        // The status goes into dets, so the activity can tell which answer the report came from.
        iapManager.reportNoAds(userId, "purchase updates " + status);
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        final String userId = userId(response.getUserData());
        if (Global.pDEBUG) Log.d(TAG, "onPurchaseResponse: " + status);
        switch (status) {
            case SUCCESSFUL:
                // The receipt is stored first, so reportNoAds reads the entitlement just written.
                iapManager.handleReceipt(userId, response.getReceipt());
                iapManager.reportNoAds(userId, "purchase " + status);
                break;
            case ALREADY_PURCHASED:
                // The receipt is fetched again from the start of the user's history.
                PurchasingService.getPurchaseUpdates(true);
                break;
            case INVALID_SKU:
                // Failure messages reach the activity only after IapManager.activate has been
                // called.
                iapManager.purchaseFailed("the product is not available");
                break;
            case FAILED:
                iapManager.purchaseFailed("the purchase failed or was cancelled");
                break;
            case NOT_SUPPORTED:
                iapManager.purchaseFailed("purchases are not supported on this device");
                break;
        }
    }
}

/*
 * Stand-in for the in-app billing helper (IabHelper). No billing service is reached: it answers
 * unpaid. Setup and inventory queries succeed; a purchase flow fails (item unavailable) with no
 * purchase, unless a test has owned that SKU with addOwnedPurchase (no app code calls it).
 * Listeners are called synchronously.
 */
package com.evrerio.leoking.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    /** Billing response code for "requested item is not available for purchase". */
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    /** Purchases owned in this process, by SKU; set only by tests. */
    private static final Map<String, Purchase> sOwnedPurchases = new HashMap<String, Purchase>();

    private boolean mDisposed = false;
    private boolean mPurchaseFlowLaunched = false;
    private int mRequestCode;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Test hook: owns the purchase under its SKU. */
    public static void addOwnedPurchase(Purchase purchase) {
        sOwnedPurchases.put(purchase.getSku(), purchase);
    }

    /** Test hook: owns nothing. */
    public static void clearOwnedPurchases() {
        sOwnedPurchases.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (mDisposed) return;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /** Reports the owned purchases among the given SKUs. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        if (mDisposed) return;
        Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            Purchase purchase = sOwnedPurchases.get(sku);
            if (purchase != null) inventory.addPurchase(purchase);
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    /**
     * Remembers the request code and ends the flow at once: with the owned purchase if a test
     * owned the SKU, otherwise with a failure and no purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        if (mDisposed) return;
        mRequestCode = requestCode;
        mPurchaseFlowLaunched = true;
        Purchase purchase = sOwnedPurchases.get(sku);
        if (purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                    "Item unavailable: " + sku), null);
        }
    }

    /** True only for the request code of a purchase flow this helper launched. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mPurchaseFlowLaunched && requestCode == mRequestCode;
    }

    /** Removes the purchase from the owned ones. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (mDisposed) return;
        sOwnedPurchases.remove(purchase.getSku());
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        }
    }

    /** After this, calls report nothing. */
    public void dispose() {
        mDisposed = true;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}

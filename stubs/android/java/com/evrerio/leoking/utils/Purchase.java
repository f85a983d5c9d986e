/*
 * Stand-in for the in-app billing helper's Purchase: the original purchase JSON (productId,
 * orderId, purchaseToken) and its signature.
 */
package com.evrerio.leoking.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String originalJson, String signature) {
        try {
            mSku = new JSONObject(originalJson).optString("productId");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a purchase JSON: " + originalJson, e);
        }
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    /** The productId of the original JSON. */
    public String getSku() {
        return mSku;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}

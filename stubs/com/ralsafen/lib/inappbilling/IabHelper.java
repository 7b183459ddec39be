package com.ralsafen.lib.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/) for the in-app billing helper and the store's billing service, neither of
 * which can be had here. It answers unpaid: setup succeeds, nothing is owned, and a purchase flow
 * ends without payment. Only a test's own call to setPurchased or setPrice, which the app never
 * calls, marks a SKU bought or gives it a price.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final List<String> sPurchased = new ArrayList<String>();
    private static final Map<String, String> sPrices = new HashMap<String, String>();

    public boolean mSetupDone = false;
    private int mPurchaseRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String sku);
    }

    public IabHelper(Context context) {
    }

    /** Test hook: the store reports sku as owned (true) or not (false). */
    public static void setPurchased(String sku, boolean owned) {
        sPurchased.remove(sku);
        if (owned) sPurchased.add(sku);
    }

    /** Test hook: the store's price text for sku; null takes it away. */
    public static void setPrice(String sku, String price) {
        if (price == null) sPrices.remove(sku);
        else sPrices.put(sku, price);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /** The SKUs the store reports owned, in the order they were bought. */
    public List<String> queryPurchases() {
        return new ArrayList<String>(sPurchased);
    }

    /** The store's details of the SKUs it has a price for, as the billing service gives them. */
    public Bundle getSkuDetails(List<String> skus) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (!sPrices.containsKey(sku)) continue;
            try {
                details.add(new JSONObject().put("productId", sku).put("price", sPrices.get(sku)).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * No payment can be made here: the flow ends at once, successful only for a SKU the store
     * already reports owned.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        mPurchaseRequestCode = requestCode;
        IabResult result = sPurchased.contains(sku)
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid.");
        listener.onIabPurchaseFinished(result, sku);
    }

    /** Claims only the result of a purchase flow this helper started. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mPurchaseRequestCode) return false;
        mPurchaseRequestCode = -1;
        return true;
    }

    public void dispose() {
        mSetupDone = false;
    }
}

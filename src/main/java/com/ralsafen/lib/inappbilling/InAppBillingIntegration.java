package com.ralsafen.lib.inappbilling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connects a shop screen to billing: once billing is set up it reports the SKUs already owned and
 * the prices of skuList to the listener, and it reports each finished purchase.
 */
public class InAppBillingIntegration {
    static final int PURCHASE_REQUEST_CODE = 10001;

    public IabHelper mHelper;
    private InAppPurchaseListener mListener;
    private AppCompatActivity mActivity;
    private String[] mSkuList;

    public interface InAppPurchaseListener {
        void activateAllPurchases();
        void activatePurchase(String sku);
        void UpdatePrices(Bundle skuDetailsBundle);
    }

    public InAppBillingIntegration(InAppPurchaseListener listener, AppCompatActivity activity, String[] skuList) {
        mListener = listener;
        mActivity = activity;
        mSkuList = skuList;

        mHelper = new IabHelper(activity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Disposed meanwhile, or billing unavailable: nothing to report.
                if (mHelper == null || result.isFailure()) return;

                // Prices are asked only for what is not owned, so an owned option keeps "Purchased".
                List<String> notOwned = new ArrayList<String>(Arrays.asList(mSkuList));
                boolean allOwned = false;
                for (String sku : mHelper.queryPurchases()) {
                    // activateAllPurchases unlocks what activatePurchase would for the all-in-one.
                    if (sku.contains("allinone")) {
                        mListener.activateAllPurchases();
                        allOwned = true;
                    } else {
                        mListener.activatePurchase(sku);
                    }
                    notOwned.remove(sku);
                }
                // The all-in-one holds every other option, and owning all of those owns it too.
                if (allOwned || notOwned.size() == 1 && notOwned.get(0).contains("allinone")) {
                    notOwned.clear();
                }
                mListener.UpdatePrices(mHelper.getSkuDetails(notOwned));
            }
        });
    }

    public void purchaseItem(String sku) {
        mHelper.launchPurchaseFlow(mActivity, sku, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, String purchasedSku) {
                // A failed or unpaid purchase changes nothing.
                if (mHelper == null || result.isFailure()) return;
                mListener.activatePurchase(purchasedSku);
            }
        });
    }

    /**
     * True where billing took the result.
     */
    public boolean PassResultToHelper(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}

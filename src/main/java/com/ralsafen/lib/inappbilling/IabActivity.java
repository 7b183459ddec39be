/*
 * Shows five purchase options, each an IabActivityElementFragment, and sends taps to an
 * InAppBillingIntegration that is built with this activity as its purchase listener. Tapping
 * option i buys skuList[i], so the inappProductSkuList resource must list all-in-one, tunings,
 * custom tuning, calibration and remove ads in that order. The listener callbacks write unlock
 * flags to the "File1" preferences, which IabFragment reads with the same keys, and mark options
 * as purchased; a marked option ignores taps because its mEnabled is false. Store prices replace
 * the price texts as they arrive. Billing results come back through onActivityResult and are
 * handed to the integration, which is released in onDestroy.
 */
package com.ralsafen.lib.inappbilling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.ralsafen.appresources.Globals;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class IabActivity extends AppCompatActivity implements InAppBillingIntegration.InAppPurchaseListener, Globals {
    /**
     * One fragment per option in display order: fragment1 is the all-in-one package, and fragment2
     * to fragment5 are tunings, custom tuning, calibration and remove ads.
     */
    IabActivityElementFragment fragment1, fragment2, fragment3, fragment4, fragment5;
    /**
     * Product ids loaded in onCreate; indices 0 to 4 belong to fragment1 to fragment5.
     */
    String[] skuList;
    private InAppBillingIntegration inAppPurchaser;
    /**
     * mEditor is created once from mSharedPref and reused by every callback; each branch ends with
     * commit, which writes the flags synchronously.
     */
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;

    // The tag we use in the log for inapp billing debug.
    static final String TAG = "InApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iab);

        // Get references to the purchase option fragments in the layout.
        fragment1 = (IabActivityElementFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        fragment2 = (IabActivityElementFragment) getSupportFragmentManager().findFragmentById(R.id.fragment2);
        fragment3 = (IabActivityElementFragment) getSupportFragmentManager().findFragmentById(R.id.fragment3);
        fragment4 = (IabActivityElementFragment) getSupportFragmentManager().findFragmentById(R.id.fragment4);
        fragment5 = (IabActivityElementFragment) getSupportFragmentManager().findFragmentById(R.id.fragment5);

        // Set the texts for the option names.
        fragment1.setText(getResources().getString(R.string.iabTitleAllInOne), getResources().getString(R.string.iabSubTitleAllInOne));
        fragment2.setText(getResources().getString(R.string.iabTitleEnableTunings), getResources().getString(R.string.iabSubTitleEnableTunings));
        fragment3.setText(getResources().getString(R.string.iabTitleCustomTuning), getResources().getString(R.string.iabSubTitleCustomTuning));
        fragment4.setText(getResources().getString(R.string.iabTitleCalibration), getResources().getString(R.string.iabSubTitleCalibration));
        fragment5.setText(getResources().getString(R.string.iabTitleRemoveAds), getResources().getString(R.string.iabSubTitleRemoveAds));

        // Show the discount image on the AllInOne package.
        fragment1.setDiscountImageVisible(true);

        skuList = getResources().getStringArray(R.array.inappProductSkuList);

        // Each listener uses a fixed index, so the product bought depends on the order of skuList,
        // not on the option text.
        fragment1.setOnClickListener(new IabActivityElementFragment.OnIabClickListener() {
            @Override
            public void onIabClick() {
                purchaseItem(skuList[0]);
            }
        });

        fragment2.setOnClickListener(new IabActivityElementFragment.OnIabClickListener() {
            @Override
            public void onIabClick() {
                purchaseItem(skuList[1]);
            }
        });

        fragment3.setOnClickListener(new IabActivityElementFragment.OnIabClickListener() {
            @Override
            public void onIabClick() {
                purchaseItem(skuList[2]);
            }
        });

        fragment4.setOnClickListener(new IabActivityElementFragment.OnIabClickListener() {
            @Override
            public void onIabClick() {
                purchaseItem(skuList[3]);
            }
        });

        fragment5.setOnClickListener(new IabActivityElementFragment.OnIabClickListener() {
            @Override
            public void onIabClick() {
                purchaseItem(skuList[4]);
            }
        });

        mSharedPref = getSharedPreferences("File1", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        // Built after skuList is loaded, because the integration is given the list together with
        // this activity as its listener.
        inAppPurchaser = new InAppBillingIntegration(this, this, skuList);
    }

    /**
     * Launches the purchase of the item based on the parameter.
     *
     * @param sku - the product to be purchased.
     */
    public void purchaseItem(final String sku) {
        // While mSetupDone is false, a tap only shows a short toast and no purchase starts.
        if (inAppPurchaser.mHelper.mSetupDone) {
            inAppPurchaser.purchaseItem(sku);
        } else {
            Toast.makeText(this, "Not connected to Google Play", Toast.LENGTH_SHORT).show();
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();
        inAppPurchaser.onDestroy();
    }

    // Checks if activity result is from in-app billing.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling.
        if (inAppPurchaser.mHelper == null) {
            return;
        }
        // PassResultToHelper returns true when the billing helper consumed the result; only
        // unhandled results reach the superclass, which passes them on to fragments as usual.
        if (!inAppPurchaser.PassResultToHelper(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Callback method to unlock all purchases in a single step.
     */
    @Override
    public void activateAllPurchases() {
        // Sets every unlock flag the app reads, leaving the same stored state as buying the
        // all-in-one package.
        mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
        mEditor.commit();

        fragment1.setPrice("Purchased");
        fragment2.setPrice("Purchased");
        fragment3.setPrice("Purchased");
        fragment4.setPrice("Purchased");
        fragment5.setPrice("Purchased");

        // Clearing mEnabled makes each option ignore further taps, so nothing can be bought twice
        // from this screen.
        fragment1.mEnabled = false;
        fragment2.mEnabled = false;
        fragment3.mEnabled = false;
        fragment4.mEnabled = false;
        fragment5.mEnabled = false;
    }

    /**
     * Callback method to unlock a single purchase.
     *
     * @param sku will contain the product name to be unlocked.
     */
    @Override
    public void activatePurchase(String sku) {
        // The checks are separate ifs on substrings, not else-if; for example an id such as
        // "pkg.calibration" runs only the calibration branch, which stores
        // savedparamCalibrationEnabled, shows purchased on fragment4 and disables it.
        if (sku.contains("allinone")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
            mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
            mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
            mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);
            mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
            mEditor.commit();

            fragment1.setPrice(getString(R.string.iabPurchased));
            fragment2.setPrice(getString(R.string.iabPurchased));
            fragment3.setPrice(getString(R.string.iabPurchased));
            fragment4.setPrice(getString(R.string.iabPurchased));
            fragment5.setPrice(getString(R.string.iabPurchased));

            fragment1.mEnabled = false;
            fragment2.mEnabled = false;
            fragment3.mEnabled = false;
            fragment4.mEnabled = false;
            fragment5.mEnabled = false;
        }
        if (sku.contains("customtuning")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
            mEditor.commit();

            fragment3.setPrice(getString(R.string.iabPurchased));
            fragment3.mEnabled = false;
        }
        if (sku.contains("calibration")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
            mEditor.commit();

            fragment4.setPrice(getString(R.string.iabPurchased));
            fragment4.mEnabled = false;
        }
        // Either spelling unlocks the same modes flag and the same option, fragment2.
        if (sku.contains("enablemodes") || sku.contains("enabletuning")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
            mEditor.commit();

            fragment2.setPrice(getString(R.string.iabPurchased));
            fragment2.mEnabled = false;
        }
        if (sku.contains("removeads")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);

            fragment5.setPrice(getString(R.string.iabPurchased));
            fragment5.mEnabled = false;

            mEditor.commit();
        }

        // The all-in-one option is marked purchased once options 2 to 5 are all disabled; for
        // example, after tunings, custom tuning, calibration and remove ads are bought one by one,
        // fragment1 also shows purchased, with no extra preference written.
        if(!fragment2.mEnabled && !fragment3.mEnabled && !fragment4.mEnabled &&!fragment5.mEnabled){
            fragment1.setPrice(getString(R.string.iabPurchased));
            fragment1.mEnabled = false;
        }
    }

    /**
     * Callback to update the translated prices for the non-purchased items.
     *
     * @param skuDetailsBundle will contain the translated prices.
     */
    @Override
    public void UpdatePrices(Bundle skuDetailsBundle) {
        // A RESPONSE_CODE of 0 is the Play billing OK code; any other value leaves all price texts
        // as they are.
        if (skuDetailsBundle.getInt("RESPONSE_CODE") == 0) {
            // Each entry is the JSON text of one product's details, from which productId and the
            // localized price string are read.
            ArrayList<String> responseList
                    = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
            for (String thisResponse : responseList) {
                JSONObject object = null;
                // Parse errors are printed and not rethrown.
                try {
                    object = new JSONObject(thisResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String sku = null;
                try {
                    sku = object.getString("productId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String price = null;
                try {
                    price = object.getString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Ids are matched by substring in this order with else-if, so each product updates
                // at most one option; an id containing none of these words is ignored.
                if (sku.contains("removeads")) {
                    fragment5.setPrice(price);
                } else if(sku.contains("allinone")) {
                    fragment1.setPrice(price);
                } else if(sku.contains("customtuning")){
                    fragment3.setPrice(price);
                } else if(sku.contains("calibration")){
                    fragment4.setPrice(price);
                } else if(sku.contains("enablemodes") || sku.contains("enabletuning")){
                    fragment2.setPrice(price);
                }
            }
        }
    }
}

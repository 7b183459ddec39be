/*
 * Offers three purchases (remove ads, tunings, custom tuning) as tappable rows inside a host
 * activity and keeps their state in the same "File1" preferences and keys that IabActivity uses.
 * onCreateView binds the rows, opens the preferences and builds an InAppBillingIntegration with
 * this fragment as listener; onResume then loads the three flags and colors each row gray when
 * owned and blue when still for sale. A tap on an owned row does nothing; otherwise the matching
 * sku is bought through the integration. Purchase callbacks write the flags and gray the rows at
 * once.
 */
package com.ralsafen.lib.inappbilling;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class IabFragment extends Fragment implements InAppBillingIntegration.InAppPurchaseListener {
    public InAppBillingIntegration inAppPurchaser;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    String[] mSkuList;

    /**
     * Purchase flags as last read in onResume; the tap handlers check them to skip items already
     * owned.
     */
    public boolean mAdsDisabled = false;
    private boolean mCustomTuningEnabled = false;
    private boolean mTuningsEnabled = false;
    private TextView textRemoveAds;
    private TextView textUnlockCustomTuning;
    private TextView textEnableTunings;

    // The tag we use in the log for inapp billing debug.
    static final String TAG = "InApp";

    /**
     * Reloads the purchase state and colors the options accordingly.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Relies on onCreateView having set mSharedPref and the text views, which the fragment
        // lifecycle runs before onResume.
        mAdsDisabled = mSharedPref.getBoolean(getResources().getString(R.string.savedparamAdsDisabled), false);
        mCustomTuningEnabled = mSharedPref.getBoolean(getString(R.string.savedparamCustomTuningEnabled), false);
        mTuningsEnabled = mSharedPref.getBoolean(getString(R.string.savedparamModesEnabled), false);


        if(mAdsDisabled) {
            textRemoveAds.setTextColor(getResources().getColor(R.color.colorGrayish));
        } else {
            textRemoveAds.setTextColor(getResources().getColor(R.color.colorBlue));
        }

        if(mCustomTuningEnabled) {
            textUnlockCustomTuning.setTextColor(getResources().getColor(R.color.colorGrayish));
        } else {
            textUnlockCustomTuning.setTextColor(getResources().getColor(R.color.colorBlue));
        }

        if(mTuningsEnabled) {
            textEnableTunings.setTextColor(getResources().getColor(R.color.colorGrayish));
        } else {
            textEnableTunings.setTextColor(getResources().getColor(R.color.colorBlue));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iab_fragment, container, false);

        // Shared preferences holding the purchase state
        mSharedPref = getActivity().getSharedPreferences("File1", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        View viewRemoveAds = view.findViewById(R.id.viewRemoveAds);
        textRemoveAds = (TextView) view.findViewById(R.id.textRemoveAds);

        View viewCustomTunings = view.findViewById(R.id.viewCustomTunings);
        textUnlockCustomTuning = (TextView) view.findViewById(R.id.textCustomTunings);

        View viewEnableTunings = view.findViewById(R.id.viewEnableTunings);
        textEnableTunings = (TextView) view.findViewById(R.id.textEnableTunings);

        viewRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An owned item is shown gray and its tap is ignored, so no second purchase
                // starts.
                if(!mAdsDisabled) {
                    purchaseRemoveAds();
                }
            }
        });

        viewCustomTunings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mCustomTuningEnabled) {
                    purchaseCustomTuning();
                }
            }
        });

        viewEnableTunings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mTuningsEnabled) {
                    purchaseEnableTunings();
                }
            }
        });

        mSkuList = getResources().getStringArray(R.array.inappProductSkuList);

        // Init the In-app Billing helper
        inAppPurchaser = new InAppBillingIntegration(this, (AppCompatActivity) getActivity(), mSkuList);

        return view;
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();
        inAppPurchaser.onDestroy();
    }

    /**
     * Indices follow the inappProductSkuList order shared with IabActivity: 4 is remove ads, 2
     * custom tuning, 1 tunings. Each purchase needs mSetupDone and otherwise only shows a toast.
     */
    public void purchaseRemoveAds() {
        if (inAppPurchaser.mHelper.mSetupDone) {
            inAppPurchaser.purchaseItem(mSkuList[4]);
        } else {
            Toast.makeText(getActivity(), "Not connected to Google Play", Toast.LENGTH_SHORT).show();
        }
    }

    public void purchaseCustomTuning() {
        if (inAppPurchaser.mHelper.mSetupDone) {
            inAppPurchaser.purchaseItem(mSkuList[2]);
        } else {
            Toast.makeText(getActivity(), "Not connected to Google Play", Toast.LENGTH_SHORT).show();
        }
    }

    public void purchaseEnableTunings() {
        if (inAppPurchaser.mHelper.mSetupDone) {
            inAppPurchaser.purchaseItem(mSkuList[1]);
        } else {
            Toast.makeText(getActivity(), "Not connected to Google Play", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void activateAllPurchases() {
        // Writes the same four flags as the all-in-one branch of activatePurchase; there is no
        // calibration row here, so only three rows turn gray.
        mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);

        mEditor.commit();
        textRemoveAds.setTextColor(getResources().getColor(R.color.colorGrayish));
        textUnlockCustomTuning.setTextColor(getResources().getColor(R.color.colorGrayish));
        textEnableTunings.setTextColor(getResources().getColor(R.color.colorGrayish));
    }

    /**
     * This fragment shows no prices, so store price details are ignored.
     */
    @Override
    public void UpdatePrices(Bundle skuDetailsBundle) {

    }

    @Override
    public void activatePurchase(String sku) {
        // Separate ifs on substrings, so one sku can set several flags; an id containing
        // "calibration" only stores its flag, because this fragment has no calibration row to
        // gray.
        if (sku.contains("removeads")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);
            mEditor.commit();

            // The cached flags stay unchanged here; they are reloaded from preferences on the next
            // onResume.
            textRemoveAds.setTextColor(getResources().getColor(R.color.colorGrayish));
        }
        if (sku.contains("allinone")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
            mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
            mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
            mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);

            mEditor.commit();
            textRemoveAds.setTextColor(getResources().getColor(R.color.colorGrayish));
            textUnlockCustomTuning.setTextColor(getResources().getColor(R.color.colorGrayish));
            textEnableTunings.setTextColor(getResources().getColor(R.color.colorGrayish));
        }
        if (sku.contains("customtuning")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
            mEditor.commit();

            textUnlockCustomTuning.setTextColor(getResources().getColor(R.color.colorGrayish));
        }
        if (sku.contains("calibration")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
            mEditor.commit();
        }
        // Unlocks the modes flag that onResume reads into mTuningsEnabled.
        if (sku.contains("enablemodes")) {
            mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
            mEditor.commit();

            textEnableTunings.setTextColor(getResources().getColor(R.color.colorGrayish));
        }
    }
}

/*
 * Covers the shop and what its owned purchases unlock on the other screens. Static IabHelper
 * settings choose which SKUs are owned and what price each one reports, and every test clears them
 * afterwards. openShop reaches the shop the same way a user does, through the main screen's shop
 * button. Its five option fragments show a price, Purchased, or an empty string when no price is
 * reported. The last test then checks the tuning list, the editor, the settings screen and the ads
 * for an owned all-in-one.
 */
package com.ralsafen.lib.inappbilling;

import static com.ralsafen.oudtuner.TestSupport.drawableOf;
import static com.ralsafen.oudtuner.TestSupport.key;
import static com.ralsafen.oudtuner.TestSupport.notFirstStart;
import static com.ralsafen.oudtuner.TestSupport.prefs;
import static com.ralsafen.oudtuner.TestSupport.startMain;
import static com.ralsafen.oudtuner.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsafen.lib.customtuningactivity.CustomTuningActivity;
import com.ralsafen.lib.tuninglistactivity.OrderListActivity;
import com.ralsafen.oudtuner.MainActivity;
import com.ralsafen.oudtuner.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop, and what owned purchases unlock. Billing is the stand-in: nothing is owned unless
 * the test says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Listed in fragment order: the all-in-one is fragment1 and remove-ads is fragment5, as the
     * titles and the joined prices show.
     */
    static final String[] SKUS = {"oudtuner_allinone", "oudtuner_enablemodes", "oudtuner_customtuning",
            "oudtuner_calibration", "oudtuner_removeads"};

    /**
     * The IabHelper settings are set statically and so are not tied to one test; each SKU is reset
     * to unowned and unpriced.
     */
    @After
    public void nothingOwned() {
        for (String sku : SKUS) {
            IabHelper.setPurchased(sku, false);
            IabHelper.setPrice(sku, null);
        }
    }

    /**
     * Calls notFirstStart before the main screen starts, then builds the shop from the intent the
     * shop button started.
     */
    static IabActivity openShop() {
        notFirstStart();
        MainActivity main = startMain(false).get();
        main.findViewById(com.ralsafen.oudtuner.R.id.imgbtnShop).performClick();
        return Robolectric.buildActivity(IabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String price(IabActivityElementFragment option) {
        return option.price.getText().toString();
    }

    /**
     * Joins the five shown prices in fragment order, so a single assertion checks them all; a
     * missing price shows as nothing between separators.
     */
    static String prices(IabActivity shop) {
        return price(shop.fragment1) + " | " + price(shop.fragment2) + " | " + price(shop.fragment3)
                + " | " + price(shop.fragment4) + " | " + price(shop.fragment5);
    }

    @Test
    public void fiveOptionsWithPricesOfWhatIsNotOwnedAndAnUnpaidTapUnlocksNothing() {
        // Three single options are owned, so only the all-in-one and remove-ads stay in the price
        // query; remove-ads has no price, so it shows an empty string.
        for (String sku : SKUS) IabHelper.setPrice(sku, "0,99 EUR");
        IabHelper.setPrice("oudtuner_allinone", "4,99 EUR");
        IabHelper.setPrice("oudtuner_removeads", null);
        IabHelper.setPurchased("oudtuner_enablemodes", true);
        IabHelper.setPurchased("oudtuner_customtuning", true);
        IabHelper.setPurchased("oudtuner_calibration", true);
        IabActivity shop = openShop();
        assertEquals(shop.getString(R.string.iabTitleAllInOne), shop.fragment1.title.getText().toString());
        assertEquals(shop.getString(R.string.iabSubTitleRemoveAds), shop.fragment5.subTitle.getText().toString());
        assertEquals(View.VISIBLE, shop.fragment1.discountImage.getVisibility());
        assertEquals(View.INVISIBLE, shop.fragment2.discountImage.getVisibility());
        assertEquals("4,99 EUR | Purchased | Purchased | Purchased | ", prices(shop));

        // A tap on remove-ads with nothing paid leaves ads on and the option still tappable.
        shop.fragment5.getView().performClick();
        assertFalse(prefs().getBoolean(key(R.string.savedparamAdsDisabled), false));
        assertTrue(shop.fragment5.mEnabled);

        // Owning every other option owns all that the all-in-one holds.
        IabHelper.setPrice("oudtuner_removeads", "1,99 EUR");
        IabHelper.setPurchased("oudtuner_removeads", true);
        // Once every single option is owned, only the all-in-one is left unowned, so the
        // integration clears the price query and all five options show Purchased.
        assertEquals("Purchased | Purchased | Purchased | Purchased | Purchased", prices(openShop()));
    }

    @Test
    public void aBoughtOptionShowsPurchasedAndRemovesTheAds() {
        IabActivity shop = openShop();
        // The SKU is marked owned after the shop opened, so it is the purchase flow started by the
        // tap that reports it.
        IabHelper.setPurchased("oudtuner_removeads", true);
        shop.fragment5.getView().performClick();
        assertEquals(shop.getString(R.string.iabPurchased), price(shop.fragment5));
        assertFalse("ignores taps", shop.fragment5.mEnabled);
        assertTrue(prefs().getBoolean(key(R.string.savedparamAdsDisabled), false));
        // A freshly started main screen shows no ad text.
        assertEquals("", text(startMain(false).get(), com.ralsafen.oudtuner.R.id.adView));

        // On reopening, the purchase is found again when billing is set up; calibration, still
        // unowned, stays tappable.
        IabActivity again = openShop();
        assertEquals(again.getString(R.string.iabPurchased), price(again.fragment5));
        assertTrue(again.fragment4.mEnabled);
    }

    @Test
    public void ownedAllInOneUnlocksEveryFeature() {
        for (String sku : SKUS) IabHelper.setPrice(sku, "0,99 EUR");
        // With the all-in-one owned, setup takes the activateAllPurchases path and every option
        // shows Purchased and ignores taps.
        IabHelper.setPurchased("oudtuner_allinone", true);
        IabActivity shop = openShop();
        for (IabActivityElementFragment option : new IabActivityElementFragment[]{
                shop.fragment1, shop.fragment2, shop.fragment3, shop.fragment4, shop.fragment5}) {
            assertEquals(shop.getString(R.string.iabPurchased), price(option));
            assertFalse(option.mEnabled);
        }

        OrderListActivity tunings = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = (ListView) tunings.findViewById(com.ralsafen.lib.tuninglistactivity.R.id.orderList);
        // Row 3, which TuningListTest finds greyed and opening the shop, is drawn black here.
        View locked = list.getAdapter().getView(3, null, list);
        assertEquals(Color.BLACK, ((TextView) locked.findViewById(com.ralsafen.lib.tuninglistactivity.R.id.textTitle)).getCurrentTextColor());
        assertEquals(com.ralsafen.lib.tuninglistactivity.R.drawable.checkpasif,
                drawableOf(tunings, com.ralsafen.lib.tuninglistactivity.R.id.imageCheckOrderListCustomTuning));

        // The custom tuning editor and the settings screen both hide their locks.
        CustomTuningActivity editor = Robolectric.buildActivity(CustomTuningActivity.class).setup().get();
        assertEquals(View.INVISIBLE, editor.findViewById(com.ralsafen.lib.customtuningactivity.R.id.imageLock).getVisibility());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.INVISIBLE, settings.findViewById(com.ralsafen.oudtuner.R.id.imageLock).getVisibility());
        // On the settings screen, the enable-tunings label takes colorGrayish.
        assertEquals(settings.getResources().getColor(R.color.colorGrayish),
                ((TextView) settings.findViewById(R.id.textEnableTunings)).getCurrentTextColor());

        assertEquals("", text(startMain(false).get(), com.ralsafen.oudtuner.R.id.adView));
    }
}

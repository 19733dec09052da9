package com.cyvitor.birdsofeurope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyvitor.common.BillingClientLifecycle;
import com.cyvitor.common.WildLifeDictionary;
import global.Common;
import global.Global;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the no-ads purchase, with the store as it answers here (no Play store: unpaid). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillingTest {
    @Before
    @After
    public void reset() throws Exception {
        Field f = BillingClientLifecycle.class.getDeclaredField("INSTANCE"); // the per-process singleton
        f.setAccessible(true);
        f.set(null, null);
        Common.INSTANCE.setPGOOGBOK(0);
        Common.INSTANCE.setPADMOB_BNA_RES(0);
        Global.pADS = true;
    }

    static WildLifeDictionary start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WildLifeDictionary a = Robolectric.buildActivity(WildLifeDictionary.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Menu menu(WildLifeDictionary a) {
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
    }

    @Test
    public void startChecksBillingThenConsentAndNoAdsItemAsksTheStore() {
        WildLifeDictionary a = start();
        assertEquals(2, Common.INSTANCE.getPGOOGBOK()); // the splash's billing check ran: not purchased
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog(); // so the consent check followed
        assertTrue(form.isShowing());
        assertEquals(3, form.getListView().getCount());

        assertTrue(shadowOf(a).clickMenuItem(R.id.gonoads));
        shadowOf(Looper.getMainLooper()).idle();
        // buyNOAds asked the store for the product; with no store it cannot start the flow: not bought
        assertEquals(2, Common.INSTANCE.getPADMOB_BNA_RES());
        assertTrue(Global.pADS);
        assertNotNull(menu(a).findItem(R.id.gonoads));
    }

    @Test
    public void ownedPurchaseTurnsAdsOff() throws Exception {
        // only test code may make the purchase owned, as the store would answer a paid flow
        Purchase p = new Purchase("{\"productId\":\"" + Global.pNOADSP
                + "\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "sig");
        BillingClientLifecycle.Companion.getInstance(RuntimeEnvironment.getApplication()).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<>(List.of(p)));
        assertAdsOff(start());
    }

    @Test
    public void upgradeFromPaidVersionKeepsAdsOff() {
        // GAPS S12: an upgrade from 1.0.0 records _BOUGHT; the Play branch must not turn ads back on
        RuntimeEnvironment.getApplication().getSharedPreferences("BOEPrefs", 0).edit()
                .putString("BOE_VER", "1.0.0").commit();
        assertAdsOff(start());
    }

    static void assertAdsOff(WildLifeDictionary a) {
        assertFalse(Global.pADS);
        assertNull(ShadowDialog.getLatestDialog()); // no consent form
        assertNull(menu(a).findItem(R.id.gonoads)); // options_menu_noads
        assertNotNull(menu(a).findItem(R.id.settings));
        a.findViewById(R.id.button1).performClick(); // Browse: no banner
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.admobLayoutm)).getChildCount());
    }
}

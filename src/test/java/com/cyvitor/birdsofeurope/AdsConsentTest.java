/*
 * Robolectric tests of the ad banner on the browse screen and of the consent form shown at start.
 * Reset runs before and after each test. It reuses BillingTest's reset for the billing singleton,
 * counters and ads flag, then clears the personalised-ads flag, because all of these live in
 * process-wide objects that outlive an activity. The helpers run the main looper's queued work so
 * that clicks and posted callbacks finish before the checks.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import com.cyvitor.common.WildLifeDictionary;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import global.Common;
import global.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the AdMob banner (play-services-ads 19.0.1, real) and the consent form (stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsConsentTest {
    @Before
    @After
    public void reset() throws Exception {
        new BillingTest().reset();
        Global.INSTANCE.setPADMOB_PS_ADS(false);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WildLifeDictionary browse(WildLifeDictionary a) {
        a.findViewById(R.id.button1).performClick();
        idle();
        return a;
    }

    @Test
    public void browseCarriesBannerHiddenWhenItFailsToLoad() {
        // With ads on, Browse leaves exactly one AdView in admobLayoutm, visible until it hears
        // back.
        LinearLayout lo = browse(BillingTest.start()).findViewById(R.id.admobLayoutm);
        assertEquals(1, lo.getChildCount());
        AdView ad = (AdView) lo.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Calling the listener directly plays a no-fill failure; the banner must then be gone so
        // it takes no space.
        ad.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void nonPersonalisedChoiceIsStoredAndRequested() {
        Global.INSTANCE.setPADMOB_PS_ADS(true); // personalised until the user says otherwise
        WildLifeDictionary a = BillingTest.start();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(form.getListView()).performItemClick(1); // "No, see ads that are less relevant"
        idle();
        // The choice is saved as text under key AS in BOEPrefs, and the next ad request carries
        // npa = 1 in the AdMob extras.
        assertEquals("NON_PERSONALIZED", a.getSharedPreferences("BOEPrefs", 0).getString("AS", null));
        assertEquals("1", browse(a).getAdReq().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void adFreeChoiceStartsPurchaseAndAsksAgainWhenNotBought() throws Exception {
        BillingTest.start();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(form.getListView()).performItemClick(2); // "Pay for the ad-free version"
        // The answer arrives from another thread, so the loop sleeps and runs the looper until the
        // form is replaced, giving up after 200 × 10 ms = 2 s.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == form; i++) {
            Thread.sleep(10); // ConsentRetryThread
            idle();
        }
        assertEquals(2, Common.INSTANCE.getPADMOB_BNA_RES()); // the purchase was asked for: not bought
        assertTrue(Global.pADS);
        assertNotSame(form, ShadowDialog.getLatestDialog()); // so the consent form comes again
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

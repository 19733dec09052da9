/*
 * Checks the Amazon path of the ad-free check. An Amazon install turns ads off while it waits for
 * the Amazon store, and a failed user-data answer turns them back on and keeps the no-ads menu
 * item. Reset runs before and after the test and restores the Amazon flags, the ads flag and the
 * installer in Global and Common.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.amazon.device.iap.internal.model.UserDataResponseBuilder;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.iap.IapManager;
import com.amazon.iap.IapPurchasingListener;
import com.cyvitor.common.BaseActivity;
import com.cyvitor.common.WildLifeDictionary;
import global.Common;
import global.Global;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 10, Amazon path: an Amazon install asks the Amazon store; its answer "no user" leaves the ads on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AmazonTest {
    @Before
    @After
    public void reset() {
        Global.INSTANCE.setPAMZT(false);
        Global.pAMZ_ONCE = false;
        Global.pADS = true;
        Common.INSTANCE.setPINSTALLER(null);
    }

    @Test
    public void amazonStoreAnswerWithoutPurchaseKeepsAds() throws Exception {
        Global.INSTANCE.setPAMZT(true); // installed from the Amazon store
        WildLifeDictionary a = BillingTest.start();
        assertTrue(BaseActivity.isAmazonEnv());
        assertFalse(Global.pADS); // off until the Amazon store answers
        assertFalse(Global.pAMZ_ONCE);

        // The private iapManager of the started activity is read by reflection so that the
        // listener answers that same manager.
        Field f = BaseActivity.class.getDeclaredField("iapManager");
        f.setAccessible(true);
        // A hand-built FAILED user-data response is delivered as the store would deliver it;
        // idling then runs the work it posts to the main thread.
        new IapPurchasingListener((IapManager) f.get(a)).onUserDataResponse(new UserDataResponseBuilder()
                .setRequestId(new RequestId()).setRequestStatus(UserDataResponse.RequestStatus.FAILED).build());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Global.pAMZ_ONCE);
        assertTrue(Global.pADS);
        a.invalidateOptionsMenu(); // the menu is prepared again when it opens
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(BillingTest.menu(a).findItem(R.id.gonoads));
    }
}

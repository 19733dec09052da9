/*
 * Drives the browse-by-location flow of the launcher activity under Robolectric. Each test starts
 * from setUp, then clicks the location button, delivers a permission result or an activity result,
 * and reads the header text and the list size. Expected counts come from the birds field, which is
 * computed from the current week, so the same assertions hold in any season. waitForHeader and
 * rows both drain the main looper first, so queued main-thread work has run before anything is
 * read. tearDown puts the static Global values back for later tests.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvitor.common.R;
import com.cyvitor.common.WildLifeDictionary;
import global.Global;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Browse by location (job 3): permission, providers, a fix near a reference point, the season's birds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationTest {
    /**
     * One permission array is passed both to the shadow grant and to the result callback, so the
     * two always agree.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};
    // The week as the user's calendar reads it (UK weeks), and what the data says for it:
    // nine residents, Swallow "s,S,a" (weeks 10-45), Fieldfare "s,a,W" (all but 18-36).
    private final int week = Integer.parseInt(new SimpleDateFormat("w", Locale.UK).format(new Date()));
    /**
     * Example: in week 20 Swallow counts (inside 10..45) and Fieldfare doesn't (20 is inside
     * 18..36), giving 9 + 1 + 0 = 10; week 40 gives 9 + 1 + 1 = 11, and week 5 gives 9 + 0 + 1 =
     * 10.
     */
    private final int birds = 9 + (week >= 10 && week <= 45 ? 1 : 0) + (week < 18 || week > 36 ? 1 : 0);
    private LocationManager lm;
    private WildLifeDictionary a;

    @Before
    public void setUp() {
        // The Global fields are static and outlive a single test, so each test starts with region
        // "N/A", country Europe and country selection 0.
        Global.reg = "N/A";
        Global.pCtry = Global.lpCtry = "Europe";
        Global.lpCtrySel = 0;
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS on and network off, GPS is the one provider that simulateLocation below can
        // feed; noProviderShowsAllBirds turns GPS off as well to leave none.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Launching with a MAIN/LAUNCHER intent brings up the splash, which holds the location
        // button.
        a = Robolectric.buildActivity(WildLifeDictionary.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Restores the values setUp uses, so other tests that share these statics start from the
        // defaults.
        Global.reg = "N/A";
        Global.pCtry = Global.lpCtry = "Europe";
        Global.lpCtrySel = 0;
    }

    @Test
    public void fixNearParisListsTheRegionsBirdsOfThisSeason() throws Exception {
        // The permission is not granted yet, so the click requests it with request code 200.
        a.findViewById(R.id.button2).performClick();
        assertEquals(200, shadowOf(a).getLastRequestedPermission().requestCode);
        // The shadow only records the request, so the test grants the permission and delivers the
        // result itself. It grants first so that later permission checks inside the activity also
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        a.onRequestPermissionsResult(200, FINE, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // After the grant, the activity shows its progress dialog while it waits for a fix.
        assertEquals("Finding your location...", ((TextView) a.dialog.findViewById(R.id.pd_txt)).getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.86); // Paris; London is within the 3 degree box too, but further away
        fix.setLongitude(2.35);
        // Delivers the fix to listeners on the GPS provider enabled in setUp.
        shadowOf(lm).simulateLocation(fix);
        // The header names the country the fix falls in, the season of the current week and the
        // count; in week 20, for example, it ends "in late Spring/Summer : 10 results".
        String prefix = "Browse Location - your location is : France -  in " + season(week) + " : ";
        String header = waitForHeader("Browse Location - your location is");
        assertEquals(prefix + birds + " results", header);
        // The list adapter must hold exactly as many rows as the header reports.
        assertEquals(birds, rows());
    }

    @Test
    public void deniedPermissionShowsTheToast() {
        a.findViewById(R.id.button2).performClick();
        // A denial goes straight to the callback with no grant, and the only visible result is the
        // toast.
        a.onRequestPermissionsResult(200, FINE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission not granted - Browse Location not available (permission can be changed"
                + " in Settings->Apps if you require this functionality)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noProviderShowsAllBirds() throws Exception {
        // The permission is granted up front, so the click proceeds without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // GPS is now off and network has been off since setUp, so no provider is enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        a.findViewById(R.id.button2).performClick();
        assertEquals("Browse Location - No location found (NO PROVIDER), showing ALL ",
                waitForHeader("Browse Location - No location found (NO PROVIDER)"));
        assertNotNull(a.findViewById(R.id.spinnerCtry)); // the browse screen, no location search
        assertNull(a.dialog);
        // 11 is the full list whatever the week, unlike the seasonal count in the other tests.
        assertEquals(11, rows());
    }

    @Test
    public void acceptedLocationSettingsStartTheLocationSearch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // onActivityResult is protected, so it is called by reflection with request code 2001 and
        // RESULT_OK, as if the user had accepted the location settings.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "onActivityResult", ClassParameter.from(int.class, 2001),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertTrue(a.dialog.isShowing());
        // The browse spinner is absent, which shows the activity stayed on the location search
        // instead of moving to the browse screen.
        assertNull(a.findViewById(R.id.spinnerCtry));
    }

    @Test
    public void providerSeasonRowsMatchTheSeasonCodeExactly() {
        // With region "WE", the provider's seasonal query must return exactly the count from the
        // week ranges in the field comment.
        Global.reg = "WE";
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DictionaryProvider.CONTENT_URI4, null, null, null, null)) {
            assertEquals(birds, c.getCount());
        }
    }

    /**
     * Maps a week to the season wording by upper bound: 1-9, 10-17, 18-27, 28-36, 37-45, then 46
     * onward. Week 30, for example, gives "Summer".
     */
    private static String season(int w) {
        return w <= 9 ? "Winter" : w <= 17 ? "Spring Passage" : w <= 27 ? "late Spring/Summer"
                : w <= 36 ? "Summer" : w <= 45 ? "Autumn Passage" : "late Autumn/Winter";
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), draining the looper each time until the
     * header starts with the given text. On timeout it returns whatever the header holds, or null
     * if the view never appeared, so the caller's assertEquals shows the actual text.
     */
    private String waitForHeader(String start) throws InterruptedException {
        TextView t = null;
        for (int i = 0; i < 200 && (t == null || !t.getText().toString().startsWith(start)); i++) {
            idle();
            Thread.sleep(50);
            t = a.findViewById(R.id.text);
        }
        return t == null ? null : t.getText().toString();
    }

    /**
     * Drains the looper before counting, so that adapter updates queued on the main thread are
     * included.
     */
    private int rows() {
        idle();
        return ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

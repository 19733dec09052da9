package com.cyvitor.birdsofeurope;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.iap.IapManager;
import com.amazon.iap.IapPurchasingListener;
import com.amazon.iap.MySku;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cyvitor.common.BTOLocDatabase;
import com.cyvitor.common.BaseActivity;
import com.cyvitor.common.CustomLinkMovementMethod;
import com.cyvitor.common.DictionaryDatabase;
import com.cyvitor.common.FASend;
import com.cyvitor.common.FilterCursorWrapper;
import com.cyvitor.common.Filters;
import com.cyvitor.common.FixListView;
import com.cyvitor.common.GAExceptionParser;
import com.cyvitor.common.WordActivity;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.sbstrm.appirater.Appirater_Multi_Market;

import global.Global;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the BillingProcessor handler, takes the GoogleApiClient connection callbacks that set
 * pGPConn, and receives the permission result for request code 200. The Play LocationListener
 * method onLocationChanged is left empty because fixes arrive through mLocationCallback or through
 * the LocationManager listeners in MyLocation.
 */
public class BirdsOfEurope extends BaseActivity implements BillingProcessor.IBillingHandler,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Global.pAppS1 with all whitespace removed; the only log call that uses it is the
     * geocoder-failure warning in getLocText.
     */
    private static final String TAG = Global.pAppS1.replaceAll("\\s","");
    /**
     * Must hold the real density before isTabletDevice runs, because that method compares this
     * static field rather than its own local variable; onCreate assigns it just before calling
     * isTabletDevice.
     */
    public static int densityDpi;
    /**
     * Progress dialog that getLocText shows while its worker thread resolves the fix; that thread
     * dismisses it on the UI thread as its last step.
     */
    private static AlertDialog tdialog;
    /**
     * Records which splash button was pressed: "B" for browse, "BL" for browse by location, "S"
     * for search. showResults reads it for the header text and the cursor choice, setStatBOE skips
     * its work under "BL", and onResume uses it to decide what to refresh.
     */
    public String buttC = "N/A";
    public TextView mTextView;
    public TextView mTextViewF;
    public FixListView mListView;
    public Spinner cSpinner;
    public CheckBox mCheckBox;
    public Spinner mSpinner;
    /**
     * Coordinates of the fix being resolved, stored by getLocText; the geocoder loop moves pla
     * north on each retry, so findPC may receive a shifted latitude.
     */
    public double plo;
    public double pla;
    /**
     * Fix picked by the 20-second fallback tasks, kept in a field so that the UI-thread runnables
     * they post can read it after the task has moved on.
     */
    public Location ploc;
    /**
     * Becomes true once a browse screen has replaced the splash; onBackPressed then restarts the
     * activity back to the splash instead of leaving it.
     */
    public boolean allsh = false;
    @SuppressLint("StaticFieldLeak")
    public static BillingProcessor bpMain;
    /**
     * True only between onConnected and a suspension or failure of the Play client. While true,
     * checkLocationPerms checks location settings through Play services and showMain uses
     * MyFusedLocation; otherwise both fall back to LocationManager.
     */
    public boolean pGPConn = false;
    /**
     * Says whether a location lookup should run. It is cleared when no location permission is
     * granted, when the user cancels the settings dialog, or when no provider is enabled;
     * showMain(true) and onResume skip the lookup while it is false.
     */
    public boolean pLocOn = true;
    /**
     * Callback handed to both location helpers. Non-null fixes have already gone to getLocText
     * from the listener or timer code, so this only acts on null: it dismisses the dialog, lists
     * every row, and shows the "no location" header. It posts to the UI thread because the timer
     * tasks deliver null from a background thread.
     */
    LocationResult locationResult = new LocationResult() {
        @Override
        public void gotLocation(Location location) {
            //Got the location!
            if (dialog != null && dialog.isShowing()){
                try{
                    dialog.dismiss();
                }catch(Exception e){
                }
            }
            if (location == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                        pLoc = "Browse Location - No location found, showing ALL ";
                        mTextView.setText(pLoc);
                        FASend.sendFA("loc_browse","loc_not_found","No location from providers");
                    }
                });
            }
        }
    };
    /**
     * Takes the first fix from a fused batch. It resolves the fix only while the "Finding your
     * location" dialog is showing, cancels the 20-second fallback timer so that GetLastLocation
     * does not deliver a second result, and removes the updates so that later fixes are ignored.
     * The dialog field has already been set by showMain, which starts this request.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(com.google.android.gms.location.LocationResult result) {
            for (Location location : result.getLocations()) {
                // Update UI with location data
                if (dialog.isShowing()){
                    getLocText(location.getLatitude(),location.getLongitude());
                }
                timer1.cancel();
                locationResult.gotLocation(location);
                client.removeLocationUpdates(mLocationCallback);
            }
        }
    };
    private IapManager iapManager;
    private boolean userIsInteracting;
    /**
     * County or country string passed to showResults and on to FilterCursorWrapper; it is filled
     * by findPC, by the county column of the provider row, or by the Geocoder country for "BOE".
     */
    private String cty = "N/A";
    /**
     * Header prefix for location browsing. "N/A" means no lookup has run, and showResults then
     * builds its own header; any value containing "ALL" is shown without a result count.
     */
    private String pLoc = "N/A";
    /**
     * Set when findPC replaced the Geocoder; for apps other than "BOE" this triggers a toast that
     * the manual lookup may be less exact.
     */
    private boolean usedMan = false;
    /**
     * Chooses between the two ads menus in the menu callbacks; showMain sets it and showSplash
     * clears it.
     */
    public boolean inMain = false;
    private String lastVer;
    /**
     * Toast prefix used when usedMan is set; the initial text applies to the offline path, and a
     * geocoder failure overwrites it.
     */
    private String umStr = "No Internet Connection ";
    /**
     * Number of 2-second waits the database-load thread has made; reaching Global.pLL counts as a
     * timeout, so the limit is about 2 × pLL seconds.
     */
    private int cl = 0;
    private FusedLocationProviderClient client;
    private String thisVer;
    /**
     * Country name from the first Geocoder address; for "BOE" it replaces the country that findPC
     * returns and appears in the header.
     */
    private String aCty = "";
    /**
     * Sub-admin area of the first Geocoder address, or its locality when that is null; the offline
     * path fills it with cty instead.
     */
    private String aAdArea = "";
    /**
     * Filled once the MoPub SDK reports that it has initialized; the consent dialog callbacks use
     * it.
     */
    private PersonalInfoManager mPersonalInfoManager;

    /**
     * Preference file for the launch counter (TL), the analytics flag (GA_OK), the first-activity
     * marker (ACT_ONCE), and the per-app version, first-run and load-finished keys.
     */
    final String PREFS_NAME = Global.pAppS5 + "Prefs";
    private LinearLayout lo;
    public GoogleApiClient mGoogleApiClient = null;
    // Location updates intervals in milliseconds
    private long UPDATE_INTERVAL = 10000L; // 10 sec
    private long FASTEST_INTERVAL = 2000L; // 2 sec
    private LocationRequest mLocationRequest;
    /**
     * Fallback timer for the fused path. It lives on the activity so that mLocationCallback can
     * cancel it; MyLocation declares its own timer1 that hides this one inside that class.
     */
    Timer timer1;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Everything up to super.onCreate uses only preferences, globals and services, with no
        // content view; the layout is chosen after super.onCreate according to the incoming
        // intent.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Branded version flag
        Global.pCM = settings.getBoolean("CM", true);

        // Launch counter
        int tl = settings.getInt("TL", 0);
        // The stored count is raised by one on every launch, so a stored 4 becomes 5 in both the
        // preferences and Global.pTL.
        tl = tl + 1;
        Global.pTL = tl;
        settings.edit().putInt("TL", tl).apply();

        // GA_OK defaults to true, so analytics stay on unless the key was explicitly saved as
        // false; both Firebase and Google Analytics follow the same flag.
        if (!settings.getBoolean("GA_OK", true)) {
            //Remote Opt-out has been asked for
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
            ga.setAppOptOut(true);
        } else {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
            ga.setAppOptOut(false);
            // The custom exception parser is installed only outside "BOE", and only when the
            // current default handler is already Google Analytics' ExceptionReporter.
            if (!Global.pAppS5.equalsIgnoreCase("BOE")) {
                //******************************************************************************
                // Set up GoogleAnalytics uncaughtexceptionhandler
                Thread.UncaughtExceptionHandler oldHandler
                        = Thread.getDefaultUncaughtExceptionHandler();
                if (oldHandler instanceof ExceptionReporter) {
                    ExceptionReporter reporter = (ExceptionReporter) oldHandler;
                    reporter.setExceptionParser(
                            new GAExceptionParser());
                }
            }
        }

        //*****************************************************************************


        lastVer = settings.getString(Global.pAppS5 + "_VER", "0");
        // Starts equal to lastVer, so if the package lookup fails the version comparison below
        // sees no change.
        thisVer = lastVer;

        try {
            thisVer = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Global.pFL marks the splash image as not yet loaded; clearing it after one load means
        // later instances in the same process reuse Global.pDr.
        if (Global.pFL) {
            Global.pDr = loadAssetImage(Global.pAppS3);
            Global.pFL = false;
        }

        BActivity = this;

        densityDpi = getResources().getDisplayMetrics().densityDpi;


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen width in pixels, stored in Global.pWIDTH for use elsewhere.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Global.pWIDTH = size.x;
        Global.isTablet = BirdsOfEurope.isTabletDevice(getApplicationContext());

        // The installer package name can be null, so it is replaced with "Not Set" before the
        // analytics event near the end of onCreate.
        Global.pINSTALLER = this.getPackageManager().getInstallerPackageName(this.getPackageName());
        if (Global.pINSTALLER == null) {
            Global.pINSTALLER = "Not Set";
        }
        //*************************************************************************************
        // Begin appirater
        Appirater_Multi_Market.appLaunched(this, new Appirater_Multi_Market.RatingButtonListener() {

        });
        //**********************************************************************************
        //*************************************************************************************

        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
            // Fills the Global.statBOE table before any list binds, because the view binder looks
            // names up in it.
            setStatBOE();
        }

        //*******************************************************************************
        // Setup AmazonPurchasingListener
        if (isAmazonEnv()) {
            if (!Global.pAMZ_ONCE) {
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                iapManager = new IapManager(this);
                final IapPurchasingListener iapPurchasingListener = new IapPurchasingListener(iapManager);
                Global.pADS = false;
                PurchasingService.registerListener(this.getApplicationContext(), iapPurchasingListener);
            }
        } else {
            // bpMainInit updates Global.pGPStatus first, so the client is built only when Play
            // services are fully available; onStart connects it under the same condition.
            bpMainInit();
            if (Global.pGPStatus == ConnectionResult.SUCCESS) {
                if (mGoogleApiClient == null) {
                    //*******************
                    //Google Fused Location API Change
                    mGoogleApiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(LocationServices.API)
                            .build();
                    //*************************
                }
            }
        }
        //End Google Fused Location API Change
        client = LocationServices.getFusedLocationProviderClient(this);

        // With ad network "M", the MoPub SDK is initialized with the tablet unit for tablets and
        // the phone unit otherwise; the prebuilt phone configuration is used only in the phone
        // branch.
        if (Global.pAD_NETWORK.equals("M")) {
            final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(Global.pMP_UNIT_P)
                    .build();

            if (Global.isTablet) {
                MoPub.initializeSdk(this, new SdkConfiguration.Builder(Global.pMP_UNIT_T).build(), initSdkListener());
            } else {
                MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());
            }
        }

        // A reload runs when the first-time flag is still at its default of true, when the saved
        // version differs from the installed one (for example "1.2" saved and "1.3" installed), or
        // when the saved version is "0", meaning nothing was ever saved.
        if (settings.getBoolean(Global.pAppS5 + "_FT", true) || !lastVer.equalsIgnoreCase(thisVer) || lastVer.equalsIgnoreCase("0")) {

            if (lastVer.equalsIgnoreCase("0")) {
                FASend.sendFA("first_load", "start_db_load", "DB Load Started");
            } else {
                FASend.sendFA("upgrade_event", "start_upgrade", "Upgrade to " + thisVer + " from " + lastVer);
            }
            showSplash();
            Thread myThread = new Thread() {

                @Override
                public void run() {
                    // The worker thread prepares its own Looper before doing its provider queries.
                    Looper.prepare();
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    // Marks the load as in progress; the thread sets it back to true at the end
                    // whether the load succeeded or timed out.
                    settings.edit().putBoolean(Global.pAppS5 + "_DLG_FIN", false).apply();
                    // Both counts are discarded; the queries are made only to touch the provider's
                    // tables before polling the ready flags.
                    getPCResults();
                    // Apps whose key starts with "B" wait for both BTOLocDatabase and
                    // DictionaryDatabase; other apps wait only for DictionaryDatabase.
                    if (Global.pAppS5.substring(0, 1).equalsIgnoreCase("B")) {
                        getBTOResults();
                        while (BTOLocDatabase.dbReady != 1 || DictionaryDatabase.dbReady != 1) {
                            // Sleeps 2 seconds per pass while neither a ready flag is set nor the
                            // Global.pLL limit is reached; an interrupt only cuts the current
                            // sleep short.
                            if (cl < Global.pLL) {
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                cl = cl + 1;
                            } else {
                                break;
                            }
                        }
                    } else {
                        while (DictionaryDatabase.dbReady != 1) {
                            if (cl < Global.pLL) {
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                cl = cl + 1;
                            } else {
                                break;
                            }
                        }

                    }
                    // On timeout, the ready flags are logged and the user gets an alert whose OK
                    // button finishes the activity; the end-of-load events below are still sent.
                    if (cl >= Global.pLL) {
                        // show error and exit
                        FASend.sendFA("first_load", "db_load_failed", "DB Load failed !!! - BTOLocDatabase.dbReady = " + BTOLocDatabase.dbReady + " DD dbReady = " + DictionaryDatabase.dbReady + " lastVer is " + lastVer);
                        dialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(BirdsOfEurope.this).setTitle(
                                        "Database Load failed due to timeout - please re-install").setMessage("Press OK to exit")
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                BirdsOfEurope.this.finish();
                                            }
                                        }).setIcon(android.R.drawable.ic_dialog_alert)
                                        .create().show();

                            }
                        });
                    }
                    FASend.sendFA("first_load", "end_db_load", "DB Load ended, loop count = " + cl);
                    if (!lastVer.equalsIgnoreCase("0")) {
                        FASend.sendFA("upgrade_event", "end_upgrade", "Upgrade to " + thisVer + " from " + lastVer + " ended, loop count = " + cl);
                    }
                    settings.edit().putBoolean(Global.pAppS5 + "_DLG_FIN", true).apply();
                }
            };

            myThread.start();

            // These keys are written right after the thread starts rather than when it finishes,
            // so the next launch skips the reload even if this load never completed.
            settings.edit().putBoolean(Global.pAppS5 + "_FT", false).apply();
            settings.edit().putString(Global.pAppS5 + "_VER", thisVer).apply();
            // On a fresh install analytics are forced on and GA_OK is stored, so later launches
            // take the opt-in branch above.
            if (lastVer.equalsIgnoreCase("0")) {
                //First load
                settings.edit().putBoolean("GA_OK", true).apply();
                FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
                GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
                ga.setAppOptOut(false);
                //First Load, updated thisver

            }
        }

        FASend.sendFA("inapp_billing", "app_installer", Global.pINSTALLER);

        // The content view is set only after the base class has been created.
        super.onCreate(savedInstanceState);
        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
            setContentView(R.layout.main_boe);
        } else {
            setContentView(R.layout.main_ads);
        }
        // Get the intent, verify the action and get the query
        final Intent intent = getIntent();
        // A view intent is handed on to WordActivity with the same data URI, and this activity
        // finishes so it does not stay on the back stack.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // handle intent
            Intent wordIntent = new Intent(this, WordActivity.class);
            wordIntent.setData(intent.getData());
            startActivity(wordIntent);
            finish();
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // With Global.pSrch false the search runs inside the current layout; with it true the
            // search layout is shown along with its checkbox, ads and first-activity tracking.
            if (!Global.pSrch) {
                mTextView = (TextView) findViewById(R.id.text);
                mListView = (FixListView) findViewById(R.id.list);
                showResults(intent.getStringExtra(SearchManager.QUERY), Global.pTypeF, Global.pexcR, cty, Global.reg);
            } else {// from SearchManager
                setContentView(R.layout.main_search);
                Global.pQuery = intent.getStringExtra(SearchManager.QUERY);
                //****************************************************************************************************
                SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String firstFA = settings1.getString("ACT_ONCE", "N");
                if (firstFA.equalsIgnoreCase("N")) {
                    //send First Activity Event
                    settings1.edit().putString("ACT_ONCE", "SEARCH").apply();
                    FASend.sendFA("ui_action", "first_activity", "DB FA - SEARCH GENERAL");
                }
                //Send FA Search Action Event
                FASend.sendFA("ui_action", "search_action", Global.pQuery);
                //****************************************************************************************************

                mTextView = (TextView) findViewById(R.id.text);
                mListView = (FixListView) findViewById(R.id.list);
                mCheckBox = (CheckBox) findViewById(R.id.cb1);

                // The checkbox starts unchecked, matching pexcR "N"; every toggle re-runs the last
                // query with the new value.
                mCheckBox.setChecked(false);
                Global.pexcR = "N";

                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Global.pexcR = "Y";
                        } else {
                            Global.pexcR = "N";
                        }
                        showResults(Global.pQuery, Global.pTypeF, Global.pexcR, cty, Global.reg);

                    }
                });

                // Hidden for "BOE" because showResults forces excR to "N" there, so the box would
                // have no effect.
                if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                    mCheckBox.setVisibility(View.GONE);
                }

                // Ad network "A" loads a banner into the layout; any other network hides that
                // layout and loads into the inherited MoPub view.
                if (Global.pADS) {
                    lo = (LinearLayout) this.findViewById(R.id.admobLayoutm);

                    if (Global.pAD_NETWORK.equals("A")) {
                        loadAd(getApplicationContext(), lo);
                    } else {
                        lo.setVisibility(View.GONE);
                        loadMoPubAd(moPubView);
                    }
                }
                showResults(Global.pQuery, Global.pTypeF, Global.pexcR, cty, Global.reg);

            }
        } else {
            // A normal launch shows the splash and wires its buttons; if the reload branch already
            // showed the splash, it is simply shown again.
            showSplash();
            addListenerOnButton();
        }
    }

    /**
     * Builds the callback for MoPub initialization. When Global.pMP_PS_ADS is set and the SDK asks
     * for consent, it loads the consent dialog and shows it once loaded, and a load failure is
     * only logged. When the flag is off, any stored consent is revoked.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                /* MoPub SDK initialized.
                   Check if you should show the consent dialog here, and make your ad requests. */

                mPersonalInfoManager = MoPub.getPersonalInformationManager();

                if (Global.pMP_PS_ADS) {
                    if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
                        mPersonalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                            @Override
                            public void onConsentDialogLoaded() {
                                if (mPersonalInfoManager != null) {
                                    mPersonalInfoManager.showConsentDialog();
                                }
                            }

                            @Override
                            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                                MoPubLog.i("Consent dialog failed to load.");
                            }
                        });
                    }
                } else {
                    //Opt Out
                    if (mPersonalInfoManager != null) {
                        mPersonalInfoManager.revokeConsent();
                    }
                }

            }
        };
    }

    /**
     * Returns {code, region, country} for the table row nearest to latitude lat and longitude lon,
     * with distance taken as |dLat| + |dLon|. A row must lie within rdiff degrees on both axes and
     * beat the best sum so far, which starts at dpstPC. If no row qualifies the result is {"",
     * "N/A", "N/A"}. As a side effect it sets Global.pCtry and passes the region to getRegDet.
     */
    private String[] findPC(double lat, double lon) {

        // Selection args {"*", ""} return the whole table; rows are then read by position: 0 code,
        // 1 and 2 latitude and longitude, 3 or 4 region, 5 country.
        Cursor cursor = getContentResolver().query(DictionaryProvider.CONTENT_URI2, null, null, new String[]{"*", ""}, null);
        String ppcp = "";
        String regP = "N/A";
        String regctry = "N/A";
        int rCount = 0;

        // The default window of 0.5° per axis with a best-sum start of 1.0 is widened for "BOE" to
        // 3.0° and 4.0.
        double rdiff = 0.5;
        double dpstPC = 1.0;
        double minPC = 0.0;

        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
            rdiff = 3.0;
            dpstPC = 4.0;
            //Special case for Northern Ireland
            if (lon < -5.0 && lon > -8.0 && lat > 53.0 && lat < 55.0) {
                //In NI area keep the first match closer than 1.0
                minPC = 1.0;
            }
        }

        if (cursor != null) {
            rCount = cursor.getCount();
            for (int row = 0; row < rCount; row++) {
                double dLat = lat;
                double dLon = lon;
                double cpk = cursor.getDouble(1);
                double cpr = cursor.getDouble(2);
                dLat = Math.abs(dLat - cpk);
                dLon = Math.abs(dLon - cpr);
                // Example with defaults: at 52.0, 0.0, a row at 52.3, -0.2 gives dLat 0.3 and dLon
                // 0.2, both within 0.5, and a sum of 0.5 below 1.0, so it becomes the best; later
                // rows must then score below 0.5.
                if (dLat <= rdiff && dLon <= rdiff) {
                    if ((dLat + dLon) < dpstPC && dpstPC >= minPC) {
                        ppcp = cursor.getString(0);
                        // Apps starting with "B" take the region from column 3, and the others
                        // from column 4.
                        if ((Global.pAppS5.substring(0, 1)).equalsIgnoreCase("B")) {
                            regP = cursor.getString(3);
                        } else {
                            regP = cursor.getString(4);
                        }
                        regctry = cursor.getString(5);
                        dpstPC = dLat + dLon;
                    }
                }
                // The cursor is moved explicitly after each row so that the reads at the top of
                // the loop see the next position.
                cursor.moveToPosition(row + 1);
            }
            cursor.close();
        }

        // The region details are fetched only for their side effect; the returned array is
        // discarded.
        BaseActivity.getRegDet(regP);
        FASend.sendFA("loc_browse", "findpc_result", regP + " : " + regctry);
        Global.pCtry = regctry;
        String[] pcRet = new String[3];
        pcRet[0] = ppcp;
        pcRet[1] = regP;
        pcRet[2] = regctry;

        return pcRet;
    }

    private int getPCResults() {
        // Counts every row behind CONTENT_URI2; the load thread calls it only to touch that table.
        Cursor cursor = getContentResolver().query(DictionaryProvider.CONTENT_URI2, null, null, new String[]{"*", ""}, null);
        int rCount = 0;
        if (cursor != null) {
            rCount = cursor.getCount();
            cursor.close();
        }
        return rCount;
    }

    private int getBTOResults() {
        // Same row count against CONTENT_URI3, used only by the load thread for apps starting with
        // "B".
        Cursor cursor = getContentResolver().query(DictionaryProvider.CONTENT_URI3, null, null, new String[]{"*", ""}, null);
        int rCount = 0;
        if (cursor != null) {
            rCount = cursor.getCount();
            cursor.close();
        }
        return rCount;
    }

    /**
     * Runs one list query and binds the results. The seven selection args are the query, the type,
     * the excR flag and the habitat, colour, size and habitat-group filters; the colour filter is
     * wrapped in % for a substring match. A null cursor clears the list. Otherwise the rows pass
     * through a FilterCursorWrapper, their ids are copied into Global.pCursorArray, and a view
     * binder fills the row text, width and image.
     */
    private void showResults(String query, String type, String excR, String county, String region) {

        Cursor cursor;
        String excRSel = excR;
        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
            excRSel = "N";
        }
        // Filter strings equal to "null" mean "not set"; the checks below use the same convention
        // to decide whether filtering was active.
        cursor = getContentResolver().query(DictionaryProvider.CONTENT_URI1, null, null, new String[]{query, type, excRSel, Filters.fltStrH, "%" + Filters.fltStrC + "%", Filters.fltStrS, Filters.fltStrMH}, null);
        int rCount = 0;
        int[] to = new int[]{R.id.word, R.id.addval6, R.id.addval11, R.id.addval10};

        String[] columns = new String[]{
                "suggest_text_1",
                "addval6",
                "addval11",
                "addval10"};

        // In "BOE" the third column is also addval10, so the addval11 view is filled from
        // addval10.
        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
            columns = new String[]{
                    "suggest_text_1",
                    "addval6",
                    "addval10",
                    "addval10"};
            to = new int[]{R.id.word, R.id.addval6, R.id.addval11, R.id.addval10};
        }

        // With no cursor the header shows "No results", prefixed by pLoc when a location is known;
        // a toast is shown only when at least one filter is set.
        if (cursor == null) {
            if (pLoc.equalsIgnoreCase("N/A")) {
                mTextView.setText("No results");
            } else {
                mTextView.setText(pLoc + " : No results");
            }
            if (!Filters.fltStrH.equalsIgnoreCase("null") || !Filters.fltStrC.equalsIgnoreCase("null") || !Filters.fltStrS.equalsIgnoreCase("null") || !Filters.fltStrMH.equalsIgnoreCase("null")) {
                Toast.makeText(getApplicationContext(), "No results returned - please remove some Filters", Toast.LENGTH_LONG)
                        .show();

                FASend.sendFA("ui_action", "no_results", "Filter is " + Filters.fltStrC + "-" + Filters.fltStrH + "-" + Filters.fltStrMH + "-" + Filters.fltStrS);
            }

            SimpleCursorAdapter adapter = null;
            if (!Global.isTablet) {
                adapter = new SimpleCursorAdapter(this, R.layout.result_s, cursor, columns, to,
                        0);
            } else {
                adapter = new SimpleCursorAdapter(this, R.layout.result_t, cursor, columns, to,
                        0);
            }
            // A null-cursor adapter empties the list rather than leaving the previous rows on
            // screen.
            mListView.setAdapter(adapter);

        } else {
            //check if searching with filters
            if (!Filters.fltStrH.equalsIgnoreCase("null") || !Filters.fltStrC.equalsIgnoreCase("null") || !Filters.fltStrS.equalsIgnoreCase("null") || !Filters.fltStrMH.equalsIgnoreCase("null")) {
                //searched with filters
                FASend.sendFA("ui_action", "results_with_filter", "Filter is " + Filters.fltStrC + "-" + Filters.fltStrH + "-" + Filters.fltStrMH + "-" + Filters.fltStrS);
            }
            // display UI
            rCount = cursor.getCount();
            // The header defaults to the search text; plain browsing ("B") shows the country
            // instead. When the count equals Global.pAppI1, the count suffix is dropped.
            String pt;
            pt = "Search for \"" + Global.pQuery + "\"";
            if (buttC.equalsIgnoreCase("B")) {
                pt = "Browse : " + Global.pCtry;
            }
            String ptRes = pt + " : "
                    + getResources().getQuantityString(R.plurals.search_results, rCount, rCount, query);

            if (rCount == Global.pAppI1) {
                ptRes = pt;
            }
            FilterCursorWrapper fcw = null;

            // The wrapper source depends on the app. For "BOE", location browsing uses
            // CONTENT_URI4 with flag true and other browsing uses CONTENT_URI7 with flag false.
            // Other apps starting with "B" always use CONTENT_URI4 with true, and the remaining
            // apps filter by the county and region strings.
            if ((Global.pAppS5.substring(0, 1)).equalsIgnoreCase("B")) {
                if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                    if (buttC.equals("BL")) {
                        Cursor bcursor = getContentResolver().query(DictionaryProvider.CONTENT_URI4, null, null, null, null);
                        fcw = new FilterCursorWrapper(cursor, county, bcursor, true);
                        // Setting lpCtry to "REG" makes the country spinner's next selection
                        // compare unequal, so it triggers a reload.
                        Global.lpCtry = "REG";
                    } else {
                        Cursor bcursor = getContentResolver().query(DictionaryProvider.CONTENT_URI7, null, null, null, null);
                        fcw = new FilterCursorWrapper(cursor, county, bcursor, false);
                    }
                } else {
                    Cursor bcursor = getContentResolver().query(DictionaryProvider.CONTENT_URI4, null, null, null, null);
                    fcw = new FilterCursorWrapper(cursor, county, bcursor, true);
                }
            } else {
                fcw = new FilterCursorWrapper(cursor, county, region);
            }

            // The activity manages the wrapper's lifecycle. The loop records the column-0 id of
            // each filtered row in list order and stores the filtered count in Global.pCACount,
            // which the headers use.
            startManagingCursor(fcw);
            fcw.moveToFirst();
            Global.pCACount = fcw.getCount();
            for (int i = 0; i < fcw.getCount(); i++) {
                Global.pCursorArray[i] = fcw.getLong(0);  //WARNING: Hard-coded colno
                fcw.moveToPosition(i + 1);
            }
            // Without a location, "BOE" shows the country and filtered count while other apps show
            // the search header. With a location, "ALL" messages are shown as they are, and
            // anything else gets the filtered count appended.
            if (pLoc.equalsIgnoreCase("N/A")) {
                if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                    mTextView.setText(Global.pCtry + " : " + Global.pCACount + " results");
                } else {
                    mTextView.setText(ptRes);
                }
            } else {
                if (pLoc.contains("ALL")) {
                    mTextView.setText(pLoc);
                } else {
                    mTextView.setText(pLoc + " : " + Global.pCACount + " results");
                }
            }
            SimpleCursorAdapter adapter = null;
            if (!Global.isTablet) {
                adapter = new SimpleCursorAdapter(this, R.layout.result_s, fcw, columns, to, 0);
            } else {
                adapter = new SimpleCursorAdapter(this, R.layout.result_t, fcw, columns, to, 0);
            }
            adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    int vid = view.getId();
                    // Image cells take addval1 from character 30 onward, lowercased and trimmed,
                    // pass it through WordActivity.getPNAME, and load Global.pAppS4 + "_" + name +
                    // ".jpg" at a 100×100 sample size; an IOException leaves the image unset.
                    if (vid == R.id.addval10) {
                        ImageView mIconImage = (ImageView) view;

                        String phname = cursor.getString(cursor
                                .getColumnIndexOrThrow("addval1"));
                        phname = phname.substring(30);
                        phname = phname.toLowerCase(Locale.UK).trim();

                        String pimage = Global.pAppS4 + "_" + WordActivity.getPNAME(phname) + ".jpg";

                        try {
                            mIconImage.setImageBitmap(decodeSampledBitmapFromUri(
                                    pimage, 100, 100));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Text cells are sized to 80% of the screen width, for example 864 px on a
                    // 1080 px screen.
                    int width = (int) (size.x * 0.8);
                    if (view.getId() == R.id.addval11) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.width = width;
                        view.setLayoutParams(params);

                        // Returning false after resizing lets the adapter bind the text itself.
                        return false;
                    }
                    // The addval6 text gets " : " plus a second value. For "BOE" that value is the
                    // status in Global.statBOE whose name matches suggest_text_1, or empty when
                    // none matches; other apps use suggest_text_2.
                    if (view.getId() == R.id.addval6) {
                        int iCol = cursor
                                .getColumnIndexOrThrow("addval6");
                        String spec = cursor.getString(iCol);
                        TextView mSpec = (TextView) view;
                        String sRet = "";
                        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                            iCol = cursor
                                    .getColumnIndexOrThrow("suggest_text_1");
                            String stRet = cursor.getString(iCol);
                            for (int h = 0; h < Global.statBOE.length - 1; h++) {
                                if (Global.statBOE[h][0] != null) {
                                    if (Global.statBOE[h][0].equals(stRet)) {
                                        sRet = Global.statBOE[h][1];
                                        break;
                                    }
                                }
                            }
                            spec = spec + " : " + sRet;
                        } else {
                            iCol = cursor
                                    .getColumnIndexOrThrow("suggest_text_2");
                            String info = cursor.getString(iCol);
                            spec = spec + " : " + info;
                        }
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.width = width;
                        view.setLayoutParams(params);

                        mSpec.setText(spec);
                        return true;
                    }

                    return false;
                }
            });
            mListView.setAdapter(adapter);

            // The click opens WordActivity on CONTENT_URI1/id, where id is the row's _id from the
            // adapter, and records the list position in Global.pPos.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pPos, long id) {
                    Intent i = new Intent(getApplicationContext(), WordActivity.class);
                    Uri data = Uri.withAppendedPath(DictionaryProvider.CONTENT_URI1, String.valueOf(id));
                    Global.pPos = pPos;
                    i.setData(data);
                    startActivity(i);
                }
            });

        }
    }

    /**
     * Builds one line describing the active filters: colours are joined with "and", and the other
     * groups with "or". Brackets from each selection's toString are stripped, then the last 4
     * characters are cut. With nothing selected, "Filters : " becomes "Filter" (6 characters) and
     * the view is hidden. A colour selection printing as [Red, Blue] yields "Filters : Colour =
     * Red and Blue ".
     */
    private void showFiltersDesc() {
        mTextViewF = (TextView) findViewById(R.id.textF);
        String fString = "Filters : ";

        if (Global.pselectedC != null) {
            fString = fString + "Colour = " + Global.pselectedC.toString().replace(", ", " and ") + " and ";
        }

        if (Global.pselectedS != null) {
            fString = fString + "Size = " + Global.pselectedS.toString().replace(", ", " or ") + " and ";
        }

        if (Global.pselectedH != null) {
            fString = fString + "Habitat = " + Global.pselectedH.toString().replace(", ", " or ") + " and ";
        }

        if (Global.pselectedMH != null) {
            fString = fString + "Habitat Group = " + Global.pselectedMH.toString().replace(", ", " or ") + " and ";
        }

        fString = fString.replaceAll("\\[", "").replaceAll("]", "");

        fString = fString.substring(0, fString.length() - 4);

        if (fString.length() > 6) {
            mTextViewF.setVisibility(View.VISIBLE);
            mTextViewF.setText(fString);

            // Posted so that the line count is read after layout; the height becomes lines × line
            // height plus 5 dp.
            mTextViewF.post(new Runnable() {
                @Override
                public void run() {
                    int ht = mTextViewF.getLineCount() * mTextViewF.getLineHeight()
                            + (int) (5 * getResources().getDisplayMetrics().density);
                    ViewGroup.LayoutParams params = mTextViewF.getLayoutParams();
                    params.height = ht;
                    mTextViewF.setLayoutParams(params);
                    mTextViewF.getLayoutParams();
                }
            });
        } else {
            mTextViewF.setVisibility(View.GONE);
        }

    }

    /**
     * Switches from the splash to a browse layout; gpsP true means location browsing. The menu is
     * invalidated because inMain picks its resource. For "BOE", location browsing with pLocOn uses
     * main_boel, which has no country spinner; otherwise main_boe restores the spinner to
     * Global.lpCtrySel. Other apps use main_ads with the checkbox. Views are looked up again after
     * each setContentView, so earlier references go stale.
     */
    public void showMain(boolean gpsP) {
        inMain = true;
        invalidateOptionsMenu();

        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
            if (gpsP) {
                if (pLocOn) {
                    //gps start up
                    setStatBOE();
                    setContentView(R.layout.main_boel);
                } else {
                    setContentView(R.layout.main_boe);
                    cSpinner = (Spinner) findViewById(R.id.spinnerCtry);
                    cSpinner.setSelection(Global.lpCtrySel);
                    cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            Global.pCtry = parent.getItemAtPosition(pos).toString();
                            FASend.sendFA("ui_action", "ctry_selected", Global.pCtry);
                            setStatBOE();
                            Global.pQuery = "";
                            if (!Global.pCtry.equalsIgnoreCase(Global.lpCtry)) {
                                showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                            }
                            Global.lpCtry = Global.pCtry;
                            Global.lpCtrySel = pos;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            } else {
                //manual
                setContentView(R.layout.main_boe);
                cSpinner = (Spinner) findViewById(R.id.spinnerCtry);
                cSpinner.setSelection(Global.lpCtrySel);

                cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        Global.pCtry = parent.getItemAtPosition(pos).toString();
                        FASend.sendFA("ui_action", "ctry_selected", Global.pCtry);
                        setStatBOE();
                        Global.pQuery = "";
                        if (!Global.pCtry.equalsIgnoreCase(Global.lpCtry)) {
                            showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                        }
                        Global.lpCtry = Global.pCtry;
                        Global.lpCtrySel = pos;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

        } else {
            setContentView(R.layout.main_ads);
            mCheckBox = (CheckBox) findViewById(R.id.cb1);
        }

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(null);
        }
        mTextView = (TextView) findViewById(R.id.text);
        mListView = (FixListView) findViewById(R.id.list);

        showFiltersDesc();

        // The lookup starts only when pLocOn is still true. This method lists no rows itself on
        // this path; results come from getLocText, or from locationResult when no fix is found.
        if (gpsP) {
            if (pLocOn) {
                dialog = setDialog("Finding your location...");
                dialog.show();

                if (pGPConn) {
                    FASend.sendFA("loc_browse","gps_available","Google Play available using Fused Location Service");
                    MyFusedLocation myLocation = new MyFusedLocation();
                    myLocation.getLocation(locationResult);
                } else {
                    FASend.sendFA("loc_browse","gps_unavailable","Google Play unavailable using old Location Service : " + Global.pGPStatus);
                    MyLocation myLocation = new MyLocation();
                    myLocation.getLocation(this, locationResult, false);
                }
            }
        }

        // Outside "BOE" the checkbox is forced on and pexcR set to "Y" each time the main view is
        // built; toggling it lists everything again and logs the choice.
        if (!Global.pAppS5.equalsIgnoreCase("BOE")) {
            mCheckBox.setChecked(true);
            Global.pexcR = "Y";

            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Global.pexcR = "Y";
                    } else {
                        Global.pexcR = "N";
                    }
                    showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);

                    FASend.sendFA("ui_action", "excr_selected", Global.pexcR);
                }
            });
        }

        mSpinner = (Spinner) findViewById(R.id.spinner1);
        // Like the country spinner, a type selection reloads only when the type differs from
        // Global.lpTypeF, which is updated afterwards.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Global.pTypeF = parent.getItemAtPosition(pos).toString();
                if (!Global.pTypeF.equalsIgnoreCase(Global.lpTypeF)) {
                    showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                }
                FASend.sendFA("ui_action", "type_selected", Global.pTypeF);
                Global.lpTypeF = Global.pTypeF;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (Global.pADS) {
            lo = (LinearLayout) this.findViewById(R.id.admobLayoutm);

            if (Global.pAD_NETWORK.equals("A")) {
                loadAd(getApplicationContext(), lo);
            } else {
                lo.setVisibility(View.GONE);
                loadMoPubAd(moPubView);
            }
        }
    }

    /**
     * Copies CONTENT_URI7 into Global.statBOE as name (column 0) and status (column 2) pairs,
     * which the view binder searches; it does nothing while buttC is "BL".
     */
    private void setStatBOE() {
        if (!buttC.equals("BL")) {
            Cursor bcursor = getContentResolver().query(DictionaryProvider.CONTENT_URI7, null, null, null, null);
            if (bcursor != null) {
                int rCount = bcursor.getCount();
                for (int r = 0; r < rCount; r++) {
                    Global.statBOE[r][0] = bcursor.getString(0);
                    Global.statBOE[r][1] = bcursor.getString(2);
                    bcursor.moveToPosition(r + 1);
                }
                bcursor.close();
            }
        }
    }

    /**
     * Reports whether an active network exists and is connected; getLocText uses it to choose
     * between the Geocoder and findPC.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the splash layout with the preloaded image and the HTML attribution text, whose links
     * are made clickable; inMain is cleared so the splash menu is used.
     */
    private void showSplash() {
        inMain = false;
        setContentView(R.layout.splash);
        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(false);
        }
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(null);
        }

        ImageView img = (ImageView) findViewById(R.id.imageView1);
        TextView spTv = (TextView) findViewById(R.id.splImgAtr);
        img.setImageDrawable(Global.pDr);
        spTv.setText(BaseActivity.fromHtml(Global.pLinkText));
        spTv.setMovementMethod(CustomLinkMovementMethod.getInstance(getApplicationContext()));

        if (!Global.isTablet) {
            //smaller font on phones
            spTv.setTextSize(10);
        }

    }

    /**
     * Sets Global.pAMZ_ONCE so that the Amazon branches are skipped from now on, and stores the
     * Play services status. The billing processor is created when the services are available or
     * only need an update; any other status is reported once per process through
     * Global.pGPStatusSent.
     */
    protected void bpMainInit() {
        Global.pAMZ_ONCE = true;
        Global.pGPStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BirdsOfEurope.this);
        if (Global.pGPStatus == ConnectionResult.SUCCESS || Global.pGPStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            if (bpMain == null
                    || !bpMain.isInitialized()) {
                bpMain = new BillingProcessor(
                        BirdsOfEurope.this, Global.pBPSIG, BirdsOfEurope.this);

            }
        } else {
            if (!Global.pGPStatusSent) {
                FASend.sendFA("inapp_billing", "status_na", String.valueOf(Global.pGPStatus));
                Global.pGPStatusSent = true;
            }
        }
    }

    /**
     * After billing initializes, the owned purchases are loaded; if the pNOADSP product is owned,
     * ads are turned off and the menu is rebuilt. Otherwise, including when the purchase data
     * could not be loaded, ad consent is requested through getADMOB_CONSENT.
     */
    @Override
    public void onBillingInitialized() {
        String dInfo = "Device isTablet = " + Global.isTablet + ", " + Global.pDD;
        if (bpMain.loadOwnedPurchasesFromGoogle()) {
            if (bpMain.isPurchased(Global.pNOADSP)) {
                //noads
                Global.pADS = false;
                invalidateOptionsMenu();
                FASend.sendFA("inapp_billing", "on_load_noads_purchased", dInfo);
            } else {
                FASend.sendFA("inapp_billing", "on_load_noads_not_purchased", dInfo);
                getADMOB_CONSENT();
            }
        } else {
            //Error (can't load purchase info)
            FASend.sendFA("inapp_billing", "on_load_noads_bps_not_loaded", dInfo);
            getADMOB_CONSENT();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Three menus: a no-ads menu, the main-screen ads menu when inMain is set, and the splash
        // ads menu otherwise.
        if (!Global.pADS) {
            //noads version
            inflater.inflate(R.menu.options_menu_noads, menu);
        } else {
            if (inMain) {
                inflater.inflate(R.menu.options_menu_ads_main, menu);
            } else {
                inflater.inflate(R.menu.options_menu_ads, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs before every display, so the menu is cleared first and filled again with the
        // same choice as in onCreateOptionsMenu; this keeps it in step with pADS and inMain.
        menu.clear();
        MenuInflater inflater = getMenuInflater();

        if (!Global.pADS) {
            //noads version
            inflater.inflate(R.menu.options_menu_noads, menu);
        } else {
            if (inMain) {
                inflater.inflate(R.menu.options_menu_ads_main, menu);
            } else {
                inflater.inflate(R.menu.options_menu_ads, menu);
            }
        }
        setMenuFColor(menu);
        return true;
    }

    public void onBillingError(int errorCode, Throwable error) {
        FASend.sendFA("inapp_billing", "onBillingErrorMain", Integer.toString(errorCode));
    }

    public void onPurchaseHistoryRestored() {
        for (String sku : bpMain.listOwnedProducts()) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first. Request code 2001 belongs to the
        // location-settings resolution started in checkLocationPerms: OK starts location browsing,
        // and cancel clears pLocOn.
        if (!bpMain.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 2001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    FASend.sendFA("loc_browse","loc_settings_change","User Changed Location to on");
                    pLocOn = true;
                    showMain(true);
                    allsh = true;
                    break;
                case Activity.RESULT_CANCELED:
                    FASend.sendFA("loc_browse","loc_settings_change","User didn't change Location");
                    pLocOn = false;
                    // The user was asked to change settings, but chose not to
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (bpMain != null) {
            bpMain.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The location dialog is dismissed so that it does not outlive the paused window; an
        // IllegalArgumentException from dismiss is ignored.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Do nothing.
            }
        }

        //Pause WebView timers used by ads
        WebView webView = new WebView(this);
        webView.pauseTimers();

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        userIsInteracting = false;

        // While Amazon billing is active, product data is requested for every MySku value on each
        // start.
        if (isAmazonEnv()) {
            if (!Global.pAMZ_ONCE) {
                final Set<String> productSkus = new HashSet<String>();
                for (final MySku mySku : MySku.values()) {
                    productSkus.add(mySku.getSku());
                }

                PurchasingService.getProductData(productSkus);
            }
        }

        // Connects under the same condition that onCreate used to build the client.
        if (Global.pGPStatus == ConnectionResult.SUCCESS && !isAmazonEnv()) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting the client invalidates it.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The Amazon billing manager is reactivated and user and purchase data are refreshed on
        // each resume.
        if (isAmazonEnv()) {
            if (!Global.pAMZ_ONCE) {
                iapManager.activate();
                PurchasingService.getUserData();
                PurchasingService.getPurchaseUpdates(false);
            }
        }

        // pexcR is a global that other screens can change, so it is reset here from the checkbox
        // state.
        if (mCheckBox != null) {
            if (mCheckBox.isChecked()) {
                Global.pexcR = "Y";
            } else {
                Global.pexcR = "N";
            }
        }

        // Global.pFL_REF requests a refresh after returning from elsewhere: plain browsing always
        // lists everything again, and location browsing does so only while pLocOn holds. The flag
        // is then cleared so that it fires once.
        if (Global.pFL_REF) {
            if (buttC.equals("B")) {
                showFiltersDesc();
                Global.pQuery = "";
                showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
            }
            if (buttC.equals("BL")) {
                if (pLocOn) {
                    showFiltersDesc();
                    Global.pQuery = "";
                    showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                }
            }
            Global.pFL_REF = false;
        }
        WebView webView = new WebView(this);
        webView.resumeTimers();

        if (adView != null) {
            if (Global.pADS) {
                adView.resume();
            }
        }

        // The Play services status is refreshed on every resume outside Amazon; onStart checks it
        // before connecting.
        if (!isAmazonEnv()) {
            Global.pGPStatus = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(BirdsOfEurope.this);
        }
    }

    /**
     * Returns null when the asset cannot be opened; a failure while closing the stream is ignored
     * after the drawable has been built.
     */
    public Drawable loadAssetImage(String fileName) {
        AssetManager manager = this.getAssets();
        InputStream stream = null;
        try {
            stream = manager.open(fileName);
        } catch (IOException e) {
            return null;
        }
        Drawable drawable = Drawable.createFromStream(stream, null);
        try {
            stream.close();
        } catch (IOException e) {
        }
        return drawable;
    }

    /**
     * Wires the three splash buttons; on phones their text is shrunk to size 10.
     */
    public void addListenerOnButton() {

        Button browseButton = (Button) findViewById(R.id.button1);
        if (!Global.isTablet) {
            browseButton.setTextSize(10);
        }

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttC = "B";

                // Browsing requires both databases to be ready, and otherwise only a toast is
                // shown. The first button ever used is stored once under ACT_ONCE. showMain runs
                // before showResults because showResults needs the list views that showMain looks
                // up.
                if (DictionaryDatabase.dbReady == 1 && BTOLocDatabase.dbReady == 1) {
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    String firstFA = settings.getString("ACT_ONCE", "N");
                    if (firstFA.equalsIgnoreCase("N")) {
                        //send First Activity Event
                        settings.edit().putString("ACT_ONCE", "BROWSE").apply();
                        FASend.sendFA("ui_action", "first_activity", "DB FA - BROWSE");
                    }
                    FASend.sendFA("ui_action", "browse_action", "BUTTON_CLICKED");
                    showMain(false);
                    Global.pQuery = "";
                    showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                    allsh = true;
                } else {
                    FASend.sendFA("first_load", "db_not_ready", "DB not ready - BROWSE");
                    Toast.makeText(getApplicationContext(), "Database not ready, please wait a few seconds", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button browseLocButton = (Button) findViewById(R.id.button2);
        if (!Global.isTablet) {
            browseLocButton.setTextSize(10);
        }

        browseLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttC = "BL";

                Context actContext = getApplicationContext();
                if (DictionaryDatabase.dbReady == 1 && BTOLocDatabase.dbReady == 1) {
                    Global.pQuery = "";
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    String firstFA = settings.getString("ACT_ONCE", "N");
                    if (firstFA.equalsIgnoreCase("N")) {
                        //send First Activity Event
                        settings.edit().putString("ACT_ONCE", "BROWSE_LOC").apply();
                        FASend.sendFA("ui_action", "first_activity", "DB FA - BROWSE_LOC");
                    }
                    FASend.sendFA("ui_action", "browse_loc_action", "BUTTON_CLICKED");
                    // If neither fine nor coarse location is granted, fine location is requested
                    // with code 200 (which onRequestPermissionsResult handles) and pLocOn is
                    // cleared; the request is made only on API 23 and later.
                    if (PermissionChecker.checkSelfPermission(actContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.checkSelfPermission(actContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        pLocOn = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(BirdsOfEurope.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    200);
                        }
                    } else {
                        checkLocationPerms(actContext);
                    }
                } else {
                    FASend.sendFA("first_load", "db_not_ready", "DB not ready - BROWSE_LOC");
                    Toast.makeText(actContext, "Database not ready, please wait a few seconds", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button searchButton = (Button) findViewById(R.id.button3);
        if (!Global.isTablet) {
            searchButton.setTextSize(10);
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttC = "S";
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String firstFA = settings.getString("ACT_ONCE", "N");
                if (firstFA.equalsIgnoreCase("N")) {
                    //send First Activity Event
                    settings.edit().putString("ACT_ONCE", "SEARCH").apply();
                    FASend.sendFA("ui_action", "first_activity", "DB FA - SEARCH");
                }
                FASend.sendFA("ui_action", "search_action", "BUTTON_CLICKED");

                // The search button goes through the overridden onSearchRequested, which also
                // checks that the databases are ready.
                onSearchRequested();
            }
        });

    }

    /**
     * Decides how location browsing starts. With the Play client connected outside Amazon, a
     * low-power settings check runs; success with fine permission granted starts showMain(true).
     * When a resolution is required, it proceeds anyway if the GPS or network provider is already
     * enabled, and otherwise opens the settings dialog with code 2001. Without Play services,
     * MyLocation only checks that a provider is enabled before showing the screen.
     */
    public void checkLocationPerms(final Context actContext) {
        if (pGPConn && !isAmazonEnv()) {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                    .setInterval(UPDATE_INTERVAL)
                    .setFastestInterval(FASTEST_INTERVAL);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);

            Task<LocationSettingsResponse> result =
                    LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

            result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        if (ContextCompat.checkSelfPermission(BirdsOfEurope.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Only a fine-location grant continues here; with only coarse location
                            // granted, the successful check does nothing further.
                            pLocOn = true;
                            showMain(true);
                            allsh = true;
                        }
                    } catch (ApiException ex) {
                        switch (ex.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                //added as gps might be on, but settings wrong
                                //check network only provider on
                                boolean locGPSEnabled = false;
                                boolean locNWEnabled = false;

                                LocationManager lm = ((LocationManager) getSystemService(LOCATION_SERVICE));
                                if (lm != null) {
                                    try {
                                        locGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                    } catch (Exception ex1) {
                                    }
                                }

                                if (lm != null) {
                                    try {
                                        locNWEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                    } catch (Exception ex2) {
                                    }
                                }

                                if (locGPSEnabled || locNWEnabled) {
                                    showMain(true);
                                    allsh = true;
                                    break;
                                }

                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) ex;
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    FASend.sendFA("loc_browse","loc_settings","Location settings dialog being opened");
                                    resolvable.startResolutionForResult(
                                            BirdsOfEurope.this, 2001);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                    FASend.sendFA("loc_browse","loc_settings","Location settings resolve dialog error : " + e.getMessage());
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                //Cannot get location due to Flight Mode being on or similar
                                Toast.makeText(getApplicationContext(), "Cannot get location at the moment - is Flight Mode on ?", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                }
            });

        } else {
            //use old method - not OK but is better than error
            MyLocation myLocationManual = new MyLocation();
            boolean providers = myLocationManual.getLocation(actContext, new LocationResult() {
                        @Override
                        public void gotLocation(Location location) {
                        }
                    }
                    , true);

            if (!providers) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                // pLocOn is cleared before showMain(true) so that no lookup starts. The header is
                // set afterwards because showMain looks up mTextView again.
                pLocOn = false;
                showMain(true);
                allsh = true;
                pLoc = "Browse Location - No location found (NO PROVIDER), showing ALL ";
                mTextView.setText(pLoc);
                Toast.makeText(getApplicationContext(), "Cannot get location - please check Settings->Location is ON", Toast.LENGTH_LONG)
                        .show();
            } else {
                showMain(true);
                allsh = true;
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The type filter is reset to "All" before search opens; true is returned in both cases,
        // so the caller treats the request as handled even when only the not-ready toast was
        // shown.
        if (DictionaryDatabase.dbReady == 1 && BTOLocDatabase.dbReady == 1) {
            Global.pTypeF = "All";
            super.onSearchRequested();
        } else {
            Toast.makeText(getApplicationContext(), "Database not ready, please wait a few seconds", Toast.LENGTH_LONG).show();
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        // An empty result array, which happens when the request is interrupted, is ignored. A
        // grant of code 200 continues to the settings check, and a denial shows a toast and leaves
        // location browsing off.
        if (grantResults.length > 0) {
            if (requestCode == 200) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FASend.sendFA("loc_browse","loc_permission","Location Permissions granted");
                    pLocOn = true;
                    checkLocationPerms(getApplicationContext());
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    FASend.sendFA("loc_browse","loc_permission","Location Permissions denied");
                    Toast.makeText(getApplicationContext(), "Location Permission not granted - Browse Location not available (permission can be changed in Settings->Apps if you require this functionality)",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Route the Back key through onBackPressed

        switch (keyCode) {
            // Back is routed to onBackPressed and consumed so that the restart logic there always
            // applies.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // From a browse screen, back relaunches this same class as a home/main intent and finishes
        // the current instance, returning to the splash; only from the splash does back behave
        // normally.
        if (allsh) {
            String className = getClass().getName();
            Class myClass = null;
            try {
                myClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, myClass);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
            finish();
            allsh = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reload the banner ad for the new configuration
        if (adView != null) {
            // The banner is removed and destroyed, then reloaded into the layout found again, so
            // that it matches the new configuration.
            lo.removeView(adView);
            adView.destroy();
            lo = (LinearLayout) this.findViewById(R.id.admobLayoutm);
            loadAd(getApplicationContext(), lo, true);
        }
    }

    /**
     * Callback type shared by both location helpers; implementations receive null when no fix was
     * found.
     */
    public abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    //USING GOOGLE PLAY SERVICES NEW API HERE
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Marks Play services as usable for location; it is cleared again by a suspension or a
        // failure.
        pGPConn = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        pGPConn = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        pGPConn = false;
    }



    /**
     * Treats large, xlarge and undefined screen sizes as tablets, except when the static
     * densityDpi is below medium: a large screen at low density (120) returns false. It also
     * stores the density bucket name in Global.pDD, and a density not listed leaves "N/A".
     */
    public static boolean isTabletDevice(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean undefined = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_UNDEFINED);

        boolean tablet = (xlarge || large || undefined);

        Global.pDD = "N/A";

        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Global.pDD = "drawable-ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Global.pDD = "drawable-mdpi";
                break;
            case DisplayMetrics.DENSITY_TV:
                Global.pDD = "drawable-tvdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Global.pDD = "drawable-hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Global.pDD = "drawable-xdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Global.pDD = "drawable-xxdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Global.pDD = "drawable-xxxdpi";
                break;
        }

        if (tablet) {
            if (BirdsOfEurope.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Fused-provider lookup: it starts updates, and a 20-second timer falls back to the last known
     * location if mLocationCallback has not cancelled it first.
     */
    public class MyFusedLocation {
        LocationResult locationResult;

        void getLocation(LocationResult result) {
            // The timer is kept in the activity's timer1 so that mLocationCallback can cancel it
            // when a live fix arrives.
            locationResult = result;

            startLocationUpdates();

            timer1 = new Timer();
            timer1.schedule(new GetLastLocation(), 20000);

        }

        /**
         * Returns without requesting anything when neither location permission is granted; the
         * 20-second fallback still runs and can deliver null. Updates are requested with a null
         * Looper, so callbacks come on the calling thread's Looper.
         */
        @SuppressWarnings("MissingPermission")
        void startLocationUpdates() {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(UPDATE_INTERVAL)
                    .setFastestInterval(FASTEST_INTERVAL);

            if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            client.requestLocationUpdates(LocationRequest.create(),
                    mLocationCallback,
                    null /* Looper */);
        }

        /**
         * Runs on the timer thread: it stops the live updates, then asks for the last known
         * location. A non-null result is resolved on the UI thread while the dialog is showing and
         * then passed on; null goes to locationResult, which lists everything.
         */
        class GetLastLocation extends TimerTask {
            @Override
            public void run() {

                if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                client.removeLocationUpdates(mLocationCallback);

                client.getLastLocation()
                        .addOnSuccessListener(BirdsOfEurope.this, new OnSuccessListener<Location>() {

                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {

                                    FASend.sendFA("loc_browse","fused_location","GetLastLocation OK");
                                    ploc = location;
                                    // Logic to handle location object
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog.isShowing()) {
                                                getLocText(ploc.getLatitude(),ploc.getLongitude());
                                            }
                                        }
                                    });
                                    locationResult.gotLocation(ploc);
                                } else {
                                    FASend.sendFA("loc_browse","fused_location","GetLastLocation is null");
                                    FASend.sendFA("loc_browse","fused_location","GetLastLocation : No Last Location");
                                    locationResult.gotLocation(null);
                                }
                            }


                        });
            }
        }


    }

    /**
     * LocationManager lookup used when Play services are not connected. It listens to whichever of
     * GPS and network are enabled, takes the first fix from either, and falls back to the last
     * known positions after 20 seconds.
     */
    public class MyLocation {
        Timer timer1;
        LocationManager lm;
        LocationResult locationResult;
        boolean gps_enabled = false;
        boolean network_enabled = false;

        /**
         * Returns false when no provider is enabled, or when GPS is enabled but neither permission
         * is granted. With bFirstTimeCheck it returns true after the provider check alone, without
         * registering anything; checkLocationPerms uses that mode to test availability.
         */
        boolean getLocation(Context context, LocationResult result, boolean bFirstTimeCheck) {

            //I use LocationResult callback class to pass location value from MyLocation to user code.
            locationResult = result;
            if (lm == null)
                lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            //exceptions will be thrown if provider is not permitted.
            try {
                if (lm != null) {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
            } catch (Exception ex) {
            }
            try {
                if (lm != null) {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
            } catch (Exception ex) {
            }

            //don't start listeners if no provider is enabled
            if (!gps_enabled && !network_enabled) {
                return false;
            }

            //first time round just check are location enabled on device and return
            if (bFirstTimeCheck) {
                return true;
            }

            if (gps_enabled) {
                if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                // A minimum time and distance of 0 deliver the first fix as soon as possible; the
                // listeners remove themselves after that first fix.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            }
            if (network_enabled) {
                if (lm != null) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
                }
            }
            timer1 = new Timer();
            timer1.schedule(new GetLastLocation(), 20000);
            return true;
        }

        /**
         * Whichever provider answers first cancels this helper's timer and removes both listeners,
         * so each lookup delivers one fix only.
         */
        android.location.LocationListener locationListenerGps = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                if (dialog.isShowing()) {
                    getLocText(location.getLatitude(),location.getLongitude());
                }
                timer1.cancel();
                locationResult.gotLocation(location);

                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerNetwork);
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        android.location.LocationListener locationListenerNetwork = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                if (dialog.isShowing()) {
                    getLocText(location.getLatitude(),location.getLongitude());
                }
                timer1.cancel();
                locationResult.gotLocation(location);
                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerGps);
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        /**
         * Fallback after 20 seconds: it stops both listeners and reads the last known fix of each
         * enabled provider. When both exist, the one with the later getTime wins; otherwise
         * whichever exists is used, and with neither the callback receives null. Each found fix is
         * resolved on the UI thread while the dialog is showing.
         */
        class GetLastLocation extends TimerTask {
            @Override
            public void run() {
                lm.removeUpdates(locationListenerGps);
                lm.removeUpdates(locationListenerNetwork);

                Location net_loc = null;
                Location gps_loc = null;
                if (gps_enabled) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    ploc = gps_loc;
                }
                if (network_enabled) {
                    if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    ploc = net_loc;
                }

                if (ploc != null) {
                    FASend.sendFA("loc_browse","using_latest_loc","Using Latest loc");
                } else {
                    FASend.sendFA("loc_browse","using_latest_loc","No previous loc either");
                }

                //if there are both values use the latest one
                if (gps_loc != null && net_loc != null) {
                    if (gps_loc.getTime() > net_loc.getTime()) {
                        ploc = gps_loc;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) {
                                    getLocText(ploc.getLatitude(),ploc.getLongitude());
                                }
                            }
                        });
                        locationResult.gotLocation(gps_loc);
                    } else {
                        ploc = net_loc;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) {
                                    getLocText(ploc.getLatitude(),ploc.getLongitude());
                                }
                            }
                        });
                        locationResult.gotLocation(net_loc);
                    }
                    return;
                }

                if (gps_loc != null) {
                    ploc = gps_loc;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                getLocText(ploc.getLatitude(),ploc.getLongitude());
                            }
                        }
                    });
                    locationResult.gotLocation(gps_loc);
                    return;
                }
                if (net_loc != null) {
                    ploc = net_loc;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                getLocText(ploc.getLatitude(),ploc.getLongitude());
                            }
                        }
                    });
                    locationResult.gotLocation(net_loc);
                    return;
                }
                locationResult.gotLocation(null);
            }
        }
    }

    /**
     * Resolves a fix to a region on a worker thread while tdialog is showing. Offline it uses
     * findPC. Online it tries the Geocoder; apps other than "BOE" then look up the postcode's
     * outward part in CONTENT_URI2 for region and county. The thread then sets Global.reg, cty and
     * Global.plocText and posts the results and header to the UI thread.
     */
    public void getLocText(double lat, double lon) {
        if (dialog != null && dialog.isShowing()){
            try{
                dialog.dismiss();
            }catch(Exception e){
            }
        }
        pla = lat;
        plo = lon;
        tdialog = BirdsOfEurope.this.setDialog("Obtaining location info ....");
        tdialog.show();

        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String ppc = null;
                String[] locs;
                boolean bGotLoc = true;
                int rCount = 0;
                int errCount = 0;
                boolean pcFound = false;

                // Offline, findPC supplies the code, region and country; a region of "N/A" means
                // the fix lies outside every table window.
                if (!isNetworkAvailable()) {
                    FASend.sendFA("loc_browse","calling_findpc","Network Not Available");
                    locs = findPC(pla, plo);
                    ppc = locs[0];
                    Global.reg = locs[1];
                    cty = locs[2];
                    bGotLoc = !Global.reg.equalsIgnoreCase("N/A");
                    usedMan = true;
                    aAdArea = cty;
                } else {
                    // retry with a shifted latitude until a known area is found or a call fails
                    while (!pcFound && rCount <= 5 && errCount < 1) {
                        List<Address> addresses = null;
                        boolean locOk;
                        Geocoder coder = new Geocoder(getApplicationContext(), Locale.getDefault());
                        try {
                            addresses = coder.getFromLocation(pla, plo, 1);
                            locOk = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            errCount = errCount + 1;
                            FASend.sendFA("loc_browse","crash_in_geocoder",e.toString() + " : " + String.valueOf(errCount));
                            locOk = false;
                        }

                        ppc = "";
                        if (locOk) {
                            if (addresses != null && !addresses.isEmpty()) {

                                String aCity = "";
                                if (addresses != null) {
                                    aCity = "City : " + addresses.get(0).getSubLocality() + "\n" +
                                            "Country : " + addresses.get(0).getCountryName() + "\n" +
                                            "Admin Area : " + addresses.get(0).getAdminArea() + "\n" +
                                            "Feature Name : " + addresses.get(0).getFeatureName() + "\n" +
                                            "IMP Post Code : " + pla + " : " + plo + " : " + addresses.get(0).getPostalCode() + "\n" +
                                            "Sub Admin Area : " + addresses.get(0).getSubAdminArea() + "\n" +
                                            "ThoroughFare : " + addresses.get(0).getThoroughfare() + "\n" +
                                            "Locality : " + addresses.get(0).getLocality();
                                }
                                ppc = "Unknown Location";
                                if (addresses != null) {
                                    ppc = addresses.get(0).getPostalCode();
                                }
                                aAdArea = addresses.get(0).getSubAdminArea();
                                if (aAdArea == null) {
                                    aAdArea = addresses.get(0).getLocality();
                                }
                                aCty = addresses.get(0).getCountryName();
                                //if non-uk .. no URI to use
                                if ((ppc != null) && (!Global.pAppS5.equalsIgnoreCase("BOE"))) {
                                    //First see if there is a space (ie we are in UK
                                    if (ppc.contains(" ")) {
                                        // Only the text before the first space is looked up, so a
                                        // code with a space keeps just its first part.
                                        ppc = ppc.substring(0, ppc.indexOf(" "));
                                    }

                                    Uri uri = Uri.withAppendedPath(DictionaryProvider.CONTENT_URI2, ppc);

                                    Cursor r = getContentResolver().query(uri, null, null, null, null);
                                    // A null cursor means the code is not in the table: the region
                                    // is marked as not found, and the loop retries with the
                                    // shifted latitude.
                                    if (r == null) {
                                        bGotLoc = false;
                                        Global.plocText = ppc;
                                    } else {
                                        r.moveToFirst();
                                        if ((Global.pAppS5.substring(0, 1)).equalsIgnoreCase("B")) {
                                            //BTO
                                            int icol = r.getColumnIndexOrThrow("bob_region");
                                            Global.reg = r.getString(icol);
                                        } else {
                                            int icol = r.getColumnIndexOrThrow("mob_region");
                                            Global.reg = r.getString(icol);
                                        }

                                        int icol = r.getColumnIndexOrThrow("county");
                                        cty = r.getString(icol);
                                        r.close();
                                        pcFound = true;
                                    }
                                } else {
                                    // For "BOE" any non-null postcode ends the loop; the region
                                    // itself comes from findPC below.
                                    if ((ppc != null) && (Global.pAppS5.equalsIgnoreCase("BOE"))) {
                                        pcFound = true;
                                    }
                                }
                            }

                            if (!pcFound) {
                                pla = pla + 0.01;
                                rCount = rCount + 1;
                            }
                        } else {
                            ppc = "";
                        }
                    }

                    // The fallback runs after a Geocoder error or exhausted retries, and always
                    // for "BOE". For "BOE" the country comes from the Geocoder (aCty) rather than
                    // from findPC, and a region of "N/A" still counts as not found.
                    if ((errCount >= 1) || (rCount > 5) || (Global.pAppS5.equalsIgnoreCase("BOE"))) {
                        //Can't use geocode service, so use manual
                        if (!Global.pAppS5.equalsIgnoreCase("BOE")) {
                            Log.w(TAG, "Geocoder failed to connect, calling findPC");
                            FASend.sendFA("loc_browse","calling_findpc","Geocoder failed");
                        }
                        locs = findPC(pla, plo);
                        ppc = locs[0];
                        cty = locs[2];
                        Global.reg = locs[1];
                        if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                            cty = aCty;
                        }

                        if (Global.reg.equalsIgnoreCase("N/A")) {
                            bGotLoc = false;
                        }
                        usedMan = true;
                        umStr = "Device Geocoder Service Call failed ";
                    }
                }

                // When no postcode was found ppc is empty, so the text begins " : " and the check
                // below shows the "no location info" message instead of the region.
                Global.plocText = ppc + " : " + BaseActivity.getRegDet(Global.reg)[1];

                if (!bGotLoc) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                            if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                                pLoc = "Browse Location - Location outside Europe, showing ALL ";
                            } else {
                                pLoc = "Browse Location - Location outside GB, showing ALL ";
                            }
                            mTextView.setText(pLoc);
                            FASend.sendFA("loc_browse","loc_not_in_AppArea",Global.plocText);
                        }
                    });
                } else {
                    if (!Global.plocText.substring(0, 1).equalsIgnoreCase(" ")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                                String season = "";
                                // Week of year in the UK locale is mapped to a season. Week 18
                                // meets both of the first spring ranges, and the later test wins
                                // with "late Spring/Summer"; a week outside 1 to 52 leaves the
                                // season empty.
                                SimpleDateFormat sdf = new SimpleDateFormat("w", Locale.UK);
                                String currentDateandTime = sdf.format(new Date());
                                int wkNum = Integer.valueOf(currentDateandTime);
                                if (wkNum >= 1 && wkNum <= 9) {
                                    season = "Winter";
                                }
                                if (wkNum >= 10 && wkNum <= 18) {
                                    season = "Spring Passage";
                                }
                                if (wkNum >= 18 && wkNum <= 27) {
                                    season = "late Spring/Summer";
                                }
                                if (wkNum >= 28 && wkNum <= 36) {
                                    season = "Summer";
                                }
                                if (wkNum >= 37 && wkNum <= 45) {
                                    season = "Autumn Passage";
                                }
                                if (wkNum >= 46 && wkNum <= 52) {
                                    season = "late Autumn/Winter";
                                }

                                if ((Global.pAppS5.substring(0, 1)).equalsIgnoreCase("B")) {
                                    if (Global.pAppS5.equalsIgnoreCase("BOE")) {
                                        pLoc = "Browse Location - your location is : " + aAdArea + " - " + aCty + " in " + season;
                                    } else {
                                        pLoc = "Browse Location - your location is : " + Global.plocText + " in " + season;
                                    }
                                    mTextView.setText(pLoc + " : " + Global.pCACount + " results");
                                } else {
                                    pLoc = "Browse Location - your location is : " + Global.plocText;
                                    mTextView.setText(pLoc + " : " + Global.pCACount + " results");
                                }
                                FASend.sendFA("loc_browse","loc_found",BaseActivity.getRegDet(Global.reg)[1]);
                                // The less-exact warning is shown only when findPC was used, and
                                // never for "BOE", where findPC runs every time.
                                if (usedMan) {
                                    if (!Global.pAppS5.equalsIgnoreCase("BOE")) {
                                        Toast.makeText(getApplicationContext(), umStr + " - used manual location lookup (may be less exact)", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResults("*", Global.pTypeF, Global.pexcR, cty, Global.reg);
                                pLoc = "Browse Location - No location found (NO LOCATION INFO), showing ALL ";
                                mTextView.setText(pLoc);
                                Toast.makeText(getApplicationContext(), "Cannot get location info", Toast.LENGTH_LONG)
                                        .show();
                                FASend.sendFA("loc_browse","loc_not_found","Geocoder call failed");
                            }
                        });
                    }
                }

                // Always runs last, whatever the branch above, so the progress dialog does not
                // stay on screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tdialog.isShowing()) {
                            try {
                                tdialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                // Do nothing.
                            }
                        }
                    }
                });

            }
        });
        myThread.start();
    }
}

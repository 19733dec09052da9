package com.cyvitor.common

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationListener

import global.Common
import global.Global

@Suppress("FunctionName")
open class BaseActivity: AppCompatActivity(), LocationListener, ActivityCompat.OnRequestPermissionsResultCallback, DefaultLifecycleObserver  {

    private var mTextViewF: TextView? = null
    private var mTextView: TextView? = null
    private var mSpinner: Spinner? = null
    private var mCheckBox: CheckBox? = null
    private var cSpinner: Spinner? = null
    private var mListView: RecyclerView? = null

    var dialog: AlertDialog? = null
    private var inMain = false
    var userIsInteracting = false

    var county = "N/A"
    private var locationEnabled = true
    private var pGPConn = false

    private var locationResult: LocationResult? = null

    private fun showFiltersDesc() {
        mTextViewF = findViewById<TextView>(Common.RID_TEXTF)
        var ff = ""

        if (Common.pselectedC.size > 0)
            // Colours are joined with "and", while the other filter groups are joined with "or".
            ff = "Filters : Colour = " + Common.pselectedC.toString().replace(", ", " and ") + " and "
        else
            ff = "Filters : "

        if (Common.pselectedS.size > 0)
            ff = ff + "Size = " + Common.pselectedS.toString().replace(", ", " or ") + " and "
        if (Common.pselectedH.size > 0)
            ff = ff + "Habitat = " + Common.pselectedH.toString().replace(", ", " or ") + " and "
        if (Common.pselectedMH.size > 0)
            ff = ff + "Habitat Group = " + Common.pselectedMH.toString().replace(", ", " or ") + " and "

        // Collection toString() gives "[Red, Blue]". Separators are swapped first, then the
        // brackets are stripped, giving "Red and Blue".
        ff = ff.replace("\\[".toRegex(), "")
        ff = ff.replace("]".toRegex(), "")

        // Cuts the last four characters, the "and " left by the final clause, so a trailing space
        // stays. With no filters, "Filters : " (10 chars) becomes "Filter" (6 chars), which the
        // length check below then hides.
        ff = ff.substring(0, ff.length - 4)
        if (ff.length > 6) {
            mTextViewF?.setVisibility(View.VISIBLE)
            mTextViewF?.setText(ff)
            // Posted so that it runs after layout. Before layout, getLineCount() returns 0.
            mTextViewF?.post(Runnable {
                val lCount = mTextViewF?.getLineCount()
                var lh = mTextViewF?.getLineHeight()

                if (Global.pDEBUG)
                    Log.d("BaseActivity", "Filter TV 1 : " + lCount + " : " + lh + " : " + 1f / resources.displayMetrics.density)

                // Height needed to show every line of the filter text
                lh = if (lCount != null) lCount * lh!! else null

                val density = resources.displayMetrics.density
                val ll = mTextViewF?.getLayoutParams()
                if (Global.pDEBUG && ll != null)
                    Log.d("BaseActivity", "Filter TV 2 : " + lh + " : " + ll.height)

                // The view is resized to exactly fit its lines. For example, 3 lines at a line
                // height of 40 px gives 120 px.
                if (ll != null && lh != null)
                    ll.height = lh

                mTextViewF!!.setLayoutParams(ll)
                val mgg = mTextViewF!!.getLayoutParams()
                if (Global.pDEBUG)
                    Log.d("BaseActivity", "Filter TV 3 : " + lh + " : " + mgg.height)
            })

        } else {
            mTextViewF?.setVisibility(View.GONE)
        }
    }

    fun showMain(loc: Boolean) {
        inMain = true
        invalidateOptionsMenu()

        if (Global.pAppS5.equals("BOE", ignoreCase = true)) {
            if (loc && locationEnabled) {
                setContentView(Common.RLAYOUT_MAIN_BOEL)
            } else {
                setContentView(Common.RLAYOUT_MAIN_BOE)

                val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Global.spCTRY)

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                cSpinner = findViewById<Spinner>(Common.RID_SPINNERCTR)
                cSpinner?.setAdapter(adapter)
                cSpinner?.setSelection(adapter.getPosition("Europe"))
                if(Global.pDEBUG) Log.d("BaseActivity", "Ctry sel a = " + Common.lpCtrySel)
                // The saved index from the last pick overrides the "Europe" default set on the
                // line above.
                cSpinner?.setSelection(Common.lpCtrySel)
                cSpinner?.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                        if(Global.pDEBUG) Log.d("BaseActivity", "Ctry sel = 1 : " + pos + " : " + id + " : " + parent.getItemAtPosition(pos)+
                                " : " + userIsInteracting+ " : " + Common.pCtry+ " : " + Common.lpCtry)

                        Common.pCtry = parent.getItemAtPosition(pos).toString()
                        FASend.sendFA("ui_action", "ctry_selected",  Common.pCtry)

                        // Any text query is cleared whenever a country is picked, even if it is
                        // the same country.
                        Common.pQuery = ""

                        // Spinners also report a selection when first laid out. Results are
                        // reloaded only when the country actually differs from the last one
                        // handled, so restoring the saved pick does not trigger a reload.
                        if (!Common.pCtry.equals(Common.lpCtry, ignoreCase = true)) {
                            showResults("*", Common.pTypeF, Common.pexcR, county, false)
                        }

                        // Updated after the comparison so that the next selection is compared
                        // against this one.
                        Common.lpCtry = Common.pCtry
                        Common.lpCtrySel = pos
                        if(Global.pDEBUG) Log.d("BaseActivity", "Ctry sel = 2 : " + pos + " : " + id + " : " + parent.getItemAtPosition(pos)+
                                " : " + userIsInteracting+ " : " + Common.pCtry+ " : " + Common.lpCtry)

                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                })
            }

        } else {
            setContentView(Common.RLAYOUT_MAIN_ADS)
            mCheckBox = findViewById<CheckBox>(Common.RID_CB1)
        }

        if (getActionBar()!=null) {
            getActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        if (getActionBar()!=null) {
            getActionBar()!!.setBackgroundDrawable(null)
        }
        mTextView = findViewById<TextView>(Common.RID_TEXT)

        mListView = findViewById<RecyclerView>(Common.RID_LIST)

        showFiltersDesc()

        if (loc && locationEnabled) {
            if(Global.pDEBUG) Log.d("BaseActivity", "loc = true Putting up dialog")

            // The progress dialog is shown before the location request starts, and the request
            // receives locationResult.
            dialog = setDialog("Finding your location...")
            dialog!!.show()

            if(Global.pDEBUG) Log.d("BaseActivity", "About to call myLocation  : " + pGPConn)

            // A status of 0 uses the fused provider. Any other value falls back to MyLocation.
            if (Common.PGPStatus == 0) {
                FASend.sendFA("loc_browse", "gps_available", "Google Play available using Fused Location Service")
                val myFusedLocation: MyFusedLocation = MyFusedLocation()
                myFusedLocation.getLocation(locationResult)

            } else {
                FASend.sendFA("loc_browse", "gps_unavailable", "Google Play unavailable using old Location Service : "+ Common.PGPStatus)
                val myLocation: MyLocation = MyLocation()
                myLocation.getLocation(this, locationResult, false)
            }

            if(Global.pDEBUG) Log.d("BaseActivity", "After calling myLocation")
        }


        // mCheckBox is only looked up in the non-BOE layout branch, so the !! calls depend on this
        // same condition.
        if (!Global.pAppS5.equals("BOE", ignoreCase = true)) {
            // The box is checked before the listener is attached, so this does not fire
            // showResults. pexcR is set by hand to match.
            mCheckBox!!.setChecked(true)
            Common.pexcR = "Y"
            mCheckBox!!.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    if(Global.pDEBUG) Log.d("BaseActivity", "isChecked = " + b)

                    if (b) {
                        Common.pexcR = "Y"
                    } else {
                        Common.pexcR = "N"
                    }
                    if(Global.pDEBUG) Log.d("BaseActivity", "Q sel = " + Common.pexcR)

                    showResults("*", Common.pTypeF, Common.pexcR, county, false)

                    FASend.sendFA("ui_action", "excr_selected",  Common.pexcR)
                }
            })
        }

        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Global.spFAMILIES)

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mSpinner = findViewById<Spinner>(Common.RID_SPINNER1)
        mSpinner?.setAdapter(adapter)
        mSpinner?.setSelection(adapter.getPosition("All"))
        mSpinner?.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {
                if(Global.pDEBUG) Log.d("BaseActivity", "S sel = " + pos + " : " + id + " : " + parent.getItemAtPosition(pos))

                Common.pTypeF = parent.getItemAtPosition(pos).toString()

                // Results are reloaded only when the family type changed, which matches the
                // country spinner.
                if (!Common.pTypeF.equals(Common.lpTypeF, ignoreCase = true)) {
                    showResults("*", Common.pTypeF, Common.pexcR, county, false)
                }

                FASend.sendFA("ui_action", "type_selected",  Common.pTypeF)
                // Stored after the comparison, so the next pick is checked against this value.
                Common.lpTypeF = Common.pTypeF
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

        if (Global.PADS) {
            val adv = findViewById<View>(R.id.admobLayoutm) as LinearLayout?
            if (Global.PAD_NETWORK.equals("A")) loadAd(adv!!)
        }
        if (Global.PADS && Global.PADS_SP) {

            if(Global.pDEBUG) Log.d("BaseActivity", "Ad isTablet - setting 98")

            var adSize: Int
            if (Common.isTablet())
                adSize = 98
            else
                adSize = 58
            val scale = resources.displayMetrics.density
            val ll = adView.getLayoutParams()
            // The height is converted from dp to pixels. For example, 58 dp × 2.0 density gives
            // 116 px, and a tablet at 98 dp × 3.0 gives 294 px.
            ll.height = (adSize * scale).toInt()
            val adMS = ll.height
            if(Global.pDEBUG) Log.d("BaseActivity", "adMS : " + adMS + " : " + scale + " : " + adSize)
            adView.setLayoutParams(ll)
        }

    }

    /**
     * Reports whether the active network is usable according to the version-specific checks below.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        // getActiveNetwork() needs API 23, so older devices use the NetworkInfo path.
        val isPreLollipop = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        var networkInfo: NetworkInfo? = null
        var isOnline = false

        if (isPreLollipop) {
            networkInfo = connectivityManager.getActiveNetworkInfo()
            if (networkInfo != null && networkInfo.isConnected()) {
                isOnline = true
            }
        } else {
            val currentNetwork = connectivityManager.getActiveNetwork()
            val caps = connectivityManager.getNetworkCapabilities(currentNetwork)
            // caps is null when there is no active network. Only Wi-Fi or cellular transports
            // count as online, so other transports return false.
            if (caps != null) {
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    isOnline = true
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    isOnline = true
                }
            }
        }
        return isOnline
    }
}

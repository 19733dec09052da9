package com.cyvitor.common

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import global.Global

/**
 * The information screen: the app's name and version, and the banner while ads show.
 */
class Info : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.info)

        val version = packageManager.getPackageInfoCompat(packageName, 0).versionName
        findViewById<TextView>(R.id.textView1).text =
            applicationInfo.loadLabel(packageManager).toString() + "\nVersion " + version

        // As in Settings, an ad is loaded only for network "A".
        if (Global.pADS) {
            if (Global.pAD_NETWORK == "A") {
                super.loadAd(findViewById<LinearLayout>(R.id.admobLayouti))
            }
        }
    }
}

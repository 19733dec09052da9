package com.sbstrm.appirater

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.widget.TextView

import com.cyvitor.common.BaseActivity
import com.cyvitor.common.R

import global.Global

/**
 * The rating prompt. Each launch is counted in the prompt's own preferences, with the time of the
 * first one; once there have been LAUNCHES_NEEDED launches over at least DAYS_NEEDED days (or at
 * every launch while Global.pAR_TM, the test mode, is set) it asks the user to rate the app in the
 * store it came from: Amazon or Google Play ("multi market").
 * Rate opens the store page and stops the asking, Later starts the counting again, No thanks stops
 * the asking.
 */
object Appirater_Multi_Market {

    /** Passed by the callers; the prompt needs nothing from it. */
    interface RatingButtonListener

    private const val PREFS_NAME = "rating_prompt"
    private const val KEY_LAUNCHES = "launches"
    private const val KEY_FIRST_LAUNCH = "first_launch_ms"
    private const val KEY_STOP_ASKING = "stop_asking"

    private const val LAUNCHES_NEEDED = 5
    private const val DAYS_NEEDED = 3L
    private const val DAY_MS = 24L * 60 * 60 * 1000

    @JvmStatic
    fun appLaunched(context: Context, listener: RatingButtonListener) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_STOP_ASKING, false)) return

        val now = System.currentTimeMillis()
        val launches = prefs.getInt(KEY_LAUNCHES, 0) + 1
        var firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0L)
        if (firstLaunch == 0L) firstLaunch = now
        prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply()

        if (Global.pAR_TM || (launches >= LAUNCHES_NEEDED && now - firstLaunch >= DAYS_NEEDED * DAY_MS)) {
            showPrompt(context)
        }
    }

    private fun showPrompt(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.appirater)

        dialog.findViewById<TextView>(R.id.ar_title).text = "Rate $appName"
        dialog.findViewById<TextView>(R.id.ar_message).text =
            "Finding $appName useful? A rating in the store helps others find it and keeps it growing. It only takes a minute."

        val rate = dialog.findViewById<TextView>(R.id.ar_rate)
        rate.text = "Rate $appName"
        rate.setOnClickListener {
            openStorePage(context)
            prefs.edit().putBoolean(KEY_STOP_ASKING, true).apply()
            dialog.dismiss()
        }

        val later = dialog.findViewById<TextView>(R.id.ar_rateLater)
        later.text = "Remind me later"
        later.setOnClickListener {
            prefs.edit().putInt(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply()
            dialog.dismiss()
        }

        val noThanks = dialog.findViewById<TextView>(R.id.ar_cancel)
        noThanks.text = "No, thanks"
        noThanks.setOnClickListener {
            prefs.edit().putBoolean(KEY_STOP_ASKING, true).apply()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * The store is chosen as the rest of the app chooses it (BaseActivity.isAmazonEnv, from the
     * installer). With no store app on the device, the store's web page opens instead.
     */
    private fun openStorePage(context: Context) {
        val pkg = context.packageName
        val amazon = BaseActivity.isAmazonEnv()
        val storeUri = if (amazon) "amzn://apps/android?p=$pkg" else "market://details?id=$pkg"
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)))
        } catch (e: ActivityNotFoundException) {
            val webUri = if (amazon) "https://www.amazon.com/gp/mas/dl/android?p=$pkg"
                         else "https://play.google.com/store/apps/details?id=$pkg"
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUri)))
        }
    }
}

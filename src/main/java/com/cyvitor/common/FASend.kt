/*
 * Logs one Firebase Analytics event per call, with category as the event name and a single
 * "action" parameter.
 */
package com.cyvitor.common

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import global.Global

import kotlin.jvm.JvmStatic

object FASend {
    private const val TAG = "FASend"
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    @JvmStatic
    fun sendFA(category: String, name: String, type: String?) {
        val bundle = Bundle()
        // A null type prints as "null". A longer message is cut to its first 100 characters, e.g.
        // a 98-character name plus " | " already reaches 101.
        var message = "$name | $type"
        if(message.length>100){
            message = message.substring(0, 100)
        }
        bundle.putString("action", message)
        val context: Context? = LocalApp.appContext
        // Requires LocalApp.appContext to be set. When it is null, the !! on the next line throws
        // NullPointerException.
        mFirebaseAnalytics =
            if (context != null) FirebaseAnalytics.getInstance(context) else null
        mFirebaseAnalytics!!.logEvent(category, bundle)
        if (Global.pDEBUG) Log.i(TAG, "FA : Sending FA message :  $message")
    }
}

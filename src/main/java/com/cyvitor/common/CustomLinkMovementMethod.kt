/*
 * Replaces LinkMovementMethod's tap handling so that a tapped URLSpan is opened through the
 * context that getInstance stores. getInstance must run before the first tap, or the application
 * context is null. Each call refreshes that context, but the single instance is created only once.
 * Other touches fall through to LinkMovementMethod.
 */
package com.cyvitor.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView

/**
 * One shared LinkMovementMethod: a tap on a link (<a href>) opens its URL with an ACTION_VIEW
 * intent from the application context.
 */
class CustomLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Maps the touch to layout coordinates by removing padding and adding scroll. For
            // example, x 120 with left padding 20 and scrollX 0 gives 100.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            // Finds the line under y, then the character offset nearest x on that line.
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            // The empty range at offset finds the spans that cover that character; only the first
            // is opened.
            val links = buffer.getSpans(offset, offset, URLSpan::class.java)
            if (links.isNotEmpty()) {
                // The application context has no task of its own, so the intent starts one.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(links[0].url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    appContext!!.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.w("CustomLinkMovementMethod", "No app to open " + links[0].url)
                }
                // The tap is consumed even when no app can open the URL, so the superclass does
                // not act on it as well.
                return true
            }
        }
        // Down events and taps off a link keep LinkMovementMethod's behaviour.
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private var appContext: Context? = null
        private var instance: CustomLinkMovementMethod? = null

        @JvmStatic
        fun getInstance(context: Context): MovementMethod {
            appContext = context.applicationContext
            if (instance == null) instance = CustomLinkMovementMethod()
            return instance!!
        }
    }
}

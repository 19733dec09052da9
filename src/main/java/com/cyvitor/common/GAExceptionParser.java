/*
 * Builds a Google Analytics exception description from the thread name and the exception's
 * complete stack trace text.
 */
package com.cyvitor.common;

import android.util.Log;

import com.google.android.gms.analytics.ExceptionParser;

public class GAExceptionParser implements ExceptionParser {
    @Override
    public String getDescription(String thread, Throwable throwable) {
        return "Thread: " + thread + ", Exception: " + Log.getStackTraceString(throwable);
    }
}

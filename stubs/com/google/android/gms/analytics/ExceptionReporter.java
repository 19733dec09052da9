// Stand-in for Google Analytics v4 (com.google.android.gms.analytics): play-services-analytics 17
// lacks the implementation and 8.4.0 fails at run time against play-services-basement 18. Only the
// members this app calls; no hits are sent.
package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Logs the description of an uncaught exception, made by the exception parser when one is set,
 * then hands the exception to the handler it replaced.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler originalHandler;
    private ExceptionParser exceptionParser;

    public ExceptionReporter(Thread.UncaughtExceptionHandler originalHandler) {
        this.originalHandler = originalHandler;
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        final String description = exceptionParser != null
                ? exceptionParser.getDescription(thread.getName(), throwable)
                : throwable.toString();
        Log.e("GAv4", "Uncaught exception: " + description);
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}

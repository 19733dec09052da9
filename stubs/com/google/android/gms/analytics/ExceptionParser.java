// Stand-in for Google Analytics v4 (com.google.android.gms.analytics): play-services-analytics 17
// lacks the implementation and 8.4.0 fails at run time against play-services-basement 18. Only the
// members this app calls; no hits are sent.
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}

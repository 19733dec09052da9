// Stand-in for the Google Consent SDK (com.google.ads.consent), which is not served: only the
// members this app calls. There is no network here, so nothing is fetched from Google.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}

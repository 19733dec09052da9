// Stand-in for the Google Consent SDK (com.google.ads.consent), which is not served: only the
// members this app calls. There is no network here, so nothing is fetched from Google.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}

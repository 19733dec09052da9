// Stand-in for the Google Consent SDK (com.google.ads.consent), which is not served: only the
// members this app calls. There is no network here, so nothing is fetched from Google.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain dialog listing the options the builder enabled. Choosing one stores the consent status
 * and reports it to the listener; the ad-free option reports UNKNOWN with userPrefersAdFree. The
 * privacy policy URL is taken but not shown: the SDK's form page is not here.
 */
public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;
    private final boolean adFreeOption;
    private boolean loaded = false;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        personalizedAdsOption = builder.personalizedAdsOption;
        nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
        adFreeOption = builder.adFreeOption;
    }

    /**
     * There is nothing to fetch: the form is ready at once, and the listener hears of it later on
     * the main thread, as after the SDK's page load.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> statuses = new ArrayList<>();
        if (personalizedAdsOption) {
            labels.add("Yes, continue to see relevant ads");
            statuses.add(ConsentStatus.PERSONALIZED);
        }
        if (nonPersonalizedAdsOption) {
            labels.add("No, see ads that are less relevant");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (adFreeOption) {
            labels.add("Pay for the ad-free version");
            // null marks the ad-free choice.
            statuses.add(null);
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Can we use your data to show you relevant ads?")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        final ConsentStatus chosen = statuses.get(which);
                        final ConsentStatus consentStatus = chosen == null ? ConsentStatus.UNKNOWN : chosen;
                        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                        listener.onConsentFormClosed(consentStatus, chosen == null);
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption = false;
        private boolean nonPersonalizedAdsOption = false;
        private boolean adFreeOption = false;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}

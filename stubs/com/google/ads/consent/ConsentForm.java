// Stand-in for the consent library's type of the same name, which no registry here serves. With no
// consent server a form has nothing to load, so load() ends in onConsentFormError.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        listener = builder.listener;
    }

    public void load() {
        listener.onConsentFormError("No consent server to load the form from");
    }

    /**
     * Never reached: only a loaded form is shown.
     */
    public void show() {
    }

    public static class Builder {
        private ConsentFormListener listener;

        /**
         * Both arguments are ignored here, whereas the library keeps them to build its form with
         * the privacy link.
         */
        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}

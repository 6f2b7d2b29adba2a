/*
 * Shows the splash layout and decides whether to run the ad consent flow before moving on. A name
 * lookup with a 4-second limit serves as the online check. Only when it succeeds and the
 * CONCENT_SHOWED preference is still false does checkForConsent ask the consent library for the
 * user's status. Each status, and the optional consent form, stores preference flags through
 * SharedPreff and then goes on to proccedToNextActivity. That method waits 4.5 seconds, lets the
 * application show an app open ad, and then opens MainActivity.
 */
package com.vallatra.ringtonetemplateoffline.activities;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.vallatra.ringtonetemplateoffline.MyApplications;
import com.vallatra.ringtonetemplateoffline.R$layout;
import com.vallatra.ringtonetemplateoffline.R$string;
import com.vallatra.ringtonetemplateoffline.utils.SharedPreff;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SplashActivty extends Activity {
    /**
     * Delay in milliseconds used by proccedToNextActivity. It counts from the moment the consent
     * decision finishes, not from onCreate, so an online first launch can take the lookup time
     * plus 4.5 s.
     */
    private final int SPLASH_DISPLAY_LENGTH = 4500;

    /**
     * Built in requestConsent and read by showForm once loading finishes; it stays null until
     * requestConsent gets that far.
     */
    private ConsentForm form;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.splash);

        // Offline starts and starts after consent was already recorded both skip the consent
        // request and go straight to the delayed navigation.
        if (isInternetAvailable()) {
            if (!SharedPreff.getPreferenceBoolean(SharedPreff.CONCENT_SHOWED, false, this)) {
                checkForConsent();
            } else {
                proccedToNextActivity();
            }

        } else {
            proccedToNextActivity();
        }
    }

    /**
     * Resolves a fixed host on one worker thread and blocks the caller, here the main thread in
     * onCreate, for up to 4000 ms. It returns true only when an address came back.
     */
    public boolean isInternetAvailable() {
        InetAddress inetAddress = null;
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        // An unresolvable host gives null, which counts as offline.
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            // The thread ends once the lookup returns, even after a timeout.
            executor.shutdown();
            // A timeout, an interrupt or a failed task leaves inetAddress null, so the method
            // returns false.
            inetAddress = future.get(4000, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return inetAddress != null && !inetAddress.equals("");
    }

    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The publisher id comes from a string resource and is passed as a one-element array, the
        // form the update request takes.
        String[] publisherIds = {"" + getString(R$string.publisherIds)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        // An unknown status only leads to the consent form when the library places
                        // the user in the EEA or cannot tell. Everyone else is recorded as not
                        // needing consent and gets personalized ads.
                        if (ConsentInformation.getInstance(getBaseContext()).
                                isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                            // CONCENT_AVAILABLE records whether the form applies to this user. The
                            // form itself is still loading in the background at this point.
                            SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_AVAILABLE, true, SplashActivty.this);

                        } else {
                            SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_AVAILABLE, false, SplashActivty.this);
                            showPersonalizedAds();
                        }
                        break;
                }

            }

            // When the status cannot be fetched, no preference is written, so the next online
            // launch tries again.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                proccedToNextActivity();
            }
        });
    }


    /**
     * Setting CONCENT_SHOWED makes later launches skip checkForConsent. The personalization choice
     * is stored before moving on.
     */
    private void showPersonalizedAds() {
        SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_SHOWED, true, this);
        SharedPreff.setPreferenceBoolean(SharedPreff.IS_PEROSNOLIZED, true, this);
        proccedToNextActivity();
    }

    private void showNonPersonalizedAds() {
        SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_SHOWED, true, this);
        SharedPreff.setPreferenceBoolean(SharedPreff.IS_PEROSNOLIZED, false, this);
        proccedToNextActivity();
    }

    private void requestConsent() {
        try {
            URL privacyUrl = null;
            try {
                // A malformed URL is only logged, and the builder then receives a null URL.
                privacyUrl = new URL(getString(R$string.privacy_policy)); // URL of the privacy policy.
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d(TAG, "" + e.getMessage());
            }

            // The form offers both personalized and non-personalized options. Loading is
            // asynchronous, and onConsentFormLoaded shows it.
            form = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                            showForm();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                            if (userPrefersAdFree) {
                                Log.d(TAG, "Requesting Consent: User prefers AdFree");
                            } else {
                                Log.d(TAG, "Requesting Consent: Requesting consent again");
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        showPersonalizedAds();
                                        break;
                                    case NON_PERSONALIZED:
                                        showNonPersonalizedAds();
                                        break;
                                    // A status still unknown after the form closes is treated the
                                    // same as personalized.
                                    case UNKNOWN:
                                        showPersonalizedAds();
                                        break;
                                }

                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                            // A form error moves on without writing any preference, so consent is
                            // requested again on a later launch.
                            proccedToNextActivity();
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
            form.load();


        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "" + e.getMessage());
        }
    }

    /**
     * form is assigned before load() is called, so it is normally set by the time the loaded
     * callback runs.
     */
    private void showForm() {
        if (form == null) {
            Log.d(TAG, "Consent form is null");

        }
        if (form != null) {

            Log.d(TAG, "Showing consent form");
            form.show();

        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }


    public void proccedToNextActivity() {
        // The Handler is bound to the calling thread's looper, here the main thread. The runnable
        // fires SPLASH_DISPLAY_LENGTH ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplications application = (MyApplications) getApplication();

                // If the application is not an instance of MyApplications, start the
                // MainActivity without showing the app open ad.
                if (!(application instanceof MyApplications)) {

                    startMainActivity();
                    return;
                }

                // Show the app open ad.
                application.showAdIfAvailable(
                        SplashActivty.this,
                        new MyApplications.OnShowAdCompleteListener() {
                            // MainActivity opens from the application's completion callback, so
                            // any app open ad appears before it.
                            @Override
                            public void onShowAdComplete() {
                                // Start the MainActivity.
                                startMainActivity();
                            }
                        });

            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * finish() removes the splash from the back stack, so Back in MainActivity does not return
     * here.
     */
    private void startMainActivity() {
        Intent intent = new Intent(SplashActivty.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


}

/*
 * Checks that the splash hands over to MainActivity after a fixed delay, and that MainActivity
 * stores the consent status in SharedPreff and that the ad requests built by adUtils follow it.
 * The consent status lives in a static singleton that can outlive a test, so forgetConsent puts it
 * back to UNKNOWN after every test. consentStatusIsStoredAndBannersFollowIt relies on that,
 * because its first assertion expects the UNKNOWN status.
 */
package com.vallatra.ringtonetemplateoffline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.vallatra.ringtonetemplateoffline.activities.MainActivity;
import com.vallatra.ringtonetemplateoffline.activities.SplashActivty;
import com.vallatra.ringtonetemplateoffline.utils.SharedPreff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen handing over to the home screen, and the consent that the ads follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @After
    public void forgetConsent() {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    @Test
    public void splashHandsOverToTheHomeScreenAfterItsDelay() {
        Activity splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        // 4400 ms is just under the splash delay, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 100 ms more reaches 4500 ms, at which point the splash starts the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home screen starts loading its banner while it is created.
        assertTrue(((AdView) home.findViewById(R$id.adView)).isLoading());
    }

    @Test
    public void consentStatusIsStoredAndBannersFollowIt() {
        MyApplications app = (MyApplications) RuntimeEnvironment.getApplication();
        // With the status UNKNOWN the request carries AdMob extras with "npa" set to "1", which
        // AdMob reads as a request for non-personalized ads.
        assertEquals("1", app.adUtils.buildRequest(app).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        // The stub answers the consent request before returning, so MainActivity's preferences are
        // already written when setup returns.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(SharedPreff.getPreferenceBoolean(SharedPreff.CONCENT_SHOWED, false, app));
        assertTrue(SharedPreff.getPreferenceBoolean(SharedPreff.IS_PEROSNOLIZED, false, app));
        // With PERSONALIZED consent the request carries no AdMob extras bundle at all.
        assertNull(app.adUtils.buildRequest(app).getNetworkExtrasBundle(AdMobAdapter.class));

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The default passed is true, so a false result shows the preference was written as false.
        assertFalse(SharedPreff.getPreferenceBoolean(SharedPreff.IS_PEROSNOLIZED, true, app));
    }
}

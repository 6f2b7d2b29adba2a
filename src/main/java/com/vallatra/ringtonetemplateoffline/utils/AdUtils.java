/*
 * Adds the non-personalized network extra to each request unless the stored personalization
 * setting is true. Both showBanner and the app open ad load use buildRequest.
 */
package com.vallatra.ringtonetemplateoffline.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Builds ad requests that follow the consent stored by the splash screen: without consent to
 * personalized ads, requests ask for non-personalized ones.
 */
public class AdUtils {

    public void showBanner(Activity activity, AdView adView) {
        adView.loadAd(buildRequest(activity));
    }

    public AdRequest buildRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A missing setting counts as false, so requests stay non-personalized until consent has
        // been stored.
        if (!SharedPreff.getPreferenceBoolean(SharedPreff.IS_PEROSNOLIZED, false, context)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}

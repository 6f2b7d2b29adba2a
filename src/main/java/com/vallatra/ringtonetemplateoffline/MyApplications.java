/*
 * Starts the ads SDK when the process starts, keeps at most one loaded app open ad in appOpenAd,
 * and hands every screen the same instance through getInstance. The RingtoneInfo lists and the
 * activity and fragment references are public fields. Other classes read and replace them
 * directly. Every path through showAdIfAvailable ends with a new load: at once when no ad is
 * ready, or when the shown ad closes.
 */
package com.vallatra.ringtonetemplateoffline;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;
import com.vallatra.ringtonetemplateoffline.activities.MainActivity;
import com.vallatra.ringtonetemplateoffline.fragments.LikedFragment;
import com.vallatra.ringtonetemplateoffline.fragments.RingtoneFragment;
import com.vallatra.ringtonetemplateoffline.models.RingtoneInfo;
import com.vallatra.ringtonetemplateoffline.utils.AdUtils;

import java.util.ArrayList;

/**
 * The application named in the manifest. It holds the state that the activities and fragments
 * share, starts the ads SDK and keeps an app open ad loaded for the splash screen.
 */
public class MyApplications extends Application {
    /**
     * Set in onCreate, so getInstance returns null only before the application has been created.
     */
    private static MyApplications instance;

    public MainActivity mainActivity;
    public RingtoneFragment ringtoneFragment;
    public LikedFragment likedFragment;
    /**
     * True while the search box holds text, so the lists shown are listSongtemp and
     * listSongFavoritetemp.
     */
    public boolean isSearch;
    public boolean isFvtRemoved;
    public ArrayList<RingtoneInfo> listSong = new ArrayList<>();
    public ArrayList<RingtoneInfo> listSongtemp = new ArrayList<>();
    public ArrayList<RingtoneInfo> listSongFavorite = new ArrayList<>();
    public ArrayList<RingtoneInfo> listSongFavoritetemp = new ArrayList<>();
    public AdUtils adUtils;
    private AppOpenAd appOpenAd;

    /**
     * Lets the caller go on after the ad. It is called at once when no ad is ready, or when the
     * shown ad closes.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public static MyApplications getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adUtils = new AdUtils();
        MobileAds.initialize(this);
        // adUtils is created above because loadAd builds its request with it.
        loadAd();
    }

    private void loadAd() {
        // Only a successful load is handled. On failure appOpenAd is left unchanged, and the next
        // showAdIfAvailable call that finds it null loads again.
        AppOpenAd.load(this, getString(R$string.app_open_ad_unit_id), adUtils.buildRequest(this),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    /**
     * Shows the loaded app open ad over the activity and calls the listener once it is closed.
     * With no ad loaded the listener is called at once and an ad is loaded for the next time.
     */
    public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener listener) {
        if (appOpenAd == null) {
            listener.onShowAdComplete();
            loadAd();
            return;
        }
        AppOpenAdView adView = new AppOpenAdView(activity);
        adView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
            @Override
            public void onAppOpenAdClosed() {
                // Cleared before the listener runs, so the same ad is never shown twice and a call
                // made from the listener finds no ad.
                appOpenAd = null;
                listener.onShowAdComplete();
                loadAd();
            }
        });
        adView.setAppOpenAd(appOpenAd);
        // The ad view fills the screen on top of the activity's own content instead of replacing
        // its layout.
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

/*
 * Runs the app's main screen: two tabs over a ViewPager2, a toolbar search box, a navigation
 * drawer with six actions, a banner ad and an ad-consent check. onCreate must inflate the layout
 * before initView looks up views, and must build mDrawerToggle before onPostCreate syncs it. Tab
 * changes and search text reach the ringtone and favorite fragments through the MyApplications
 * singleton, which also holds this activity while it lives. The static mediaPlayer is shared by
 * all instances: each onCreate releases the old player and makes a new one, and onPause stops
 * playback. Consent outcomes are stored as booleans through SharedPreff.
 */
package com.vallatra.ringtonetemplateoffline.activities;

import static android.content.ContentValues.TAG;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.vallatra.ringtonetemplateoffline.MyApplications;
import com.vallatra.ringtonetemplateoffline.R$drawable;
import com.vallatra.ringtonetemplateoffline.R$id;
import com.vallatra.ringtonetemplateoffline.R$layout;
import com.vallatra.ringtonetemplateoffline.R$string;
import com.vallatra.ringtonetemplateoffline.adapters.DrawerItemCustomAdapter;
import com.vallatra.ringtonetemplateoffline.adapters.PagerAdapter;
import com.vallatra.ringtonetemplateoffline.models.DataModel;
import com.vallatra.ringtonetemplateoffline.utils.BaseActivity;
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

/**
 * Also registered as its own tab listener, so a tab selection runs both this class's onTabSelected
 * and the anonymous listener added in onCreate.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    AdView adView;
    /**
     * Built in requestConsent and shown by showForm once loading has finished.
     */
    private ConsentForm form;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private CharSequence mDrawerTitle;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Public and static, so other classes and later instances share this one player. It is
     * replaced in each onCreate and only stopped, never released, in onPause.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Last title given to setTitle. It starts as the activity's own title.
     */
    private CharSequence mTitle;
    RelativeLayout relDrawer;
    SearchView searchView;
    TabLayout tabLayout;
    Toolbar toolbar;
    TextView toolbarTitle;
    ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView; without the inflated layout every findViewById there returns
        // null.
        setContentView(R$layout.activity_main);
        initView();
        // Lets other classes reach this activity through the singleton; onDestroy clears it again.
        MyApplications.getInstance().mainActivity = this;
        // The toolbar becomes the action bar with an empty title, so the visible title is
        // toolbarTitle, which the search listeners hide and show.
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("");
        // Starts an asynchronous consent lookup; its outcome arrives later in the listener set up
        // in checkForConsent.
        checkForConsent();
        // Tab order is relied on elsewhere: position 0 is the ringtone list and position 1 is the
        // favorites, as the listeners and onBackPressed assume.
        this.tabLayout.addTab(this.tabLayout.newTab().setText("Ringtone"));
        this.tabLayout.addTab(this.tabLayout.newTab().setText("Favorite"));
        // The two tabs share the full width.
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter receives the tab count, 2, so each pager page lines up with the tab at the
        // same position.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle(), this.tabLayout.getTabCount());
        this.viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps the page that is off screen from being dropped.
        this.viewPager.setOffscreenPageLimit(2);
        // A swipe selects the matching tab. The tab listeners then set the pager to that same
        // position, which is already the current item.
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                MainActivity.this.tabLayout.selectTab(MainActivity.this.tabLayout.getTabAt(position));
            }
        });
        // On each selection this listener collapses the search box, turns the pager, and calls
        // setAdapter on the ringtone fragment or loadFavorites on the favorite fragment through
        // the singleton. Those fragment fields must already be set when a tab is first chosen.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MainActivity.this.searchView.setIconified(true);
                MainActivity.this.viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    MyApplications.getInstance().ringtoneFragment.setAdapter();
                }
                if (tab.getPosition() == 1) {
                    MyApplications.getInstance().likedFragment.loadFavorites();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Adds a second listener, so this activity's onTabSelected also runs on every selection.
        // On the favorite tab loadFavorites is therefore called by both listeners.
        this.tabLayout.addOnTabSelectedListener(this);
        // Playback follows the media volume. A player left by an earlier instance is released
        // first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves handling of a submitted query to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // isSearch follows whether any text is present: typing "ab" sets it to true, and
                // clearing to "" sets it to false.
                if (newText.length() > 0) {
                    MyApplications.getInstance().isSearch = true;
                } else {
                    MyApplications.getInstance().isSearch = false;
                }
                // The query goes to the ringtone fragment first, then to the favorite fragment. If
                // the first call throws, the second is skipped and the exception is dropped; both
                // paths return false.
                try {
                    MyApplications.getInstance().ringtoneFragment.searhAction(newText);
                    MyApplications.getInstance().likedFragment.searhAction(newText);
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open search box replaces the title and takes the full toolbar width.
                MainActivity.this.toolbarTitle.setVisibility(View.GONE);
                MainActivity.this.searchView.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Undoes the open layout: wrap width, match height, right-aligned, and the title
                // shown again. Returning false lets the SearchView collapse itself.
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.RIGHT;
                MainActivity.this.searchView.setLayoutParams(params);
                MainActivity.this.toolbarTitle.setVisibility(View.VISIBLE);
                return false;
            }
        });
        this.mTitle = getTitle();
        this.mDrawerTitle = getTitle();
        // Looked up here rather than in initView; setupDrawerToggle and addDrawerListener below
        // need it set.
        this.mDrawerLayout = findViewById(R$id.drawer_layout);
        this.mDrawerList = findViewById(R$id.left_drawer);
        // Installs the toolbar as action bar again and turns on the home icon before the drawer
        // toggle binds to it.
        setupToolbar();
        // The array index is the position selectItem switches on: 0 rate, 1 share, 2 more apps, 3
        // contact, 4 privacy, 5 consent.
        DataModel[] drawerItem = {new DataModel(R$drawable.ic_nav_rate, "Rate us"), new DataModel(R$drawable.ic_nav_share, "Share app"), new DataModel(R$drawable.ic_nave_more_app, "More apps"), new DataModel(R$drawable.ic_nav_contactus, "Contact us"), new DataModel(R$drawable.ic_nav_privacy, "Privacy policy"), new DataModel(R$drawable.ic_nav_gdpr, "GDPR")};
        // No up arrow; the home slot is left to the drawer toggle's icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        DrawerItemCustomAdapter drawerItemCustomAdapter = new DrawerItemCustomAdapter(this, R$layout.nav_list_view_item_row, drawerItem);
        this.mDrawerList.setAdapter(drawerItemCustomAdapter);
        // Row clicks go through DrawerItemClickListener to selectItem.
        this.mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        this.mDrawerLayout = findViewById(R$id.drawer_layout);
        // Needs both mDrawerLayout and toolbar already set. Adding the toggle as a drawer listener
        // lets its icon follow the drawer as it opens and closes.
        setupDrawerToggle();
        this.mDrawerLayout.addDrawerListener(this.mDrawerToggle);
        // Last step: the app-wide ad helper loads a banner into adView.
        MyApplications.getInstance().adUtils.showBanner(this, this.adView);
    }

    /**
     * Caches the views that onCreate and the listeners use. It must run after setContentView, or
     * every field is null.
     */
    private void initView() {
        this.relDrawer = findViewById(R$id.relDrawer);
        this.toolbarTitle = findViewById(R$id.toolbarTitle);
        this.searchView = findViewById(R$id.search);
        this.toolbar = findViewById(R$id.toolbar);
        this.tabLayout = findViewById(R$id.tabLayout);
        this.viewPager = findViewById(R$id.viewPager);
        this.adView = findViewById(R$id.adView);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.searchView.setIconified(true);
        this.viewPager.setCurrentItem(tab.getPosition());
        if (MyApplications.getInstance().isFvtRemoved) {
            MyApplications.getInstance().isFvtRemoved = false;
            MyApplications.getInstance().ringtoneFragment.setAdapter();
        }
        if (tab.getPosition() == 1) {
            MyApplications.getInstance().likedFragment.loadFavorites();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Runs the drawer action for position, then checks that row and closes the drawer panel
     * relDrawer. Positions follow the drawerItem array; any other value runs only these closing
     * steps.
     */
    private void selectItem(int position) {
        switch (position) {
            case 0:
                rateUs();
                break;
            case 1:
                shareApp();
                break;
            case 2:
                // Opens the developer page built from the developer_name string.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R$string.developer_name)));
                startActivity(i);
                break;
            case 3:
                openGmail();
                break;
            case 4:
                // Opens the privacy_policy string as a link. Any failure to start it is caught, so
                // the row is still checked and the drawer still closes.
                try {
                    Intent privacy = new Intent(Intent.ACTION_VIEW);
                    privacy.setData(Uri.parse(getString(R$string.privacy_policy)));
                    startActivity(privacy);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 5:
                // Inside the EEA or with unknown location, the form is requested again only when
                // the lookup succeeds; without a connection nothing happens. Elsewhere a long
                // toast is shown.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    if (isInternetAvailable()) {
                        checkForConsent();
                        break;
                    }
                } else {
                    Toast.makeText(this, "This option is available only for European Users", Toast.LENGTH_LONG).show();
                    break;
                }
                break;
        }
        // Reached after each case, including the caught privacy failure and every consent branch,
        // so the tapped row stays checked and the drawer shuts.
        this.mDrawerList.setItemChecked(position, true);
        this.mDrawerList.setSelection(position);
        this.mDrawerLayout.closeDrawer(this.relDrawer);
    }

    /**
     * Resolves a fixed host name on a separate thread, so the call tests name lookup rather than a
     * full connection. Returns true only when the lookup yields an address. An unknown host, an
     * interrupt, a failed task or a wait past 4000 ms all give false, and the caller blocks for at
     * most about four seconds.
     */
    public boolean isInternetAvailable() {
        boolean result = true;
        try {
            // A new single-thread executor is made on each call.
            ExecutorService executer = Executors.newSingleThreadExecutor();
            Future<InetAddress> futureTask = executer.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            // The thread ends once the lookup returns, even after a timeout.
            executer.shutdown();
            // Waits at most 4000 ms. A timeout throws TimeoutException, which the catch below
            // turns into false.
            InetAddress inetAddress = futureTask.get(4000L, TimeUnit.MILLISECONDS);
            futureTask.cancel(true);
            // A null result, returned when call catches UnknownHostException, means the lookup
            // failed.
            if (inetAddress == null || inetAddress.equals("")) {
                result = false;
            }
            return result;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return false;
        }
    }

    /**
     * Forwards the clicked row's position to selectItem.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        private DrawerItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            MainActivity.this.selectItem(position);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.mTitle = title;
        getSupportActionBar().setTitle(this.mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.mDrawerToggle.syncState();
    }

    /**
     * Finds the same toolbar view that initView found and makes it the action bar again, with the
     * home icon shown.
     */
    void setupToolbar() {
        this.toolbar = findViewById(R$id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Requires mDrawerLayout and toolbar to be set first. It is called once, from onCreate.
     */
    void setupDrawerToggle() {
        // Bound to the same toolbar that serves as the action bar. Both accessibility descriptions
        // use app_name.
        this.mDrawerToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, this.toolbar, R$string.app_name, R$string.app_name);
        this.mDrawerToggle.syncState();
    }

    /**
     * Opens the store listing for this app's package, first through the market scheme.
     */
    private void rateUs() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Without an app store, the store's web page opens instead.
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(i);
        }
    }

    /**
     * Sends a fixed plain-text message that ends with the store listing built from getPackageName.
     * No chooser is used, so the system picks the receiving app.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareMessage = "Here is cool app for ringtones.\n\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Addresses an email to the your_email string and restricts the intent to the Gmail package.
     * It is wrapped in a chooser titled "Send mail".
     */
    public void openGmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] recipients = {getString(R$string.your_email)};
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.setType("text/html");
        intent.setPackage("com.google.android.gm");
        startActivity(Intent.createChooser(intent, "Send mail"));
    }

    @Override
    public void onBackPressed() {
        if (this.viewPager.getCurrentItem() == 1) {
            this.viewPager.setCurrentItem(0);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        MyApplications.getInstance().mainActivity = null;
        super.onDestroy();
    }

    /**
     * Requests the consent status for the publisherIds string; the outcome is stored through
     * SharedPreff. PERSONALIZED and NON_PERSONALIZED set CONCENT_SHOWED and IS_PEROSNOLIZED to
     * match. UNKNOWN inside the EEA, or with location unknown, opens the form and sets
     * CONCENT_AVAILABLE to true. UNKNOWN elsewhere sets it to false and stores personalized. A
     * failed update stores nothing.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"" + getString(R$string.publisherIds)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        MainActivity.this.showPersonalizedAds();
                        return;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        MainActivity.this.showNonPersonalizedAds();
                        return;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        if (ConsentInformation.getInstance(MainActivity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            MainActivity.this.requestConsent();
                            // Set right after requestConsent, which only starts loading the form,
                            // so this flag is written before the user has answered.
                            SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_AVAILABLE, true, MainActivity.this);
                            return;
                        }
                        SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_AVAILABLE, false, MainActivity.this);
                        MainActivity.this.showPersonalizedAds();
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Marks consent as handled and ads as personalized. Only stored preferences change here.
     */
    private void showPersonalizedAds() {
        SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_SHOWED, true, this);
        SharedPreff.setPreferenceBoolean(SharedPreff.IS_PEROSNOLIZED, true, this);
    }

    /**
     * Marks consent as handled and ads as non-personalized.
     */
    private void showNonPersonalizedAds() {
        SharedPreff.setPreferenceBoolean(SharedPreff.CONCENT_SHOWED, true, this);
        SharedPreff.setPreferenceBoolean(SharedPreff.IS_PEROSNOLIZED, false, this);
    }

    /**
     * Builds a form offering personalized and non-personalized options and starts loading it;
     * showForm runs once loading finishes. If privacy_policy is not a valid URL, privacyUrl stays
     * null and is still given to the builder. Any exception from building or loading is logged,
     * and no form is shown.
     */
    private void requestConsent() {
        try {
            URL privacyUrl = null;
            try {
                privacyUrl = new URL(getString(R$string.privacy_policy));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d(TAG, "" + e.getMessage());
            }
            this.form = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                    MainActivity.this.showForm();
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
                        return;
                    }
                    Log.d(TAG, "Requesting Consent: Requesting consent again");
                    switch (consentStatus) {
                        case PERSONALIZED:
                            MainActivity.this.showPersonalizedAds();
                            return;
                        case NON_PERSONALIZED:
                            MainActivity.this.showNonPersonalizedAds();
                            return;
                        case UNKNOWN:
                            MainActivity.this.showPersonalizedAds();
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                }
            }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
            this.form.load();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "" + e.getMessage());
        }
    }

    /**
     * Shows the form if it exists, and otherwise only logs. It is called from onConsentFormLoaded;
     * form is assigned before load starts, so it is set by then.
     */
    private void showForm() {
        if (this.form == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (this.form != null) {
            Log.d(TAG, "Showing consent form");
            this.form.show();
            return;
        }
        Log.d(TAG, "Not Showing consent form");
    }
}

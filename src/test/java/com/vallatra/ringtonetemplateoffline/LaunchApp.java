/*
 * Drives the path a launcher tap takes under Robolectric, from the manifest's launcher activity
 * through the splash to the home screen, and prints the tabs and rows the home screen shows. The
 * other tests reuse start() for the same path. start() relies on its order of steps: the media
 * info provider is set before any activity exists, then the splash is set up, then the main looper
 * is moved past the splash delay, and only then is the intent the splash started read and built.
 */
package com.vallatra.ringtonetemplateoffline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone's launcher does, under Robolectric, and prints what the home
 * screen shows. Not part of the test run: mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // start() has already set up and idled the home activity, so its views are laid out here.
        Activity home = start().get();
        TabLayout tabs = home.findViewById(R$id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        RecyclerView list = home.findViewById(R$id.recyclerView);
        // getChildCount counts only the row views the RecyclerView has attached, not every adapter
        // item, so only the rows that fit on screen are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Ringtone: " + ((TextView) list.getChildAt(i).findViewById(R$id.tv_ringtoneName)).getText());
        }
    }

    /**
     * Launches the manifest's launcher activity, lets its splash hand over and returns the controller
     * of the screen it handed over to. The phone's media framework is stood in by giving every sound 3 s.
     */
    static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        // MediaInfo(3000, 0) gives every data source a duration of 3000 ms and no preparation
        // delay; the set-ringtone screen shows this duration as "0:03".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The intent is resolved from the manifest's MAIN/LAUNCHER entry; with no such entry
        // getLaunchIntentForPackage gives null and the next line fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by its name so the test does not need to name the splash class;
        // asSubclass throws if the component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // SplashTest shows the handover happens at 4500 ms (nothing at 4400, the start after 100
        // more), so 4500 is the smallest step that reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // getNextStartedActivity takes the intent off Robolectric's record of started activities;
        // Robolectric does not launch it, which is why the home activity is built by hand below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The recorded intent is passed on so the home activity sees whatever extras the splash
        // put in it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(home, next).setup();
        // Runs work the home activity posted during setup, such as list layout, so callers find
        // bound rows.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}

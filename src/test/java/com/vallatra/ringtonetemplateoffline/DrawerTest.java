/*
 * Launches the home screen under Robolectric and opens the drawer through the toolbar's navigation
 * button. It checks the six rows, their icons and labels, and the intent each one starts. Started
 * intents are read back from the activity's queue in click order, so each check takes exactly the
 * intent its click started. Rate us is clicked twice: once to see its store intent, and once with
 * activity checks on to see its web fallback.
 */
package com.vallatra.ringtonetemplateoffline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side drawer and the intents its rows start.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Robolectric draws no frames, and the drawer slides one step a frame, in computeScroll.
     */
    private static void slide(DrawerLayout drawer) {
        // Sixty frames of 16 ms give about a second of simulated time, letting the open or close
        // animation finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensFromTheToolbarAndEachRowStartsItsIntent() throws Exception {
        Activity home = LaunchApp.start().get();
        DrawerLayout drawer = home.findViewById(R$id.drawer_layout);
        Toolbar toolbar = home.findViewById(R$id.toolbar);
        // Clicks every ImageButton child rather than a fixed index, which reaches the navigation
        // button wherever the toolbar places it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView rows = home.findViewById(R$id.left_drawer);
        List<String> labels = new ArrayList<>();
        // getChildCount counts only laid-out rows, so all six must fit on screen for the label
        // list to be complete.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertNotNull(((ImageView) rows.getChildAt(i).findViewById(R$id.imageViewIcon)).getDrawable());
            labels.add(((TextView) rows.getChildAt(i).findViewById(R$id.textViewName)).getText().toString());
        }
        assertEquals(Arrays.asList("Rate us", "Share app", "More apps", "Contact us", "Privacy policy", "GDPR"), labels);

        // A row click also closes the drawer, which is checked after sliding.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("market://details?id=com.vallatra.ringtonetemplateoffline", shadowOf(home).getNextStartedActivity().getDataString());
        // Without an app store, Rate us opens the store's web page.
        shadowOf(home.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vallatra.ringtonetemplateoffline"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, ShadowResolveInfo.newResolveInfo("Browser", "com.example.browser"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
        // Turned back off so the remaining rows need no registered handlers.
        shadowOf(home.getApplication()).checkActivities(false);

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.vallatra.ringtonetemplateoffline"));

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals("https://play.google.com/store/apps/developer?id=Vallatra", shadowOf(home).getNextStartedActivity().getDataString());

        rows.performItemClick(rows.getChildAt(3), 3, 3);
        // The started intent carries the mail intent in EXTRA_INTENT, so the recipients are read
        // from that inner intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        rows.performItemClick(rows.getChildAt(4), 4, 4);
        assertEquals("https://example.com/privacy-policy", shadowOf(home).getNextStartedActivity().getDataString());

        // Offline, inside the EEA or an unknown location, GDPR does nothing.
        rows.performItemClick(rows.getChildAt(5), 5, 5);
        // Null means no intent was started since the last one was read.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}

/*
 * Drives the home screen under Robolectric through its RecyclerView rows: play and pause,
 * favourite hearts, search, tab and page sync, back handling, and stopping playback on pause. Each
 * test starts from a fresh launch in startApp. Every helper idles the main looper first, so
 * pending adapter updates and layouts are done before views are read. Playback is checked through
 * the shared MainActivity.mediaPlayer. Favourites are checked again after a second launch to show
 * that they were stored.
 */
package com.vallatra.ringtonetemplateoffline;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.vallatra.ringtonetemplateoffline.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's Ringtone and Favorite tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Names in list order, the order Util reads them from zeallist.
     */
    private static final List<String> ALL = Arrays.asList("Alpha Tone", "Bravo Tone", "Charlie Tone",
            "Delta Tone", "Echo Tone", "Foxtrot Tone", "Golf Tone");

    /**
     * Kept so a test can drive lifecycle steps such as pause.
     */
    private ActivityController<? extends Activity> controller;
    private Activity home;

    @Before
    public void startApp() throws Exception {
        controller = LaunchApp.start();
        home = controller.get();
    }

    private RecyclerView ringtoneList() {
        return home.findViewById(R$id.recyclerView);
    }

    private RecyclerView favoriteList() {
        // Both tabs use the id recyclerView, so the favourite list is looked up inside
        // LikedFragment's own view, where no other list can match.
        return MyApplications.getInstance().likedFragment.getView().findViewById(R$id.recyclerView);
    }

    private static List<String> names(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty, so an empty tab yields an empty list.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(((TextView) list.getChildAt(i).findViewById(R$id.tv_ringtoneName)).getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, int position, int id) {
        idle();
        // Only laid-out rows have a view holder, so this throws for a position that is not on
        // screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectTab(int position) {
        TabLayout tabs = home.findViewById(R$id.tabLayout);
        tabs.getTabAt(position).select();
        idle();
    }

    @Test
    public void ringtoneTabListsEveryRingtoneByName() {
        assertEquals(ALL, names(ringtoneList()));
    }

    @Test
    public void playStartsOneRowAtATimeAndPauseStopsIt() {
        row(ringtoneList(), 0, R$id.iv_play).performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row(ringtoneList(), 0, R$id.iv_pause).getVisibility());
        // One second of looper time lets the progress updates run. The bound of 900 leaves room
        // for the update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(((ProgressBar) row(ringtoneList(), 0, R$id.progressBar)).getProgress() >= 900);

        // Starting another row puts the first one back to its play icon while the player keeps
        // going with the new sound.
        row(ringtoneList(), 1, R$id.iv_play).performClick();
        assertEquals(View.VISIBLE, row(ringtoneList(), 0, R$id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, row(ringtoneList(), 1, R$id.iv_pause).getVisibility());
        assertTrue(MainActivity.mediaPlayer.isPlaying());

        row(ringtoneList(), 1, R$id.iv_pause).performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row(ringtoneList(), 1, R$id.iv_play).getVisibility());
    }

    @Test
    public void aSoundPlayedToItsEndShowsPlayAgainOnBothTabs() {
        // Marks the first row so the Favorite tab has a row to play later.
        row(ringtoneList(), 0, R$id.sb_favorite).performClick();
        row(ringtoneList(), 2, R$id.iv_play).performClick();
        // 3500 ms of looper time lets the sound play to its end, after which the row must show
        // play again and hide pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, row(ringtoneList(), 2, R$id.iv_play).getVisibility());
        assertEquals(View.GONE, row(ringtoneList(), 2, R$id.iv_pause).getVisibility());

        selectTab(1);
        row(favoriteList(), 0, R$id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, row(favoriteList(), 0, R$id.iv_play).getVisibility());
        assertEquals(View.GONE, row(favoriteList(), 0, R$id.iv_pause).getVisibility());
    }

    @Test
    public void heartsFillTheFavoriteTabAndSurviveARestart() throws Exception {
        selectTab(1);
        assertEquals(View.VISIBLE, MyApplications.getInstance().likedFragment.getView().findViewById(R$id.tvEmpty).getVisibility());
        selectTab(0);
        row(ringtoneList(), 1, R$id.sb_favorite).performClick();
        row(ringtoneList(), 3, R$id.sb_favorite).performClick();
        selectTab(1);
        // Favourites keep the same order as the main list.
        assertEquals(Arrays.asList("Bravo Tone", "Delta Tone"), names(favoriteList()));

        // Removing the heart on the Favorite tab drops the row there and clears the same heart on
        // the Ringtone tab.
        row(favoriteList(), 0, R$id.sb_favorite).performClick();
        assertEquals(Arrays.asList("Delta Tone"), names(favoriteList()));
        selectTab(0);
        assertFalse(row(ringtoneList(), 1, R$id.sb_favorite).isSelected());
        assertTrue(row(ringtoneList(), 3, R$id.sb_favorite).isSelected());

        // A second launch rebuilds the lists from stored preferences, so the remaining mark must
        // come back.
        startApp();
        selectTab(1);
        assertEquals(Arrays.asList("Delta Tone"), names(favoriteList()));
    }

    @Test
    public void searchFiltersBothTabsInAnyCase() {
        row(ringtoneList(), 4, R$id.sb_favorite).performClick();
        row(ringtoneList(), 5, R$id.sb_favorite).performClick();
        selectTab(1);
        SearchView search = home.findViewById(R$id.search);
        // Upper case ECHO still matches Echo Tone, and both lists are filtered, not only the tab
        // on screen.
        search.setQuery("ECHO", false);
        assertEquals(Arrays.asList("Echo Tone"), names(ringtoneList()));
        assertEquals(Arrays.asList("Echo Tone"), names(favoriteList()));

        // Clearing the query brings back every ringtone and only the two marked favourites.
        search.setQuery("", false);
        assertEquals(ALL, names(ringtoneList()));
        assertEquals(Arrays.asList("Echo Tone", "Foxtrot Tone"), names(favoriteList()));
    }

    @Test
    public void pagesAndTabsFollowEachOtherAndBackReturnsToRingtone() {
        ViewPager2 pager = home.findViewById(R$id.viewPager);
        TabLayout tabs = home.findViewById(R$id.tabLayout);
        // Paging moves the tab selection, and selecting a tab moves the page.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        selectTab(0);
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1);
        // On the Favorite page, back returns to Ringtone without finishing. Only a second back, on
        // Ringtone, finishes the activity.
        home.onBackPressed();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void leavingTheHomeScreenStopsPlayback() {
        row(ringtoneList(), 2, R$id.iv_play).performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // Pausing the home screen must stop the shared player.
        controller.pause();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }
}

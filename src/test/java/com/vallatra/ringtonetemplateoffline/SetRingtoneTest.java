/*
 * Tests the set-ringtone screen opened from a row of a list, each test starting from
 * LaunchApp.start(). open() taps a row, checks that the recorded intent names SetRingtoneActivity
 * and builds that activity from it. Outcomes are read back from Robolectric's recording content
 * resolver (inserted rows, contact updates) and from Settings.System. Playback is checked through
 * the static MainActivity.mediaPlayer, which the screen's controls drive.
 */
package com.vallatra.ringtonetemplateoffline;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vallatra.ringtonetemplateoffline.activities.MainActivity;
import com.vallatra.ringtonetemplateoffline.activities.SetRingtoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-ringtone screen, opened from a row of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneTest {

    private static Activity open(Activity home, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound row, so the
        // list must be laid out first and the position must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the row's relativeLayout view, not to itemView itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R$id.relativeLayout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SetRingtoneActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records startActivity, so the screen is built here from the recorded
        // intent.
        return Robolectric.buildActivity(SetRingtoneActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The uri that the setting names, checked to be the last sound saved, marked with column.
     */
    private static String savedSound(Activity screen, String setting, String column) {
        // Every insert stays in this list, so the last one is the sound saved by the most recent
        // click; call this right after the click it checks.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        ContentValues saved = inserts.get(inserts.size() - 1).getContentValues();
        // If the column is missing getAsBoolean gives null and unboxing it throws, so a missing
        // flag fails as well as a false one.
        assertTrue(saved.getAsBoolean(column));
        assertEquals("audio/ogg", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        return Settings.System.getString(screen.getContentResolver(), setting);
    }

    @Test
    public void opensTheTappedSoundPlaysTheNextAndSetsTheDefaults() throws Exception {
        Activity home = LaunchApp.start().get();
        Activity screen = open(home, home.findViewById(R$id.recyclerView), 2);
        assertEquals("Charlie Tone", text(screen, R$id.tv_ringtoneName));
        // The 3000 ms duration from LaunchApp.start() is 3 whole seconds, shown as "0:03".
        assertEquals("0:03", text(screen, R$id.txt_duration));
        // The screen starts playing the tapped sound as soon as it opens.
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        screen.findViewById(R$id.img_play_pause).performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        screen.findViewById(R$id.img_play_pause).performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());

        // Next moves from position 2 to the following sound and keeps playing; previous returns to
        // position 2.
        screen.findViewById(R$id.img_next).performClick();
        assertEquals("Delta Tone", text(screen, R$id.tv_ringtoneName));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        screen.findViewById(R$id.img_previous).performClick();
        assertEquals("Charlie Tone", text(screen, R$id.tv_ringtoneName));

        SeekBar seekBar = screen.findViewById(R$id.seekBar);
        // The listener is called directly with fromUser true, as a drag would; the test treats the
        // progress as milliseconds, 2000 of the 3000 ms sound.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Uses >= because a playing player may already be past the seek point.
        assertTrue(MainActivity.mediaPlayer.getCurrentPosition() >= 2000);

        screen.findViewById(R$id.ringtone).performClick();
        // The ids 1, 2 and 3 follow the order of the three inserts, so reordering these three
        // clicks changes the expected uris.
        assertEquals("content://media/external/audio/media/1", savedSound(screen, Settings.System.RINGTONE, MediaStore.Audio.AudioColumns.IS_RINGTONE));
        screen.findViewById(R$id.notifiacton).performClick();
        assertEquals("content://media/external/audio/media/2", savedSound(screen, Settings.System.NOTIFICATION_SOUND, MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
        screen.findViewById(R$id.alarm).performClick();
        assertEquals("content://media/external/audio/media/3", savedSound(screen, Settings.System.ALARM_ALERT, MediaStore.Audio.AudioColumns.IS_ALARM));
    }

    @Test
    public void aPickedContactGetsTheSavedSoundAsItsRingtone() throws Exception {
        Activity home = LaunchApp.start().get();
        Activity screen = open(home, home.findViewById(R$id.recyclerView), 1);
        // Both contact permissions are granted before the click so that the click is expected to
        // start the pick intent straight away.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        screen.findViewById(R$id.contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5");
        // Feeds the pick back to the screen's result handling as the contacts picker would, with
        // contact 5 as the chosen row.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // The contact update is the first update recorded; in this fresh test the saved sound is
        // the first insert, hence the uri ending in 1.
        ShadowContentResolver.UpdateStatement update = shadowOf(screen.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals("content://media/external/audio/media/1", update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void withoutTheRightToWriteSettingsTheGrantScreenOpens() throws Exception {
        Activity home = LaunchApp.start().get();
        Activity screen = open(home, home.findViewById(R$id.recyclerView), 0);
        AppOpsManager appOps = (AppOpsManager) screen.getSystemService(Context.APP_OPS_SERVICE);
        // Denies the write-settings app op for this app's uid, so the screen must treat writing
        // system settings as not allowed.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);

        screen.findViewById(R$id.ringtone).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Null shows the click wrote no ringtone setting, in addition to opening the grant screen.
        assertNull(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void aSearchResultOnTheFavoriteTabOpensThatSound() throws Exception {
        Activity home = LaunchApp.start().get();
        RecyclerView ringtones = home.findViewById(R$id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Likes the rows at positions 1 and 4 of the ringtone list, which the favorite list then
        // holds.
        ringtones.findViewHolderForAdapterPosition(1).itemView.findViewById(R$id.sb_favorite).performClick();
        ringtones.findViewHolderForAdapterPosition(4).itemView.findViewById(R$id.sb_favorite).performClick();
        ((TabLayout) home.findViewById(R$id.tabLayout)).getTabAt(1).select();
        ((SearchView) home.findViewById(R$id.search)).setQuery("tone", false);

        // The favorite list is reached through the fragment that the application singleton holds.
        RecyclerView favorites = MyApplications.getInstance().likedFragment.getView().findViewById(R$id.recyclerView);
        // After the query "tone" the favorite list holds the two liked sounds; position 1 is the
        // second of them, Echo Tone.
        Activity screen = open(home, favorites, 1);
        assertEquals("Echo Tone", text(screen, R$id.tv_ringtoneName));

        // Unliking a result removes its row.
        favorites.findViewHolderForAdapterPosition(0).itemView.findViewById(R$id.sb_favorite).performClick();
        // The row count drops from 2 to 1.
        assertEquals(1, favorites.getAdapter().getItemCount());
    }
}

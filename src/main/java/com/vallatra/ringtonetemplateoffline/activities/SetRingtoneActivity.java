/*
 * Picks the list the tapped row came from by the search flag and the isFromFavorite extra, then
 * plays the item at position through the static MainActivity.mediaPlayer. That player is shared
 * with the home screen and replaced on every play. While the screen is resumed, a handler polls
 * the player every 100 ms to move the seek bar and the elapsed time. Setting a sound first copies
 * its raw resource into the media store, then hands the new uri to RingtoneManager or writes it
 * into the picked contact.
 */
package com.vallatra.ringtonetemplateoffline.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.vallatra.ringtonetemplateoffline.MyApplications;
import com.vallatra.ringtonetemplateoffline.R$drawable;
import com.vallatra.ringtonetemplateoffline.R$id;
import com.vallatra.ringtonetemplateoffline.R$layout;
import com.vallatra.ringtonetemplateoffline.models.RingtoneInfo;
import com.vallatra.ringtonetemplateoffline.utils.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays one sound of the list that the tapped row came from, with previous, next and a seek bar,
 * and sets it as the phone's ringtone, notification or alarm sound, or as a contact's ringtone.
 */
public class SetRingtoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the contact picker's result to onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * The app's own list object, not a copy, so position indexes exactly what the tapped screen
     * showed.
     */
    private ArrayList<RingtoneInfo> list;
    private int position;
    private TextView tvRingtoneName;
    private TextView txtPos;
    private TextView txtDuration;
    private ImageView imgPlayPause;
    private SeekBar seekBar;
    /**
     * Bound to the main looper so the updater runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 100 ms. onResume starts it and onPause removes it, so it runs only
     * while the screen is in front.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Player time is in milliseconds, the same unit as the seek bar max set in play, so no
            // scaling is needed.
            int millis = MainActivity.mediaPlayer.getCurrentPosition();
            seekBar.setProgress(millis);
            txtPos.setText(time(millis));
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activity_set_ringtone);
        tvRingtoneName = findViewById(R$id.tv_ringtoneName);
        txtPos = findViewById(R$id.txt_pos);
        txtDuration = findViewById(R$id.txt_duration);
        imgPlayPause = findViewById(R$id.img_play_pause);
        seekBar = findViewById(R$id.seekBar);
        for (int id : new int[]{R$id.img_play_pause, R$id.img_previous, R$id.img_next, R$id.ringtone, R$id.notifiacton, R$id.alarm, R$id.contact}) {
            findViewById(id).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores the changes made by progressUpdater's setProgress. Without this check
                // the player would seek to its own position every 100 ms.
                if (fromUser) {
                    MainActivity.mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The position indexes the list the row was shown from: the search results while a search
        // is on.
        MyApplications app = MyApplications.getInstance();
        boolean isFromFavorite = getIntent().getBooleanExtra("isFromFavorite", false);
        if (app.isSearch) {
            list = isFromFavorite ? app.listSongFavoritetemp : app.listSongtemp;
        } else {
            list = isFromFavorite ? app.listSongFavorite : app.listSong;
        }
        // Falls back to the first item when the extra is missing.
        position = getIntent().getIntExtra("position", 0);
        play();
    }

    private void play() {
        RingtoneInfo ringtoneInfo = list.get(position);
        // Releasing first stops whatever the home screen or the previous item was playing before
        // the static field is replaced.
        if (MainActivity.mediaPlayer != null) {
            MainActivity.mediaPlayer.release();
        }
        MainActivity.mediaPlayer = MediaPlayer.create(this, ringtoneInfo.getAudioResource());
        // At the end of the sound the icon goes back to play, so the next tap starts the sound
        // again.
        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                imgPlayPause.setImageResource(R$drawable.ic_play);
            }
        });
        MainActivity.mediaPlayer.start();
        tvRingtoneName.setText(ringtoneInfo.getName());
        // Read from the new player; for example 125000 ms gives a seek bar max of 125000 and the
        // text 2:05.
        int duration = MainActivity.mediaPlayer.getDuration();
        seekBar.setMax(duration);
        txtDuration.setText(time(duration));
        imgPlayPause.setImageResource(R$drawable.ic_pause_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R$id.img_play_pause:
                if (MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.pause();
                    imgPlayPause.setImageResource(R$drawable.ic_play);
                } else {
                    MainActivity.mediaPlayer.start();
                    imgPlayPause.setImageResource(R$drawable.ic_pause_btn);
                }
                break;
            case R$id.img_previous:
                // Previous and next stop at the ends instead of wrapping: with seven items, next
                // at position 6 does nothing.
                if (position > 0) {
                    position--;
                    play();
                }
                break;
            case R$id.img_next:
                if (position < list.size() - 1) {
                    position++;
                    play();
                }
                break;
            case R$id.ringtone:
                // Each target passes its RingtoneManager type, the media store flag that marks the
                // saved copy, and the word shown in the toast.
                setAsDefault(RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.AudioColumns.IS_RINGTONE, "ringtone");
                break;
            case R$id.notifiacton:
                setAsDefault(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, "notification");
                break;
            case R$id.alarm:
                setAsDefault(RingtoneManager.TYPE_ALARM, MediaStore.Audio.AudioColumns.IS_ALARM, "alarm");
                break;
            case R$id.contact:
                pickContact();
                break;
        }
    }

    /**
     * Without the right to write system settings, opens the screen that grants it instead.
     */
    private void setAsDefault(int type, String column, String label) {
        // Nothing is saved until the grant exists. After granting, the user has to tap the button
        // again.
        if (!Settings.System.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            return;
        }
        // Each call inserts a new media store row for the sound.
        Uri uri = saveSound(column);
        if (uri == null) {
            Toast.makeText(this, "Could not save the sound", Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        Toast.makeText(this, "Set as " + label, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the sound into the media store, marked with column, and returns its uri, or null when
     * it could not be saved.
     */
    private Uri saveSound(String column) {
        // Saves the item now playing, since play and the previous and next buttons all move
        // position.
        RingtoneInfo ringtoneInfo = list.get(position);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtoneInfo.getFileName() + ".ogg");
        values.put(MediaStore.MediaColumns.TITLE, ringtoneInfo.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
        // Marks the copy as a ringtone, notification or alarm sound in the media store, according
        // to the button.
        values.put(column, true);
        ContentResolver resolver = getContentResolver();
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = getResources().openRawResource(ringtoneInfo.getAudioResource());
             OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8192 bytes at a time until read returns -1 at the end of the resource. The
            // try block closes both streams either way.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return uri;
        } catch (IOException e) {
            // A read or write error reports failure the same way as a failed insert.
            return null;
        }
    }

    private void pickContact() {
        // Both permissions must be granted before the picker opens, because the result is written
        // back into the picked contact.
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
                        } else {
                            Toast.makeText(SetRingtoneActivity.this, "Contacts permission is needed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a missing result.
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Saved with IS_RINGTONE, so each contact choice makes its own copy in the media store.
        Uri uri = saveSound(MediaStore.Audio.AudioColumns.IS_RINGTONE);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, String.valueOf(uri));
        // The uri check runs first, so the contact is updated only after a successful save.
        // data.getData() is the picked contact, and a count above zero means its row changed.
        if (uri != null && getContentResolver().update(data.getData(), values, null, null) > 0) {
            Toast.makeText(this, "Set as the contact's ringtone", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Could not set the contact's ringtone", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(progressUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progressUpdater);
        // Stops the sound when the user leaves and resets the icon so it matches on return.
        if (MainActivity.mediaPlayer.isPlaying()) {
            MainActivity.mediaPlayer.pause();
            imgPlayPause.setImageResource(R$drawable.ic_play);
        }
    }

    private static String time(int millis) {
        // Whole minutes and seconds: 125000 ms gives 125000 / 60000 = 2 and 125000 / 1000 % 60 =
        // 5, shown as 2:05. Locale.US fixes the digits whatever the device locale.
        return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }
}

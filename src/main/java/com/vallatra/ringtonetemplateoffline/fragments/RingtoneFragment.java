/*
 * Lists all songs with inline previews, a favorite toggle and a tap that opens
 * SetRingtoneActivity. The fragment registers itself on the shared application object in
 * onViewCreated and loads listSong through setAdapter. searhAction filters listSong into
 * listSongtemp, and both paths install a fresh inner RingtoneAdapter1 in non-favorite mode. The
 * adapter plays audio through the static MainActivity.mediaPlayer and tracks the playing row in
 * currentPlayingPosition and in each item's playing flag. A single ProgressBarUpdater re-posts
 * itself every 100 ms to copy the player's position onto that row's bar, until completion releases
 * the player and resets the row state.
 */
package com.vallatra.ringtonetemplateoffline.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallatra.ringtonetemplateoffline.MyApplications;
import com.vallatra.ringtonetemplateoffline.R$drawable;
import com.vallatra.ringtonetemplateoffline.R$id;
import com.vallatra.ringtonetemplateoffline.R$layout;
import com.vallatra.ringtonetemplateoffline.activities.MainActivity;
import com.vallatra.ringtonetemplateoffline.activities.SetRingtoneActivity;
import com.vallatra.ringtonetemplateoffline.models.RingtoneInfo;
import com.vallatra.ringtonetemplateoffline.utils.RingtoneSharedPreferences;
import com.vallatra.ringtonetemplateoffline.utils.Util;

import java.util.ArrayList;

import uk.bandev.xplosion.XplosionView;

public class RingtoneFragment extends Fragment {

    RecyclerView recyclerView;

    @Override
    public void onDestroy() {
        // Drops the shared reference so it no longer points at a destroyed fragment.
        MyApplications.getInstance().ringtoneFragment = null;
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R$layout.fragment, container, false);
        recyclerView = rootView.findViewById(R$id.recyclerView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes after onCreateView has found recyclerView, which searhAction and
        // setAdapter both use.
        MyApplications.getInstance().ringtoneFragment = this;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        setAdapter();
    }

    public void searhAction(String s) {
        // Same filtering as the favorites screen, but over listSong into listSongtemp; this screen
        // has no empty-state view to toggle.
        int textlength = s.length();

        MyApplications.getInstance().listSongtemp = new ArrayList<>();

        for (RingtoneInfo ringtoneInfo : MyApplications.getInstance().listSong) {
            if (textlength <= ringtoneInfo.getName().length()) {
                if (ringtoneInfo.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                    MyApplications.getInstance().listSongtemp.add(ringtoneInfo);
                }
            }
        }

        // Building a new adapter also stops any preview that is playing, because the constructor
        // does so.
        RingtoneAdapter1 ringtoneAdapter = new RingtoneAdapter1(getActivity(), MyApplications.getInstance().listSongtemp, false);
        recyclerView.setAdapter(ringtoneAdapter);
    }

    public void setAdapter()
    {
        // listSong is replaced on every call, so older filtered lists keep references to the
        // previous items.
        MyApplications.getInstance().listSong = new Util().getAllSong(getActivity());

        RingtoneAdapter1 ringtoneAdapter = new RingtoneAdapter1(getActivity(), MyApplications.getInstance().listSong, false);
        recyclerView.setAdapter(ringtoneAdapter);
    }

    /**
     * Works on a raw ArrayList whose elements are cast to RingtoneInfo on each access.
     * currentPlayingPosition and the items' playing flags together decide which row shows a pause
     * button and a moving progress bar.
     */
    public class RingtoneAdapter1 extends RecyclerView.Adapter{

        private Context context;
        private ArrayList ringtoneInfoArrayList;
        private RingtoneSharedPreferences pref;

        private boolean isFromFavorite;

        /**
         * -1 means no row is playing; onBindViewHolder and ProgressBarUpdater compare against it.
         */
        private int currentPlayingPosition;

        /**
         * One runnable is shared by all rows; its holder field names the single row whose bar it
         * updates.
         */
        private ProgressBarUpdater progressBarUpdater;

        public RingtoneAdapter1(Context context, ArrayList ringtoneInfoArrayList, boolean isFromFavorite) {
            this.context = context;
            this.ringtoneInfoArrayList = ringtoneInfoArrayList;
            this.isFromFavorite = isFromFavorite;
            pref = new RingtoneSharedPreferences(context);
            currentPlayingPosition = -1;

            progressBarUpdater = new ProgressBarUpdater();

            // Stop followed by reset returns a playing player to the idle state, so switching
            // lists silences the old preview; the player object itself is not released here.
            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
                MainActivity.mediaPlayer.reset();
            }
        }

        // The raw adapter type dispatches binding here
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((RingtoneViewHolder) holder, position);
        }

        /**
         * The intent carries only the row index within this adapter's list and the favorite-mode
         * flag, not the song itself.
         */
        void playOpenActivity(int pos) {
            Intent intent = new Intent(context, SetRingtoneActivity.class);
            intent.putExtra("position", pos);
            intent.putExtra("isFromFavorite", this.isFromFavorite);
            context.startActivity(intent);
        }

        /**
         * The order matters: stop the old sound, clear every other item's flag, mark this item,
         * detach the updater from the previous row and zero its bar, release the old player, point
         * the updater at the new holder, then create the new player and rebind all rows.
         */
        void playAudio(final int pos, final RingtoneViewHolder holder) {
            RingtoneInfo info = (RingtoneInfo) ringtoneInfoArrayList.get(pos);

            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
                MainActivity.mediaPlayer.reset();
            }

            for (int k = 0; k < ringtoneInfoArrayList.size(); k++) {
                // Items are compared by reference, so only the chosen item keeps its playing flag.
                if (ringtoneInfoArrayList.get(k) != info) {
                    ((RingtoneInfo) ringtoneInfoArrayList.get(k)).setPlaying(false);
                }
            }

            info.setPlaying(true);
            ((RingtoneInfo) ringtoneInfoArrayList.get(pos)).setPlaying(true);

            currentPlayingPosition = pos;
            // The old player is released whether or not it was playing, so a stopped player is
            // also freed before a new one replaces it.
            if (MainActivity.mediaPlayer != null) {
                if (progressBarUpdater.ringtoneViewHolder != null) {
                    progressBarUpdater.ringtoneViewHolder.progressBar.removeCallbacks(progressBarUpdater);
                    progressBarUpdater.ringtoneViewHolder.progressBar.setProgress(0);
                }
                MainActivity.mediaPlayer.release();
            }

            progressBarUpdater.ringtoneViewHolder = holder;
            progressBarUpdater.pos(pos);
            startMediaPlayer(info);
            // Rebinding makes onBindViewHolder re-post the updater on the currently playing row
            // and reset the bar and buttons on every other row.
            notifyDataSetChanged();
        }

        /**
         * Clears the item's flag and stops the sound. currentPlayingPosition and the player object
         * stay as they are, and the next playAudio releases the player.
         */
        void pauseAudio(int pos) {
            RingtoneInfo info = (RingtoneInfo) ringtoneInfoArrayList.get(pos);
            if (info.isPlaying()) {
                info.setPlaying(false);
                ((RingtoneInfo) ringtoneInfoArrayList.get(pos)).setPlaying(false);
                if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.stop();
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R$layout.item_ringtone, parent, false);
            return new RingtoneViewHolder(view);
        }

        public void onBindViewHolder(@NonNull final RingtoneViewHolder holder, int position) {
            final int pos = position;
            RingtoneInfo ringtoneInfo =(RingtoneInfo) ringtoneInfoArrayList.get(position);

            // Rows are recycled, so whichever holder is bound to the playing position must take
            // over the updater on each bind.
            if (position == currentPlayingPosition) {

                progressBarUpdater.ringtoneViewHolder = holder;

                holder.progressBar.post(progressBarUpdater);
            } else {
                // Other rows drop any pending updater posts so that a recycled view does not show
                // another row's progress.
                holder.progressBar.removeCallbacks(progressBarUpdater);
                holder.progressBar.setProgress(0);
            }
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R$drawable.bg_progress));
            holder.tvRingtoneName.setText(ringtoneInfo.getName());

            if (!ringtoneInfo.isPlaying()) {
                holder.ivPlay.setVisibility(View.VISIBLE);
                holder.ivPause.setVisibility(View.GONE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivPause.setVisibility(View.VISIBLE);
            }

            // Both branches are needed, because a recycled holder may still carry the previous
            // item's selected state.
            if (ringtoneInfo.isFavorite()) {
                holder.sbFavorite.setSelected(true);
            }
            else {
                holder.sbFavorite.setSelected(false);
            }

            holder.sbFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's selected state decides the toggle, and the choice is saved in
                    // preferences under the item's file name.
                    if (holder.sbFavorite.isSelected()) {
                        holder.sbFavorite.setSelected(false);
                        ringtoneInfo.setFavorite(false);
                        pref.setBoolean(ringtoneInfo.getFileName(), false);

                        // In favorite mode, unliking a song removes its row at once.
                        if (isFromFavorite) {
                            remove(ringtoneInfo);
                        }
                    } else {
                        holder.sbFavorite.setSelected(true);
                        ringtoneInfo.setFavorite(true);
                        pref.setBoolean(ringtoneInfo.getFileName(), true);

                        holder.sbFavorite.likeAnimation(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                super.onAnimationEnd(animation);

                            }
                        });
                    }

                }
            });

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playOpenActivity(pos);
                }
            });
            holder.progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playOpenActivity(pos);
                }
            });
            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playAudio(pos, holder);
                    holder.ivPlay.setVisibility(View.GONE);
                    holder.ivPause.setVisibility(View.VISIBLE);
                    // Reads the duration of the player that playAudio just created through
                    // startMediaPlayer.
                    holder.progressBar.setMax(MainActivity.mediaPlayer.getDuration());
                    holder.progressBar.post(progressBarUpdater);
                }
            });
            holder.ivPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseAudio(pos);
                    holder.ivPlay.setVisibility(View.VISIBLE);
                    holder.ivPause.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts whichever list was passed in, either the full list or a filtered one.
            return ringtoneInfoArrayList.size();
        }

        class RingtoneViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPlay;
            ImageView ivPause;
            ProgressBar progressBar;
            XplosionView sbFavorite;
            TextView tvRingtoneName;
            RelativeLayout relativeLayout;

            RingtoneViewHolder(View ringtone) {
                super(ringtone);
                progressBar = ringtone.findViewById(R$id.progressBar);
                ivPlay = ringtone.findViewById(R$id.iv_play);
                ivPause = ringtone.findViewById(R$id.iv_pause);
                tvRingtoneName = ringtone.findViewById(R$id.tv_ringtoneName);
                sbFavorite = ringtone.findViewById(R$id.sb_favorite);
                relativeLayout = ringtone.findViewById(R$id.relativeLayout);

                ringtone.setTag(ringtone);
            }
        }

        /**
         * Stops re-posting once the player is gone or its pos no longer equals
         * currentPlayingPosition. For example, while row 2 plays with pos 2, the bar updates every
         * 100 ms; after completion sets the player to null and the position to -1, the next run
         * removes itself.
         */
        private class ProgressBarUpdater implements Runnable {

            RingtoneViewHolder ringtoneViewHolder;
            int pos;

            public void pos(int pos) {
                this.pos = pos;
            }

            @Override
            public void run() {
                if (MainActivity.mediaPlayer != null && pos == currentPlayingPosition) {
                    // The maximum is set again on each tick, so the bar's range follows the
                    // current player's duration.
                    ringtoneViewHolder.progressBar.setMax(MainActivity.mediaPlayer.getDuration());
                    ringtoneViewHolder.progressBar.setProgress(MainActivity.mediaPlayer.getCurrentPosition());
                    ringtoneViewHolder.progressBar.postDelayed(this, 100);
                } else {
                    ringtoneViewHolder.progressBar.removeCallbacks(progressBarUpdater);
                }

            }
        }

        /**
         * The item must be in the list, otherwise indexOf returns -1 and remove(-1) throws.
         * notifyItemRemoved animates away only that row.
         */
        private void remove(RingtoneInfo ringtoneInfo) {
            int position = ringtoneInfoArrayList.indexOf(ringtoneInfo);
            ringtoneInfoArrayList.remove(position);
            notifyItemRemoved(position);
        }

        private void startMediaPlayer(RingtoneInfo info) {
            // MediaPlayer.create prepares the player synchronously from the item's resource id, so
            // start can follow straight away.
            MainActivity.mediaPlayer = MediaPlayer.create(context, info.getAudioResource());
            // On completion, stop the updater, reset the bar, free the player and set -1, so later
            // binds draw no progress, and show the row's play button again.
            MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    progressBarUpdater.ringtoneViewHolder.progressBar.removeCallbacks(progressBarUpdater);
                    progressBarUpdater.ringtoneViewHolder.progressBar.setProgress(0);
                    MainActivity.mediaPlayer.release();
                    MainActivity.mediaPlayer = null;
                    currentPlayingPosition = -1;
                    info.setPlaying(false);
                    notifyDataSetChanged();
                }
            });
            MainActivity.mediaPlayer.start();
        }

    }
}

/*
 * Binds a list of RingtoneInfo to rows that show a name, play and pause icons, a progress bar and
 * a favourite toggle. Playback uses the static MainActivity.mediaPlayer. playAudio tears down the
 * previous player, marks only the tapped item as playing, creates a new player and starts
 * ProgressBarUpdater, which refreshes the bar every 100 ms. currentPlayingPosition ties that
 * updater to one row, and onBindViewHolder reattaches it after every notifyDataSetChanged.
 * Favourite changes are saved under the file name in RingtoneSharedPreferences; in the favourites
 * list, unliking also removes the row.
 */
package com.vallatra.ringtonetemplateoffline.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallatra.ringtonetemplateoffline.MyApplications;
import com.vallatra.ringtonetemplateoffline.R$drawable;
import com.vallatra.ringtonetemplateoffline.R$id;
import com.vallatra.ringtonetemplateoffline.R$layout;
import com.vallatra.ringtonetemplateoffline.activities.MainActivity;
import com.vallatra.ringtonetemplateoffline.activities.SetRingtoneActivity;
import com.vallatra.ringtonetemplateoffline.models.RingtoneInfo;
import com.vallatra.ringtonetemplateoffline.utils.RingtoneSharedPreferences;

import java.util.ArrayList;

import uk.bandev.xplosion.XplosionView;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {

    private Context context;
    /**
     * Raw list whose items are cast to RingtoneInfo on each access. The caller's list object is
     * kept, so remove() changes it for the caller too.
     */
    private ArrayList ringtoneInfoArrayList;
    /**
     * True when the adapter shows favourites. Unliking then removes the row, and the flag is also
     * passed on to SetRingtoneActivity.
     */
    private boolean isFromFavorite;
    private ProgressBarUpdater progressBarUpdater;
    /**
     * Adapter position whose row drives the progress bar; -1 means no row does.
     */
    private int currentPlayingPosition;
    private RingtoneSharedPreferences pref;


    public RingtoneAdapter(Context context, ArrayList ringtoneInfoArrayList, boolean isFromFavorite) {
        this.context = context;
        this.ringtoneInfoArrayList = ringtoneInfoArrayList;
        this.isFromFavorite = isFromFavorite;
        pref = new RingtoneSharedPreferences(context);
        currentPlayingPosition = -1;
        progressBarUpdater = new ProgressBarUpdater();

        // keeping  the media player a bit organised
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            MainActivity.mediaPlayer.stop();
            MainActivity.mediaPlayer.reset();
        }
    }


    @Override
    public RingtoneAdapter.RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R$layout.item_ringtone, parent, false);
        return new RingtoneViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RingtoneViewHolder holder, int position) {
        RingtoneInfo ringtoneInfo = (RingtoneInfo) ringtoneInfoArrayList.get(position);

        // Views are recycled, so the playing row hands the updater its current holder and reposts
        // it. Every other row cancels pending updates and shows 0.
        if (position == currentPlayingPosition) {
            progressBarUpdater.ringtoneViewHolder = holder;
            holder.progressBar.post(progressBarUpdater);

        } else {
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

        if (ringtoneInfo.isFavorite()) {
            holder.sbFavorite.setSelected(true);

        } else {
            holder.sbFavorite.setSelected(false);
        }

        holder.sbFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The view's selected state decides the toggle direction. The model and the
                // preference keyed by file name are updated along with it.
                if (holder.sbFavorite.isSelected()) {
                    holder.sbFavorite.setSelected(false);
                    ringtoneInfo.setFavorite(false);
                    pref.setBoolean(ringtoneInfo.getFileName(), false);

                    // In the favourites list, unliking removes the item right away.
                    if (isFromFavorite) {
                        remove(ringtoneInfo);
                    }

                } else {
                    holder.sbFavorite.setSelected(true);
                    ringtoneInfo.setFavorite(true);
                    pref.setBoolean(ringtoneInfo.getFileName(), true);
                    // Plays the like animation; the end listener adds nothing beyond the default.
                    holder.sbFavorite.likeAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return ringtoneInfoArrayList.size();
    }

    /**
     * Finds the item by indexOf, removes it, animates the removal and sets the application's
     * isFvtRemoved flag.
     */
    private void remove(RingtoneInfo r) {
        int position = ringtoneInfoArrayList.indexOf(r);
        ringtoneInfoArrayList.remove(position);
        notifyItemRemoved(position);
        MyApplications.getInstance().isFvtRemoved = true;
    }

    class RingtoneViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ImageView ivPlay, ivPause;
        TextView tvRingtoneName;
        XplosionView sbFavorite;

        RingtoneViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R$id.progressBar);
            ivPlay = itemView.findViewById(R$id.iv_play);
            ivPause = itemView.findViewById(R$id.iv_pause);
            tvRingtoneName = itemView.findViewById(R$id.tv_ringtoneName);
            sbFavorite = itemView.findViewById(R$id.sb_favorite);
            // Tapping the row body or the progress bar opens SetRingtoneActivity. The play and
            // pause icons have their own handlers.
            itemView.findViewById(R$id.relativeLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOpenActivity();
                }
            });

            itemView.findViewById(R$id.progressBar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOpenActivity();
                }
            });

            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio();
                }
            });

            ivPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseAudio();
                }
            });

            itemView.setTag(itemView);
        }

        void playOpenActivity() {
            Intent intent = new Intent(context, SetRingtoneActivity.class);
            // The extras carry the item's index in this list and whether the list is the
            // favourites one.
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("isFromFavorite", isFromFavorite);
            context.startActivity(intent);
        }


        void playAudio() {
            RingtoneInfo ringtoneInfo = (RingtoneInfo) ringtoneInfoArrayList.get(getAdapterPosition());


            // The order here is: stop the old sound, clear every other item's playing flag, mark
            // this one, record its position, release the old player, then create a new one.
            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
                MainActivity.mediaPlayer.reset();
            }

            for (int i = 0; i < ringtoneInfoArrayList.size(); i++) {
                if (ringtoneInfoArrayList.get(i) != ringtoneInfo) {
                    ((RingtoneInfo) ringtoneInfoArrayList.get(i)).setPlaying(false);
                }

            }
            ivPlay.setVisibility(View.GONE);
            ivPause.setVisibility(View.VISIBLE);
            ringtoneInfo.setPlaying(true);
            ((RingtoneInfo) ringtoneInfoArrayList.get(getAdapterPosition())).setPlaying(true);
            currentPlayingPosition = getAdapterPosition();

            // Before the release, the previous row is detached from the updater and its bar
            // zeroed, so it stops showing progress.
            if (MainActivity.mediaPlayer != null){
                if (progressBarUpdater.ringtoneViewHolder != null){
                    progressBarUpdater.ringtoneViewHolder.progressBar.removeCallbacks(progressBarUpdater);
                    progressBarUpdater.ringtoneViewHolder.progressBar.setProgress(0);
                }
                MainActivity.mediaPlayer.release();
            }



            progressBarUpdater.ringtoneViewHolder = this;
            startMediaPlayer(ringtoneInfo);
            // The bar's maximum is the clip length in ms, so getCurrentPosition maps onto it
            // directly. For example, at 15000 of 30000 ms the bar is half full.
            progressBar.setMax(MainActivity.mediaPlayer.getDuration());
            progressBar.post(progressBarUpdater);
            // Rebinds every row so other rows show the play icon. onBindViewHolder then reposts
            // the updater for currentPlayingPosition.
            notifyDataSetChanged();

        }


        void pauseAudio() {
            RingtoneInfo ringtoneInfo = (RingtoneInfo) ringtoneInfoArrayList.get(getAdapterPosition());

            // Acts only when the item is marked playing. stop() is used rather than pause, and the
            // next playAudio creates a fresh player.
            if (ringtoneInfo.isPlaying()) {
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                ringtoneInfo.setPlaying(false);
                ((RingtoneInfo) ringtoneInfoArrayList.get(getAdapterPosition())).setPlaying(false);
                if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.stop();
                }
            }
            notifyDataSetChanged();


        }
    }

    private class ProgressBarUpdater implements Runnable {

        /**
         * Holder the updater writes to, assigned by playAudio or onBindViewHolder before each
         * post.
         */
        RingtoneViewHolder ringtoneViewHolder;

        @Override
        public void run() {
            // Reschedules itself every 100 ms only while a player exists and the holder still sits
            // at currentPlayingPosition. Once the holder is rebound to another position, the loop
            // ends.
            if (MainActivity.mediaPlayer != null && ringtoneViewHolder.getAdapterPosition() == currentPlayingPosition) {
                ringtoneViewHolder.progressBar.setMax(MainActivity.mediaPlayer.getDuration());
                ringtoneViewHolder.progressBar.setProgress(MainActivity.mediaPlayer.getCurrentPosition());
                ringtoneViewHolder.progressBar.postDelayed(this, 100);
            } else {
                ringtoneViewHolder.progressBar.removeCallbacks(progressBarUpdater);
            }
        }
    }

    private void startMediaPlayer(RingtoneInfo ringtoneInfo) {
        // Creates the player from the item's audio resource and stores it in the static field
        // shared with MainActivity and other adapters.
        MainActivity.mediaPlayer = MediaPlayer.create(context, ringtoneInfo.getAudioResource());
        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the player is released and set to null, and currentPlayingPosition
                // goes back to -1. This also ends the progress loop, and the row shows play again.
                progressBarUpdater.ringtoneViewHolder.progressBar.removeCallbacks(progressBarUpdater);
                progressBarUpdater.ringtoneViewHolder.progressBar.setProgress(0);
                MainActivity.mediaPlayer.release();
                MainActivity.mediaPlayer = null;
                currentPlayingPosition = -1;
                ringtoneInfo.setPlaying(false);
                notifyDataSetChanged();
            }
        });
        // Playback starts only after the completion listener is attached, so a very short clip
        // still triggers the cleanup.
        MainActivity.mediaPlayer.start();
    }

}

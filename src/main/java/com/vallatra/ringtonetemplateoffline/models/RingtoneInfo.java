/*
 * Three fixed fields set at construction, plus two flags that screens change while the app runs.
 */
package com.vallatra.ringtonetemplateoffline.models;

/**
 * One ringtone: its shown name, the raw file name its favourite mark is saved under, and the raw
 * resource that plays it.
 */
public class RingtoneInfo {
    private final String name;
    private final String fileName;
    private final int audioResource;
    /**
     * Changed while a row's sound plays and not stored anywhere.
     */
    private boolean playing;
    /**
     * Loaded from RingtoneSharedPreferences by Util. Setting it here does not store it.
     */
    private boolean favorite;

    public RingtoneInfo(String name, String fileName, int audioResource) {
        this.name = name;
        this.fileName = fileName;
        this.audioResource = audioResource;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public int getAudioResource() {
        return audioResource;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}

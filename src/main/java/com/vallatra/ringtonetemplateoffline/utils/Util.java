/*
 * Builds the full ringtone list by walking RINGTONES in order. Each item takes the next line of
 * the zeallist resource as its name and its resource entry name as the key for its favourite mark.
 */
package com.vallatra.ringtonetemplateoffline.utils;

import android.content.Context;

import com.vallatra.ringtonetemplateoffline.R$raw;
import com.vallatra.ringtonetemplateoffline.models.RingtoneInfo;

import java.util.ArrayList;
import java.util.Scanner;

public class Util {
    /**
     * This order is the list order and must match the line order of zeallist.
     */
    private static final int[] RINGTONES = {R$raw.ring1, R$raw.ring2, R$raw.ring3, R$raw.ring4, R$raw.ring5, R$raw.ring6, R$raw.ring7};

    /**
     * One item per ringtone in res/raw, named by the same line of zeallist and marked favourite as
     * the preferences have it.
     */
    public ArrayList<RingtoneInfo> getAllSong(Context context) {
        ArrayList<RingtoneInfo> list = new ArrayList<>();
        RingtoneSharedPreferences pref = new RingtoneSharedPreferences(context);
        Scanner names = new Scanner(context.getResources().openRawResource(R$raw.zeallist), "UTF-8");
        for (int audioResource : RINGTONES) {
            // nextLine throws NoSuchElementException if zeallist has fewer lines than this array.
            // Extra lines are ignored.
            RingtoneInfo info = new RingtoneInfo(names.nextLine(), context.getResources().getResourceEntryName(audioResource), audioResource);
            info.setFavorite(pref.getBoolean(info.getFileName()));
            list.add(info);
        }
        names.close();
        return list;
    }
}

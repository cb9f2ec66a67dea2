/*
 * Static helpers for the TV guide. It holds a fixed list of channel ids and one process-wide genre
 * map. setGenres replaces that map wholesale and getGenres hands it out. It also computes a pixel
 * width per minute from the screen width and maps a channel id to a display string.
 */
package com.galvimex.and.foxsports.internal.tvguide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.tvguide.Genre;

import java.util.HashMap;

public final class TvGuideUtil {
    public static final int[] CHANNELS_IDS = new int[]{5, 1, 2, 3, 10, 11, 12};
    /**
     * Shared by every caller for the life of the process and filled only through setGenres.
     */
    private static HashMap<String, Genre> mGenres = new HashMap<>();

    private TvGuideUtil() {

    }

    public static void setGenres(@NonNull HashMap<String, Genre> genres) {
        // Clearing first means keys from an earlier call never survive into the new set.
        mGenres.clear();
        mGenres.putAll(genres);
    }

    /**
     * Takes two thirds of the screen width, removes the side padding twice and spreads the rest
     * over 30 minutes, with integer division truncating. With a width of 1080 and padding of 24,
     * that is (720 - 48) / 30 = 22.
     */
    public static int getOneMinuteWidth(@NonNull Context context) {
        return ((context.getResources().getDisplayMetrics().widthPixels * 2 / 3) -
                context.getResources().getDimensionPixelSize(R.dimen.tv_guide_items_padding_lr) * 2) /
                30;
    }

    @NonNull
    public static HashMap<String, Genre> getGenres() {
        // Returns the shared map itself, so a caller that changes it changes what every later
        // reader sees.
        return mGenres;
    }

    @NonNull
    public static String getChannelNameById(int id) {
        switch (id) {
            case 1:
                return "501";
            case 2:
                return "502";
            case 3:
                return "503";
            case 10:
                return "504";
            case 11:
                return "505";
            case 12:
                return "506";
            // Ids not listed above, including 5 from CHANNELS_IDS, fall here.
            default:
                return "500";
        }
    }

}

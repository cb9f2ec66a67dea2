/*
 * Builds image URLs from base URLs held by ApiManager plus fixed path patterns, and offers two
 * local image utilities. Generic images get a width taken from the white-listed widths in
 * preferences, or from the image_default_width resource when that list is absent or empty. Player,
 * team and country images put their ids and codes straight into the path. Player jerseys resolve
 * to a drawable resource by name, and rounded corners are drawn by masking a bitmap.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;

public final class ImageHelper {

    /**
     * IMAGE_URL takes the image id and then an integer width; the team patterns take the sport
     * code and then the team id; PLAYER_IMAGE takes a sub-path and then an integer player id;
     * COUNTRY_FLAG_URL takes a code.
     */
    private static final String IMAGE_URL = "/image/v1/%s?width=%d";
    private static final String TEAM_FLAG_IMAGE = "/fs/team-logos/%s/80x60/%s.png";
    private static final String TEAM_FLAG_LARGE_IMAGE = "/fs/team-logos/%s/250x200/%s.png";
    private static final String PLAYER_IMAGE = "/match-centre/includes/images/headshots/%s/%d.jpg";
    private static final String COUNTRY_FLAG_URL = "/score-centre/production/img/icons/country/%s.png";

    private ImageHelper() {
        // do nothing
    }

    /**
     * Uses the last white-listed width, which is the largest only if the stored list is ascending;
     * for example, {320, 640, 1024} gives width=1024. Any exception while reading the list is
     * swallowed and the resource default width is used instead.
     */
    public static String getImageUrl(Context context, @NonNull String imageId) {
        int defaultWidth;
        int[] whiteListImagesWidths = null;
        try {
            whiteListImagesWidths = PreferencesManager
                    .getInstance(context)
                    .getWhiteListImagesWidths();
        } catch (Exception e) {
            // fall back to the default width
        }
        if (whiteListImagesWidths != null && whiteListImagesWidths.length != 0) {
            defaultWidth = whiteListImagesWidths[whiteListImagesWidths.length - 1];
        } else {
            defaultWidth = context.getResources().getInteger(R.integer.image_default_width);
        }
        String url = ApiManager.getImagesBaseUrl(context);
        url += IMAGE_URL;
        return String.format(url, imageId, defaultWidth);
    }

    /**
     * Uses the white-listed width nearest to the requested one; unlike the overload above, an
     * exception from reading the list is not caught here.
     */
    public static String getImageUrl(Context context, @NonNull String imageId, int width) {
        int[] whiteListImagesWidths = PreferencesManager.getInstance(context).getWhiteListImagesWidths();
        int suitableImageWidth = getMostSuitableImageWidth(context, width, whiteListImagesWidths);
        String url = ApiManager.getImagesBaseUrl(context);
        url += IMAGE_URL;
        return String.format(url, imageId, suitableImageWidth);
    }

    public static String getPlayerImageUrl(Context context, String subUrl, int playerId) {
        String url = ApiManager.getImagesStatsBaseUrl(context);
        url += PLAYER_IMAGE;
        return String.format(url, subUrl, playerId);
    }

    public static int getPlayerImageResId(Context context, String sportCode, int playerId, int teamId) {
        Log.d("ttt", "getPlayerImageResId() called with: context = [" + context + "], sportCode = [" + sportCode + "], playerId = [" + playerId + "], teamId = [" + teamId + "]");

        String resourceName;
        // "epl" in any letter case selects the football set and every other code the afl set. For
        // example, sportCode EPL with teamId 12 looks up ic_guernsey_football_12.
        if (sportCode.toLowerCase().equals("epl")) {
            resourceName = "ic_guernsey_football_" + teamId;
        } else {
            resourceName = "ic_guernsey_afl_" + teamId;
        }

        int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the blank football jersey is
        // used.
        if(resId == 0) {
            resId = R.drawable.ic_guernsey_football_blank;
        }

        return resId;
    }

    public static String getTeamFlagImageUrl(Context context, String sportCode, int teamId) {
        String url = ApiManager.getImagesTeamsBaseUrl(context);
        url += TEAM_FLAG_IMAGE;
        return String.format(url, sportCode, teamId);
    }

    public static String getTeamFlagLargeImageUrl(Context context, String sportCode, int teamId) {
        String url = ApiManager.getImagesTeamsBaseUrl(context);
        url += TEAM_FLAG_LARGE_IMAGE;
        return String.format(url, sportCode, teamId);
    }

    public static String getCountryFlag(Context context, String code) {
        String statsBaseUrl = ApiManager.getImagesStatsBaseUrl(context);
        statsBaseUrl += COUNTRY_FLAG_URL;
        return String.format(statsBaseUrl, code);
    }

    /**
     * Picks the supported width with the smallest absolute difference, and the strict comparison
     * keeps the earlier entry on a tie. For example, requested 500 with {320, 640, 1024} gives
     * differences 180, 140 and 524, so 640 is chosen. A null or empty list gives the resource
     * default.
     */
    private static int getMostSuitableImageWidth(Context context, int requestedWidth, int[] supportedWidths) {
        if (supportedWidths != null && supportedWidths.length != 0) {
            int resultIndex = 0;
            int difference = Integer.MAX_VALUE;
            for (int i = 0; i < supportedWidths.length; i++) {
                if (difference > Math.abs(requestedWidth - supportedWidths[i])) {
                    difference = Math.abs(requestedWidth - supportedWidths[i]);
                    resultIndex = i;
                }
            }
            requestedWidth = supportedWidths[resultIndex];
        } else {
            requestedWidth = context.getResources().getInteger(R.integer.image_default_width);
        }

        return requestedWidth;
    }

    /**
     * Draws an opaque rounded rectangle the size of the source onto a transparent ARGB_8888
     * bitmap, then draws the source with SRC_IN so only pixels inside the rectangle survive. The
     * grey colour only serves as coverage and never shows. The source bitmap is left unchanged,
     * and radius is used for both corner axes.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap originalBitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, rect, rect, paint);

        return output;
    }
}

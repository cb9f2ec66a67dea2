/*
 * Renders one social post as a row: the author's avatar and name, the post text, an optional
 * image, a relative timestamp, repost and like counts, and an icon for the network. setModel
 * pushes every field of a Social into the child views that init looked up from the inflated
 * layout. Images go through loadImage, which waits for the target view to have a width before
 * handing the URL to Picasso. Timestamps come from getRelativeTimeString, which falls back to a
 * static DateFormatter shared by all rows; that formatter keeps one cached SimpleDateFormat per
 * pattern resource.
 */
package com.galvimex.and.foxsports.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.social.Social;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ContentTeamSocial extends LinearLayout implements CompoundView<Social> {

    private ImageView avatar;
    private TextView userName;
    private TextView text;
    private ImageView image;
    private TextView date;
    private View playIndicator;
    private TextView retweetsCount;
    private TextView likesCount;
    private ImageView socialType;

    /**
     * Static and shared by every row, so its formatter cache is built once per process; its
     * methods are synchronized because SimpleDateFormat instances hold mutable state.
     */
    private static final DateFormatter RELATIVE_DATE_FORMAT = new DateFormatter();

    /**
     * Template for the date line: a fixed leading character and a space, followed by the relative
     * time string.
     */
    private static final String STRING_DATE_FORMAT = "\u2022 %s";

    private Social mModel;

    public ContentTeamSocial(Context context) {
        super(context);
        init();
    }

    public ContentTeamSocial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentTeamSocial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates item_content_social with this view as the parent, so the lookups below find its
     * children. Every constructor calls this, so the fields are set before setModel can run.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_content_social, this);
        retweetsCount = (TextView) findViewById(R.id.retweets_count);
        likesCount = (TextView) findViewById(R.id.like_count);
        text = (TextView) findViewById(R.id.text);
        userName = (TextView) findViewById(R.id.user_name);
        date = (TextView) findViewById(R.id.date);
        image = (ImageView) findViewById(R.id.image);
        avatar = (ImageView) findViewById(R.id.user_avatar);
        playIndicator = findViewById(R.id.play_indicator);
        socialType = (ImageView) findViewById(R.id.social_network_icon);
    }

    @Override
    public void setModel(final Social social) {
        mModel = social;
        loadImage(avatar, social.getUserPhoto());
        // A row can be rebound to a different Social, so each branch sets the image visibility,
        // the play indicator and the click listener explicitly instead of relying on earlier
        // state.
        if (social.getContentType() == Social.TYPE_NONE) {
            image.setVisibility(GONE);
            playIndicator.setVisibility(GONE);
            image.setOnClickListener(null);
        } else {
            image.setVisibility(VISIBLE);
            loadImage(image, social.getImageUrl());
            // Any content type other than TYPE_NONE shows the image, but only TYPE_VIDEO adds the
            // play indicator and opens the player.
            if (social.getContentType() == Social.TYPE_VIDEO) {
                playIndicator.setVisibility(VISIBLE);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hosting context is cast to Activity, so a tap only works when this
                        // view was created with an Activity context; the image URL and text are
                        // passed along with the video URL.
                        FoxVideoPlayer.getInstance((Activity) getContext()).playVideo(social.getVideoUrl(), social.getImageUrl(), social.getText());
                    }
                });
            } else {
                image.setOnClickListener(null);
                playIndicator.setVisibility(GONE);
            }
        }
        userName.setText(social.getUserName());
        text.setText(social.getFormattedText(getContext()));
        // Locale.ENGLISH only governs how the template is filled; the relative string itself comes
        // from resources or DateFormatter.
        date.setText(String.format(Locale.ENGLISH, STRING_DATE_FORMAT, getRelativeTimeString(social.getCreatedAt().getTime())));
        retweetsCount.setText(String.valueOf(social.getReposts()));
        likesCount.setText(String.valueOf(social.getLikes()));

        // Any network type other than TYPE_TWITTER falls through to the Instagram icon.
        if (mModel.getSocialNetworkType() == Social.TYPE_TWITTER) {
            socialType.setImageResource(R.drawable.ic_twitter);
        } else {
            socialType.setImageResource(R.drawable.ic_instagram);
        }

    }

    /**
     * Picks the coarsest unit that fits the age of the post. Under a minute gives seconds, under
     * an hour gives minutes, and under a day gives hours. Older posts get a short date in the same
     * calendar year and a long date otherwise. Counts truncate, so 3,599,999 ms ago still reads as
     * 59 minutes.
     */
    private String getRelativeTimeString(
            final long then
    ) {
        final Resources resources = getResources();
        final long now = System.currentTimeMillis();
        final long seconds = 1000L;
        final long minutes = 60 * seconds;
        final long hours = 60 * minutes;
        final long days = 24 * hours;
        final long diff = now - then;
        // A timestamp in the future, such as one from a device clock running behind, is shown as a
        // full long date rather than a negative count.
        if (diff < 0) {
            return RELATIVE_DATE_FORMAT.formatLongDateString(resources, new Date(then));
        } else if (diff < minutes) {
            final int diffInSeconds = (int) (diff / seconds);
            return resources.getQuantityString(R.plurals.tw__time_secs,
                    diffInSeconds, diffInSeconds);
        } else if (diff < hours) {
            // For example, 90,000 ms fails the under-a-minute test, and 90,000 / 60,000 truncates
            // to 1, so the plural resource receives 1 as both its quantity and its argument.
            final int diffInMinutes = (int) (diff / minutes);
            return resources.getQuantityString(R.plurals.tw__time_mins,
                    diffInMinutes, diffInMinutes);
        } else if (diff < days) {
            final int diffInHours = (int) (diff / hours);
            return resources.getQuantityString(R.plurals.tw__time_hours,
                    diffInHours, diffInHours);
        } else {
            // Both calendars use the default time zone. A post three days old from this year gets
            // the short pattern; one from last December, viewed in January, gets the long pattern
            // even though it is only weeks old.
            final Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(now);
            final Calendar thenCal = Calendar.getInstance();
            thenCal.setTimeInMillis(then);
            final Date thenDate = new Date(then);
            return nowCal.get(Calendar.YEAR) == thenCal.get(Calendar.YEAR)
                    ? RELATIVE_DATE_FORMAT.formatShortDateString(resources, thenDate)
                    : RELATIVE_DATE_FORMAT.formatLongDateString(resources, thenDate);
        }
    }


    /**
     * fit() sizes the image to the view's dimensions, so the load is postponed until the first
     * pre-draw whenever the view has not been laid out yet and its width is still 0.
     */
    private void loadImage(final ImageView into, final String image) {
        if (into.getWidth() > 0) {
            load(into, image);
        } else {
            into.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the load happens once and not on every
                    // frame; returning true lets the pending draw go ahead.
                    into.getViewTreeObserver().removeOnPreDrawListener(this);
                    load(into, image);
                    return true;
                }
            });
        }
    }

    private void load(ImageView into, final String image) {
        // The image is scaled to fill the view and cropped to its bounds, rather than letterboxed.
        Picasso.with(getContext()).load(image).fit().centerCrop().into(into);
    }

    @Override
    public Social getModel() {
        return mModel;
    }

    /**
     * Caches one SimpleDateFormat per pattern resource id and rebuilds the cache when the
     * configuration locale object changes.
     */
    private static class DateFormatter {
        private Locale currentLocale;

        private final SparseArrayCompat<SimpleDateFormat> dateFormatArray =
                new SparseArrayCompat<>();

        /*package*/
        synchronized String formatLongDateString(final Resources resources, final Date date) {
            return getDateFormat(resources, R.string.tw__relative_date_format_long)
                    .format(date);
        }

        /*package*/
        synchronized String formatShortDateString(final Resources resources, final Date date) {
            return getDateFormat(resources, R.string.tw__relative_date_format_short)
                    .format(date);
        }

        private synchronized DateFormat getDateFormat(final Resources resources, final int resId) {
            // Locales are compared by reference, so any new Locale instance from the configuration
            // clears every cached format; the next call then re-reads the pattern strings.
            if (currentLocale == null || currentLocale != resources.getConfiguration().locale) {
                currentLocale = resources.getConfiguration().locale;
                dateFormatArray.clear();
            }

            SimpleDateFormat result = dateFormatArray.get(resId);
            if (result == null) {
                final String nonlocalizedPattern = resources.getString(resId);
                // The pattern text comes from resources, but it is always interpreted with
                // Locale.ENGLISH, so month and day names are in English whatever the configured
                // locale is.
                result = new SimpleDateFormat(nonlocalizedPattern, Locale.ENGLISH);
                dateFormatArray.put(resId, result);
            }
            return result;
        }
    }
}

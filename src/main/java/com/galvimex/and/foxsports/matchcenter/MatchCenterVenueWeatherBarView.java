/*
 * Shows a match-center header bar with round and venue text, weather and an optional channel logo.
 * Each constructor inflates the layout and caches its three child views, but skips this in the
 * layout editor. setModel fills the text once from a scoreboard, and setMatchProgram shows or
 * hides the logo from a TV guide entry.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.Venue;
import com.galvimex.and.foxsports.model.stats.StatsRound;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

public class MatchCenterVenueWeatherBarView extends FrameLayout implements CompoundView<MatchSportCoScoreboard> {

    private TextView mMatchInformation;
    private TextView mWeather;
    private ImageView mLogo;

    public MatchCenterVenueWeatherBarView(Context context) {
        super(context);

        // In edit mode nothing is inflated and the fields stay null, so the setters must not run
        // there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterVenueWeatherBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterVenueWeatherBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * Always null, because the shown values are not kept as a model.
     */
    public MatchSportCoScoreboard getModel() {
        // This model cannot be reread again
        return null;
    }

    @Override
    public void setModel(MatchSportCoScoreboard model) {
        if (model != null) {
            // Empty text marks the first call; later scoreboards leave the text and weather
            // unchanged, so newer weather is not shown.
            if (mMatchInformation.getText().toString().isEmpty()) {
                displayMatchInformation(model.getRound(), model.getVenue());
                mWeather.setText(model.getWeather());
            }
        }
    }

    public void setMatchProgram(TVGuide item) {
        if (item != null) {
            final Resources resources = getContext().getResources();
            // The resource name is built from the channel id, e.g. id 5 gives ic_channel_number_5;
            // getIdentifier returns 0 when no such drawable exists.
            final int ressource = resources.getIdentifier("ic_channel_number_" + item
                    .getChannelId(), "drawable", getContext().getPackageName());
            // With no matching drawable the logo's visibility is left as it was.
            if (ressource > 0) {
                mLogo.setVisibility(VISIBLE);
                // Posting runs the load on the view's message queue; fit() scales the image to the
                // view's size.
                mLogo.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(getContext()).load(ressource).fit().centerInside().into(mLogo);
                    }
                });
            }
        } else {
            mLogo.setVisibility(GONE);
        }


    }

    /**
     * Example: series code X, round name R1, venue V and an empty city give 'X - R1 - V'; with
     * city C the text ends 'V, C'. Round, series and venue must be non-null.
     */
    public void displayMatchInformation(final StatsRound round, final Venue venue) {
        // Build round + venue information
        String info = round.getSeries().getCode();
        info += " - " + round.getName();
        info += " - " + venue.getName();
        if (!TextUtils.isEmpty(venue.getCity())) {
            info += ", " + venue.getCity();
        }
        mMatchInformation.setText(info);
    }

    /**
     * Must run before any setter, since it assigns the three child views they use.
     */
    private void init(final Context context) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.match_center_venue_weather_bar, this);

        mMatchInformation = (TextView) findViewById(R.id.header_match_center_match_informations);
        mWeather = (TextView) findViewById(R.id.header_match_center_weather);
        mLogo = (ImageView) findViewById(R.id.header_match_center_logo);
    }
}

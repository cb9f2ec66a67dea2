/*
 * Binds a motorsport race model into a score-center row, showing the venue, a status text colored
 * by status code, the leading racer's lead, name, score and flag, and the track's location and
 * country. The venue, the racer list and the track are each checked before use: the venue text is
 * cleared when it is absent, and the leader row or city text is hidden with GONE, so a reused row
 * never shows data from an earlier race. init finds the child views that setModel later fills.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportRace;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class RaceMotorsportView extends BaseMatchCoView<StatsMotorsportRace> {

    /**
     * Separator placed between the track location and its country in the city text.
     */
    private static final String DASH = " - ";

    private TextView mRaceStatus;
    private TextView mRaceVenue;

    private TextView mPlayerPosition;
    private TextView mPlayerLead;
    private TextView mPlayerName;
    private TextView mPlayerScore;
    private ImageView mPlayerFlag;

    private TextView mRaceCity;
    private View mLeadingPlayerContainer;

    public RaceMotorsportView(Context context) {
        super(context);
    }

    public RaceMotorsportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaceMotorsportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(StatsMotorsportRace item) {
        // The base class receives the model before the null check, so a null item leaves the child
        // views as they were.
        super.setModel(item);

        if (item == null) {
            return;
        }

        // The venue may be absent here. In that case its text is cleared.
        if (item.getVenue() != null) {
            mRaceVenue.setText(item.getVenue().getName());
        } else {
            mRaceVenue.setText("");
        }

        // status codes: 0 = finished, 1 = pre-match, anything else = live
        switch (item.getMatchStatusCode()) {
            case 0:
                // A finished race gets its status translated by a helper that is given the
                // resources, the raw status and the package name.
                mRaceStatus.setText(StatHelper.getMatchStatusTranslation(getResources(), item.getMatchStatus(), getContext().getPackageName()));
                mRaceStatus.setTextColor(getColor(R.color.score_center_finished_text));
                break;
            case 1:
                mRaceStatus.setTextColor(getColor(R.color.score_center_prematch_text));
                // The pre-match status shows the start date formatted by the one-argument date
                // helper.
                mRaceStatus.setText(DateHelper.getFormattedMatchDate(item.getStartDate()));
                break;
            default:
                // Every live code shows the same generic live string, whatever status text the
                // model carries.
                mRaceStatus.setText(getContext().getString(R.string.fs_match_status_live));
                mRaceStatus.setTextColor(getColor(R.color.score_center_live_text));
                break;
        }

        // the leading racer is always shown in first position
        mPlayerPosition.setText(String.valueOf(1));

        // A null or empty racer list hides the whole leader row, and otherwise the list's first
        // element is taken as the leader, so the list order decides who is shown.
        if(item.getRacers() != null && item.getRacers().size() > 0) {
            mLeadingPlayerContainer.setVisibility(VISIBLE);
            mPlayerLead.setText(item.getRacers().get(0).getLead());
            mPlayerName.setText(item.getRacers().get(0).getShortName());
            mPlayerScore.setText(item.getRacers().get(0).getScore());
            // Nationality is lowercased with Locale.ROOT before the flag lookup, and the grey
            // placeholder shows while loading and on error.
            Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), item.getRacers().get(0).getNationality().toLowerCase(Locale.ROOT))).fit().centerInside()
                    .error(R.drawable.placeholder_team_logo_grey).placeholder(R.drawable.placeholder_team_logo_grey)
                    .into(mPlayerFlag);
        } else {
            mLeadingPlayerContainer.setVisibility(GONE);
        }
        // Without a track the city text is removed from the layout rather than left blank.
        if(item.getTrack() != null) {
            mRaceCity.setVisibility(VISIBLE);
            mRaceCity.setText(item.getTrack().getLocation() + DASH + item.getTrack().getCountry());
        } else {
            mRaceCity.setVisibility(GONE);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mRaceStatus = (TextView) findViewById(R.id.race_status);
        mRaceVenue = (TextView) findViewById(R.id.race_venue);

        mPlayerPosition = (TextView) findViewById(R.id.pos_value);
        mPlayerLead = (TextView) findViewById(R.id.lead_value);
        mPlayerName = (TextView) findViewById(R.id.name_value);
        mPlayerScore = (TextView) findViewById(R.id.time_value);
        mPlayerFlag = (ImageView) findViewById(R.id.player_flag);
        mRaceCity = (TextView) findViewById(R.id.race_city);
        // Wraps the whole leading-racer row so it can be hidden as one view.
        mLeadingPlayerContainer = findViewById(R.id.leading_racer_container);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_score_center_race_motorsport;
    }
}

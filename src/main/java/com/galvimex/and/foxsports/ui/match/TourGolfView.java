/*
 * Binds a golf tour model into a score-center row, showing the venue, a status text colored by
 * status code, the current round name and the leading player's lead, name, score and flag. Unlike
 * the race row, nothing here is null-checked apart from the item itself, so the venue, current
 * round and leading player must all be present for the bind to work. init finds the child views
 * that setModel fills.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class TourGolfView extends BaseMatchCoView<StatsGolfTour> {

    private TextView mTourStatus;
    private TextView mTourRound;
    private TextView mTourVenue;

    private TextView mPlayerPosition;
    private TextView mPlayerLead;
    private TextView mPlayerName;
    private TextView mPlayerScore;
    private ImageView mPlayerFlag;

    public TourGolfView(Context context) {
        super(context);
    }

    public TourGolfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TourGolfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(StatsGolfTour item) {
        // The base class receives the model before the null check, so a null item leaves the
        // previous text in place.
        super.setModel(item);

        if (item == null) {
            return;
        }

        // The venue is read with no null check, so the model must supply one.
        mTourVenue.setText(item.getVenue().getName());

        // status codes: 0 = finished, 1 = pre-match, anything else = live
        switch (item.getMatchStatusCode()) {
            case 0:
                // A finished tour gets its status translated by a helper given the resources, the
                // raw status and the package name.
                mTourStatus.setText(StatHelper.getMatchStatusTranslation(getResources(), item.getMatchStatus(), getContext().getPackageName()));
                mTourStatus.setTextColor(getColor(R.color.score_center_finished_text));
                break;
            case 1:
                mTourStatus.setTextColor(getColor(R.color.score_center_prematch_text));
                mTourStatus.setText(DateHelper.getFormattedMatchDate(item.getStartDate()));
                break;
            default:
                // Every live code shows the same generic live string.
                mTourStatus.setText(getContext().getString(R.string.fs_match_status_live));
                mTourStatus.setTextColor(getColor(R.color.score_center_live_text));
                break;
        }

        // The current round must be present, as its name is read directly.
        mTourRound.setText(item.getCurrentRound().getName());

        // the leading player is always shown in first position
        mPlayerPosition.setText(String.valueOf(1));
        // Lead, name and score all come from the single leading player object.
        mPlayerLead.setText(item.getLeadingPlayer().getLead());
        mPlayerName.setText(item.getLeadingPlayer().getShortName());
        mPlayerScore.setText(item.getLeadingPlayer().getScore());

        // Nationality is lowercased with Locale.ROOT before the flag lookup, with the grey
        // placeholder shown while loading and on error.
        Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), item.getLeadingPlayer().getNationality().toLowerCase(Locale.ROOT))).fit().centerInside()
                .error(R.drawable.placeholder_team_logo_grey).placeholder(R.drawable.placeholder_team_logo_grey)
                .into(mPlayerFlag);

    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mTourStatus = (TextView) findViewById(R.id.tour_status);
        mTourRound = (TextView) findViewById(R.id.tour_round);
        // The venue view is looked up under the race_venue id within the golf layout.
        mTourVenue = (TextView) findViewById(R.id.race_venue);

        mPlayerPosition = (TextView) findViewById(R.id.pos_value);
        mPlayerLead = (TextView) findViewById(R.id.lead_value);
        mPlayerName = (TextView) findViewById(R.id.name_value);
        mPlayerScore = (TextView) findViewById(R.id.time_value);
        mPlayerFlag = (ImageView) findViewById(R.id.player_flag);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_score_center_tour_golf;
    }
}

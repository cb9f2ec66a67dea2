/*
 * Renders one match-event row of a timeline, on the left side for team A events and on the right
 * side otherwise. setModel writes a time label, which is quarter and display time for AFL matches
 * and minutes:seconds for others. It then looks the player up in either squad by id and shows the
 * name with any own-goal suffix and the jumper number. An event icon from the strategy, tinted
 * with the sport colour, goes on the same side. The opposite side is made invisible. Match, squads
 * and strategy are fixed at construction.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;

import java.text.DecimalFormat;

public class ItemSportCoBreakdown extends RelativeLayout {

    private TextView mTime;
    private TextView mNameLeft;
    private TextView mNameRight;
    private ImageView mImageLeft;
    private ImageView mImageRight;

    private StatsSportCoMatch mMatch;
    private MatchSportCoSquads mSquads;
    private MatchCenterStrategySportCo mSportStrategy;

    private String mSuffixOwnGoal;

    private DecimalFormat mTwoDigitsFormatter = new DecimalFormat("00");

    public ItemSportCoBreakdown(Context context, StatsSportCoMatch statsMatch, MatchSportCoSquads squads,
                                MatchCenterStrategySportCo sportStrategy) {
        super(context);
        mMatch = statsMatch;
        mSquads = squads;
        mSportStrategy = sportStrategy;
        init(context);
    }

    public void setModel(MatchEvent event) {
        if (mMatch instanceof StatsSportCoMatchAFL) {
            // AFL label: period 2 with display time "12" gives "Q2 - 12'".
            StringBuilder builder = new StringBuilder("Q");
            builder.append(event.getPeriod());
            builder.append(" - ");
            builder.append(event.getDisplayTime());
            builder.append("'");
            mTime.setText(builder.toString());
        } else {
            final StringBuilder builder = new StringBuilder();
            // The time is taken as seconds: 754 gives 12 and 34, so "12:34", and 65 gives "1:05"
            // because the seconds are padded to two digits.
            final long time = event.getTime();
            builder.append(time / 60);
            builder.append(":");
            builder.append(mTwoDigitsFormatter.format(time % 60));
            mTime.setText(builder.toString());
        }

        // Any team id that differs from team A's, including one matching neither team, is drawn on
        // the right side; without squads the name text is left untouched and only the icon is
        // updated.
        int color = mMatch.getRound().getSport().getColor();

        // display event to the appropriate team
        if (isTeamAEvent(event)) {
            // Display name
            if (mSquads != null) {
                StatsPlayer player = getPlayer(event);
                if (player != null) {
                    StringBuilder playerNameBuilder = new StringBuilder();
                    playerNameBuilder.append(getSuffix(event));
                    playerNameBuilder.append(" ");
                    playerNameBuilder.append(player.getShortName());
                    playerNameBuilder.append(" - ");
                    playerNameBuilder.append(player.getJumperNumber());
                    // The left side reads suffix, short name, number; trim drops the leading space
                    // when there is no suffix, so " Smith - 7" becomes "Smith - 7".
                    mNameLeft.setText(playerNameBuilder.toString().trim());
                } else {
                    mNameLeft.setText("");
                }
                mNameLeft.setVisibility(View.VISIBLE);
            }

            // Display picto
            Drawable picto = mSportStrategy.getEventPicto(event.getCode());
            // SRC_IN keeps the icon's shape and replaces its opaque pixels with the sport colour;
            // the strategy must return a non-null drawable.
            picto.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mImageLeft.setImageDrawable(picto);
            mImageLeft.setVisibility(View.VISIBLE);

            // Hide right view
            mNameRight.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the unused side's space, so the time stays in the
            // same place on every row.
            mImageRight.setVisibility(View.INVISIBLE);
        } else {
            // Display name
            if (mSquads != null) {
                StatsPlayer player = getPlayer(event);
                if (player != null) {
                    StringBuilder playerNameBuilder = new StringBuilder();
                    playerNameBuilder.append(player.getJumperNumber());
                    playerNameBuilder.append(" - ");
                    playerNameBuilder.append(player.getShortName());
                    playerNameBuilder.append(" ");
                    playerNameBuilder.append(getSuffix(event));
                    // The right side mirrors the left side's order and is not trimmed, so a
                    // missing suffix leaves a trailing space, as in "7 - Smith ".
                    mNameRight.setText(playerNameBuilder.toString());
                } else {
                    mNameRight.setText("");
                }
                mNameRight.setVisibility(View.VISIBLE);
            }

            // Display picto
            Drawable picto = mSportStrategy.getEventPicto(event.getCode());
            picto.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mImageRight.setImageDrawable(picto);
            mImageRight.setVisibility(View.VISIBLE);

            // Hide left view
            mNameLeft.setVisibility(View.INVISIBLE);
            mImageLeft.setVisibility(View.INVISIBLE);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_match_center_football_expandable_header, this);
        // AbsListView layout params are used so a list parent can size the row to full width and
        // wrapped height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // Init subviews
        mTime = (TextView) findViewById(R.id.item_match_center_football_expandable_header_time);
        mNameLeft = (TextView) findViewById(R.id.item_match_center_football_expandable_header_name_left);
        mNameRight = (TextView) findViewById(R.id.item_match_center_football_expandable_header_name_right);
        mImageLeft = (ImageView) findViewById(R.id.item_match_center_football_expandable_header_picto_left);
        // The own-goal label is read once here and reused by getSuffix for every event.
        mImageRight = (ImageView) findViewById(R.id.item_match_center_football_expandable_header_picto_right);

        // Init resources
        mSuffixOwnGoal = getResources().getString(R.string.fs_match_center_breakdown_own_goal_suffix);
    }

    private boolean isTeamAEvent(MatchEvent event) {
        return (event.getTeamId() == mMatch.getTeamA().getId());
    }

    /**
     * Searches team A's id map first, then team B's; the result is null when squads are missing or
     * the id is in neither map, and an id in both maps resolves to team A.
     */
    private StatsPlayer getPlayer(MatchEvent event) {
        StatsPlayer player = null;
        if (mSquads != null) {
            player = mSquads.getSquadPlayerIdTeamA().get(event.getPlayerId());
            if (player == null) {
                player = mSquads.getSquadPlayerIdTeamB().get(event.getPlayerId());
            }
        }
        return player;
    }

    private String getSuffix(MatchEvent event) {
        String result = "";
        // Only the code "ogoal", in any letter case, gets a suffix such as "(label)"; every other
        // code gets an empty string.
        if (event.getCode().equalsIgnoreCase("ogoal")) {
            StringBuilder builder = new StringBuilder("(");
            builder.append(mSuffixOwnGoal);
            builder.append(")");
            result = builder.toString();
        }
        return result;
    }

}

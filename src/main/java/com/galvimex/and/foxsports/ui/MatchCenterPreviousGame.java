/*
 * Row that renders one past match: its date, and for each team a flag image, full name and score,
 * with the winner's score set in a bold font. Everything happens once in the constructor from the
 * given match and sport code, and nothing rebinds it to another match. Only StatsSportCoMatch data
 * is filled in. Each part is set only when its source value is present, so missing pieces keep
 * whatever the inflated layout shows.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterPreviousGame extends FrameLayout {

    public MatchCenterPreviousGame(Context context, StatsMatch match, String sportCode) {
        super(context);
        init(context, match, sportCode);
    }

    private void init(Context context, StatsMatch match, String sportCode) {
        inflate(context, R.layout.item_match_center_previous_game, this);

        // Other StatsMatch types leave the inflated layout untouched.
        if (match instanceof StatsSportCoMatch) {
            StatsSportCoMatch scMatch = (StatsSportCoMatch) match;

            long time = scMatch.getMatchDateTime();
            // A value of -1 marks a missing time, and the date field is then left as inflated.
            // Otherwise it shows day, month and two-digit year separated by dots, formatted in the
            // device's default time zone.
            if (time != -1L) {
                TextView tvDate = (TextView) findViewById(R.id.match_date);
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy", Locale.ENGLISH);
                String date = sdf.format(new Date(time));
                tvDate.setText(date);
            }

            TextView tvTeamAScore = (TextView) findViewById(R.id.match_team_a_score);
            TextView tvTeamBScore = (TextView) findViewById(R.id.match_team_b_score);

            StatsSportCoTeam teamA = scMatch.getTeamA();
            if (teamA != null) {
                ImageView ivTeamALogo = (ImageView) findViewById(R.id.match_team_a_logo);
                // The flag URL is built from the sport code and team id; Picasso then loads it
                // asynchronously, scaled to fit inside the ImageView.
                String url = ImageHelper.getTeamFlagImageUrl(getContext(), sportCode, teamA.getId());
                Picasso.with(getContext()).load(url).fit().centerInside().into(ivTeamALogo);

                TextView tvTeanAName = (TextView) findViewById(R.id.match_team_a_name);
                tvTeanAName.setText(teamA.getFullName());

                tvTeamAScore.setText(scMatch.getTextualScoreTeamA());
            }

            StatsSportCoTeam teamB = scMatch.getTeamB();
            if (teamB != null) {
                ImageView ivTeamBLogo = (ImageView) findViewById(R.id.match_team_b_logo);
                String url = ImageHelper.getTeamFlagImageUrl(getContext(), sportCode, teamB.getId());
                Picasso.with(getContext()).load(url).fit().centerInside().into(ivTeamBLogo);

                TextView tvTeanBName = (TextView) findViewById(R.id.match_team_b_name);
                tvTeanBName.setText(teamB.getFullName());

                tvTeamBScore.setText(scMatch.getTextualScoreTeamB());
            }

            // Bold applies only when both teams exist and the numeric scores differ; a tie leaves
            // both scores in the layout's font.
            if (teamA != null && teamB != null) {
                Typeface typefaceBold = TypefaceUtils.load(context.getAssets(), "fonts/Gotham-Bold.otf");
                if (scMatch.getScoreTeamA() > scMatch.getScoreTeamB()) {
                    // The weight comes from the bold font file itself, so the style argument is
                    // NORMAL.
                    tvTeamAScore.setTypeface(typefaceBold, Typeface.NORMAL);
                } else if (scMatch.getScoreTeamB() > scMatch.getScoreTeamA()) {
                    tvTeamBScore.setTypeface(typefaceBold, Typeface.NORMAL);
                }
            }
        }
    }

}

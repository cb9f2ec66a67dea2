/*
 * Shows one leaderboard row: a golfer's rank, short name, par, the score for the round they are
 * currently playing, and their nationality flag. Each constructor inflates the row layout and
 * caches its child views in init, except in the layout editor. setModel then fills those views and
 * can be called again to rebind the row. setModel depends on the cached views, so it needs init to
 * have run.
 */
package com.galvimex.and.foxsports.matchcenter.golf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.StatsGolfPlayer;
import com.squareup.picasso.Picasso;

public class MatchCenterGolfPlayerView extends FrameLayout {

    private TextView mPlayerPosition;
    private TextView mPlayerName;
    private TextView mPlayerPar;
    private TextView mPlayerScore;
    private ImageView mPlayerFlag;

    public MatchCenterGolfPlayerView(Context context) {
        super(context);
        // isInEditMode is true in the layout editor's preview, where inflation and lookups are
        // skipped.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterGolfPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterGolfPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public void setModel(StatsGolfPlayer player) {
        mPlayerPosition.setText(String.valueOf(player.getRank()));
        mPlayerName.setText(player.getPlayerInfos().getShortName());
        mPlayerPar.setText(String.valueOf(player.getPar()));
        // Rounds 1 to 4 pick the matching round score. Any other value, including 0 or 5, falls
        // through to the playoff score. For example, currentRound 3 shows getRound3Score().
        switch (player.getCurrentRound()) {
            case 1:
                mPlayerScore.setText(String.valueOf(player.getRound1Score()));
                break;
            case 2:
                mPlayerScore.setText(String.valueOf(player.getRound2Score()));
                break;
            case 3:
                mPlayerScore.setText(String.valueOf(player.getRound3Score()));
                break;
            case 4:
                mPlayerScore.setText(String.valueOf(player.getRound4Score()));
                break;
            default:
                mPlayerScore.setText(String.valueOf(player.getPlayoffScore()));
                break;
        }

        // Lowercasing with Locale.ROOT makes the flag lookup independent of the device language.
        // fit and centerInside scale the image to the ImageView's bounds without cropping, and the
        // grey flag shows while it loads.
        Picasso.with(getContext()).load(ImageHelper.getCountryFlag(getContext(), player.getPlayerInfos().getNationality().toLowerCase(Locale.ROOT)))
                .fit().centerInside().placeholder(R.drawable.ic_flag_grey).into(mPlayerFlag);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_match_center_golf_player, this);

        mPlayerPosition = (TextView) findViewById(R.id.player_position);
        mPlayerName = (TextView) findViewById(R.id.player_name);
        mPlayerPar = (TextView) findViewById(R.id.player_par);
        mPlayerScore = (TextView) findViewById(R.id.player_score);
        mPlayerFlag = (ImageView) findViewById(R.id.player_flag);
    }
}

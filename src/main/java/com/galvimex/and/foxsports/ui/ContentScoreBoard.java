/*
 * Shows a compact slice of a competition ladder in a table and opens the full ladder screen when
 * tapped. setModel picks a window of teams: five rows centred on the first favourite team and
 * clamped at either end, or the top eight when there is no favourite. It then grows or shrinks the
 * table's rows to match and fills each row with position, name, played, points, highlight and
 * logo. Child 0 of the table is skipped, so data rows start at index 1. Taps do nothing until
 * setCurrentScreen has resolved a sport and a competition.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.ladderstats.LadderActivity;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.stats.ContentWrapper;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContentScoreBoard extends LinearLayout implements CompoundView<ContentWrapper<StatsLadder>> {
    private ContentWrapper<StatsLadder> mModel;
    /**
     * Table whose first child is not a team row; its rows are reused across setModel calls.
     */
    private TableLayout tableLayout;
    /**
     * Set only by setCurrentScreen; both click handlers need this and competition to be non-null.
     */
    private Sport sport;
    private Competition competition;

    public ContentScoreBoard(Context context) {
        super(context);
        init();
    }

    public ContentScoreBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentScoreBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.content_score_board, this);
        tableLayout = (TableLayout) findViewById(R.id.table);
        // Column 2 may shrink when a row is wider than the table.
        tableLayout.setColumnShrinkable(2, true);
        tableLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sport != null && competition != null) {
                    LadderActivity.start(getContext(), sport, competition);
                }
            }
        });
        // The footer area opens the same ladder screen as a tap on the table.
        findViewById(R.id.bottom_text_parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sport != null && competition != null) {
                    LadderActivity.start(getContext(), sport, competition);
                }
            }
        });
    }

    @Override
    public void setModel(ContentWrapper<StatsLadder> model) {
        mModel = model;
        // A null model is stored but leaves the table as it was.
        if (model == null) {
            return;
        }
        int last = 0;
        int first = 0;
        boolean hasFav = false;
        ArrayList<StatsSportCoTeam> teams = model.getModel().getTeams();
        for (StatsSportCoTeam statsSportCoTeam : teams) {
            if (statsSportCoTeam.isFavoriteTeam()) {
                int index = teams.indexOf(statsSportCoTeam);
                hasFav = true;

                // Window rules, shown with 10 teams: a favourite at index 1 gives rows 0-4, index
                // 5 gives rows 3-7, and index 8 (past size minus 3) gives rows 5-9.
                if (index < 2) {
                    first = 0;
                    last = 4;
                } else {
                    if (index > teams.size() - 3) {
                        first = teams.size() - 5;
                        last = teams.size() - 1;
                    } else {
                        first = index - 2;
                        last = index + 2;
                    }
                }
                // Only the first favourite team found sets the window.
                break;
            }
        }
        if (!hasFav) {
            first = 0;
            last = 7;
        }
        if (!hasFav) {
            // Without a favourite, eight data rows are needed; if fewer are present, three more
            // are inflated.
            if (tableLayout.getChildCount() - 1 < 8) {
                for (int i = 0; i < 3; i++) {
                    inflate(getContext(), R.layout.content_score_board_item, tableLayout);
                }
            }
        } else if (tableLayout.getChildCount() - 1 == 8) {
            for (int i = tableLayout.getChildCount() - 1; i >= 6; i--) {
                View child = tableLayout.getChildAt(i);
                ((ViewGroup) child.getParent()).removeView(child);
            }
        }
        // first can be negative when there are fewer than five teams. For example, with 3 teams
        // and the favourite at index 2, first is -2, so it is clamped to 0.
        int pos = first < 0 ? 0 : first;
        // last is clamped to the final index; for example, 6 teams without a favourite gives rows
        // 0-5 instead of 0-7.
        if (mModel.getModel().getTeams().size() - 1 < last) {
            last = mModel.getModel().getTeams().size() - 1;
        }

        // Filling stops when either the team window or the available table rows run out.
        for (int rowId = 1; pos <= last && rowId < tableLayout.getChildCount(); rowId++) {
            final StatsSportCoTeam team = mModel.getModel().getTeams().get(pos);
            View childAt = tableLayout.getChildAt(rowId);
            ((TextView) childAt.findViewById(R.id.position)).setText(String.valueOf(pos + 1));
            ((TextView) childAt.findViewById(R.id.team_name)).setText(team.getFullName());
            ((TextView) childAt.findViewById(R.id.team_p))
                    .setText(String.valueOf(team.getStatsDetail().getIntStat("played")));
            ((TextView) childAt.findViewById(R.id.team_pts))
                    .setText(String.valueOf(team.getStatsDetail().getIntStat("points")));

            // The background is set on every row, so a reused row does not keep an old highlight.
            if (team.isFavoriteTeam()) {
                childAt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cloud));
            } else {
                childAt.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            }

            final ImageView logo = ((ImageView) childAt.findViewById(R.id.team_icon));
            if (team.hasLogo()) {
                // The logo load waits for the next pre-draw so that fit() has the image view's
                // measured size; the listener removes itself first.
                logo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        logo.getViewTreeObserver().removeOnPreDrawListener(this);
                        Picasso.with(getContext())
                                .load(team.getLogoUrl())
                                .fit()
                                .centerInside()
                                .placeholder(R.drawable.placeholder_team_logo)
                                .into(logo);
                        return true;
                    }
                });
            } else {
                // Cancelling any pending load stops an earlier team's logo from landing in this
                // reused row.
                Picasso.with(getContext()).cancelRequest(logo);
                logo.setImageDrawable(null);
            }
            pos++;
        }
    }

    @Override
    public ContentWrapper<StatsLadder> getModel() {
        return mModel;
    }

    public void setCurrentScreen(@NonNull EditorialScreen currentScreen) {
        // Other screen types leave sport and competition as they were.
        if (!"competition".equals(currentScreen.getType()) && !"team".equals(currentScreen.getType())) {
            return;
        }

        competition = SportsManager.getCompetition(getContext(), currentScreen.getConfigId());
        // The sport is found through the competition's sport id, so the competition lookup comes
        // first.
        sport = SportsManager.getSport(getContext(), competition.getSportId());
    }
}

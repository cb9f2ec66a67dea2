/*
 * One row of the dynamic ladder. It shows a position, a team code, a logo, a favourite marker and
 * a variable list of stat values. setTeamData binds the team and uses the position the caller
 * passes in. setStatValues reuses, trims or adds value views after the container's layout
 * children, the same way the matching dynamic header handles its labels, so both rows stay
 * aligned. setSport colours only the favourite marker.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class LadderItemDynamic extends FrameLayout {

    private static final String FONT = "fonts/Gotham-Book.otf";
    private TextView mPosition;
    private TextView mTeamName;
    private ImageView mLogo;
    private View mFavoriteIndicator;
    private Typeface mTypeface;
    private LinearLayout mStatsContainer;
    private StatsSportCoTeam mModel;
    /**
     * The number of children already in the container from the layout. Stat values are placed
     * after them.
     */
    private int mInitChildrenNumber;

    public LadderItemDynamic(Context context) {
        super(context);
        init(context);
    }

    public void setTeamData(StatsSportCoTeam model, int position) {
        // The caller chooses the position, for example a conference or overall rank. It is not
        // read from the team's stats.
        mPosition.setText(String.valueOf(position));
        mTeamName.setText(model.getCode());

        mModel = model;

        // When there is no logo, the pending request is cancelled and the image cleared. This
        // stops a recycled row from receiving another team's logo later.
        if (mModel.hasLogo()) {
            Picasso.with(getContext()).load(mModel.getLogoUrl()).fit().centerInside().placeholder(
                    R.drawable.placeholder_team_logo).into(mLogo);
        } else {
            Picasso.with(getContext()).cancelRequest(mLogo);
            mLogo.setImageDrawable(null);
        }
        if (mModel.isFavoriteTeam()) {
            mFavoriteIndicator.setVisibility(View.VISIBLE);
        } else {
            mFavoriteIndicator.setVisibility(View.GONE);
        }
    }

    public void setSport(@NonNull Sport sport) {
        // Only the favourite marker uses the sport colour. Stat text keeps its default colour.
        mFavoriteIndicator.setBackgroundColor(sport.getColor());
    }

    public void setStatValues(ArrayList<String> values) {
        // For example, with 1 layout child and 6 old values, a list of 4 gives diff = 7 - 4 - 1 =
        // 2, so the last two value views are removed.
        final int diff = mStatsContainer.getChildCount() - values.size() - mInitChildrenNumber;
        // Drop the surplus stat views left over from a longer previous list
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                mStatsContainer.removeViewAt(mStatsContainer.getChildCount() - 1);
            }
        }
        // Values fill the container in order, so an index equal to the child count means the view
        // is appended.
        for (int i = 0; i < values.size(); i++) {
            final String value = values.get(i);
            addStat(mInitChildrenNumber + i, value);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_ladder_stats_dynamic, this);
        mTypeface = TypefaceUtils.load(context.getAssets(), FONT);
        // The fixed row height from resources is wrapped in LinearLayout params for a LinearLayout
        // parent.
        final int height = getResources().getDimensionPixelSize(R.dimen.ladder_values_column_height);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

        mStatsContainer = (LinearLayout) findViewById(R.id.item_ladder_dynamic_stats_container);
        mInitChildrenNumber = mStatsContainer.getChildCount();
        mPosition = (TextView) findViewById(R.id.item_ladder_dynamic_team_position);
        mTeamName = (TextView) findViewById(R.id.item_ladder_dynamic_team_name);
        mLogo = (ImageView) findViewById(R.id.item_ladder_dynamic_team_logo);
        mFavoriteIndicator = findViewById(R.id.item_ladder_dynamic_team_favorite);


        setBackgroundResource(R.color.stats_ladder_background);
    }

    private void addStat(int position, String stat) {
        // Creates a value view when the index is past the end, and otherwise only changes the text
        // of the existing view.
        if (position >= mStatsContainer.getChildCount()) {
            final TextView textView = new TextView(getContext());
            textView.setTypeface(mTypeface);
            textView.setText(stat);
            textView.setTextSize(11);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Zero width with weight 1 splits the row evenly among the values, which matches the
            // header's label widths.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1.f;
            lp.gravity = Gravity.CENTER;
            mStatsContainer.addView(textView, lp);
        } else {
            final TextView textView = (TextView) mStatsContainer.getChildAt(position);
            textView.setText(stat);
        }
    }
}

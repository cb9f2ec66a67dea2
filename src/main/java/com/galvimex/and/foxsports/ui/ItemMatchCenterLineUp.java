/*
 * Renders one player row of a match line-up: shirt number, photo, name, team flag, and a
 * horizontal strip of stat columns. setModel fills the fixed views and loads both images with
 * Picasso. It then passes the player's stats Bundle and the ordered key list to displayStats. That
 * method rebuilds the column TextViews only when the column count changes and otherwise rewrites
 * their text in place, so the row can be recycled cheaply.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.squareup.picasso.Picasso;

import java.util.List;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ItemMatchCenterLineUp extends LinearLayout {

    private static final String FONT = "fonts/Gotham-Book.otf";

    private TextView mPlayerNumber;
    private ImageView mPlayerPicture;
    private TextView mPlayerName;
    private LinearLayout mStatsLayout;
    private ImageView mPlayerFlag;
    /**
     * Colour read once in init and applied to each stat column created later.
     */
    private int mStatTextColor;

    public ItemMatchCenterLineUp(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_match_center_line_up, this);
        setOrientation(VERTICAL);
        // AbsListView params, so this row is meant to sit directly in a list-based parent.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mPlayerNumber = (TextView) findViewById(R.id.item_match_center_line_up_number);
        mPlayerPicture = (ImageView) findViewById(R.id.item_match_center_line_up_picture);
        mPlayerName = (TextView) findViewById(R.id.item_match_center_line_up_name);
        mStatsLayout = (LinearLayout) findViewById(R.id.item_match_center_line_up_content);
        mPlayerFlag = (ImageView) findViewById(R.id.item_match_center_line_up_flag);
        mStatTextColor = getResources().getColor(R.color.match_center_lineup_stat_text);
    }

    /**
     * statKeys gives the stat keys in column order, one column per key.
     */
    public void setModel(MatchSportCoPlayerStats model, String sportKey, String sportCode, List<String> statKeys) {
        mPlayerNumber.setText(String.valueOf(model.getJumpNumber()));

        String playerImageUrl = ImageHelper.getPlayerImageUrl(getContext(), sportKey, model.getId());

        // A placeholder shows while the photo loads; the flag below has none, so its view stays
        // empty until loaded.
        Picasso.with(getContext())
                .load(playerImageUrl)
                .placeholder(R.drawable.placeholder_player_white_bg)
                .fit()
                .centerCrop()
                .into(mPlayerPicture);

        mPlayerName.setText(model.getFullName());

        String teamFlagImageUrl = ImageHelper.getTeamFlagImageUrl(getContext(), sportCode, model.getTeamId());
        Picasso.with(getContext())
                .load(teamFlagImageUrl)
                .fit()
                .centerInside()
                .into(mPlayerFlag);

        displayStats(model.getStats(), statKeys);
    }

    private void displayStats(Bundle stats, List<String> names) {
        Context context = getContext();
        // Reuse depends on the strip holding only the TextViews made in the else branch. Only the
        // count is compared, so a new key list of the same length just rewrites the texts in the
        // new order.
        if (mStatsLayout.getChildCount() == names.size()) {
            // Update the existing views
            for (int i = 0; i < mStatsLayout.getChildCount(); i++) {
                // -1000 marks a key that is absent or not stored as a float, and it shows as "-".
                // Other values are cut to int, so 12.7 shows "12".
                float fValue = stats.getFloat(names.get(i), -1000);
                String sValue = (fValue == -1000 ? "-" : String.valueOf((int) fValue));
                TextView theText = (TextView) mStatsLayout.getChildAt(i);
                theText.setText(sValue);
            }
        } else {
            // New one
            mStatsLayout.removeAllViews();
            for (String stat : names) {
                float fValue = stats.getFloat(stat, -1000);
                String sValue = (fValue == -1000 ? "-" : String.valueOf((int) fValue));
                TextView theText = new TextView(context);
                theText.setTextSize(14.0f);
                theText.setTextColor(mStatTextColor);
                theText.setText(sValue);
                theText.setGravity(Gravity.CENTER_HORIZONTAL);
                theText.setTypeface(TypefaceUtils.load(context.getAssets(), FONT));
                // Zero width with weight 1 gives every stat column an equal share of the strip.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                mStatsLayout.addView(theText, params);
            }
        }
    }
}

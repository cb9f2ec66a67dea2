/*
 * Renders a leaderboard card with a title, an optional sponsor logo that opens a link, and one
 * numbered row per player showing name, team and stat value. setModel clears and rebuilds every
 * row on each call. It then calls initImage, which loads the logo once the logo view has a width
 * and otherwise defers to a one-shot pre-draw listener. addEndingWhiteLine appends a blank white
 * row and has to be called after setModel, which would otherwise remove that row.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.BBLLeaderboard;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.squareup.picasso.Picasso;

/***
 * A view that display a BBL player list
 */
public class BBLLeaderBoardView extends LinearLayout implements CompoundView<BBLLeaderboard> {

    private BBLLeaderboard mModel;
    private TextView mTitle;
    private ImageView mSponsorshipLogo;
    private LinearLayout mItemsContainer;

    public BBLLeaderBoardView(Context context) {
        super(context);
        init();
    }

    public BBLLeaderBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBLLeaderBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_content_bbl_leaderboard, this);
        mTitle = (TextView) findViewById(android.R.id.title);
        mSponsorshipLogo = (ImageView) findViewById(R.id.section_sponsorship_icon);
        mItemsContainer = (LinearLayout) findViewById(R.id.items_container);
    }

    @Override
    public void setModel(BBLLeaderboard model) {
        mModel = model;
        // A null model is stored, but the rows, title and logo from the previous model stay on
        // screen.
        if (mModel == null) {
            return;
        }

        // Clearing first keeps a second setModel call from appending new rows under the old ones.
        mItemsContainer.removeAllViews();
        mTitle.setText(model.getTitle());
        initImage();

        // Positions count from 1, so odd rows (1, 3, ...) are white and even rows are transparent.
        int pos = 1;
        for (StatsPlayer player : model.getStatsPlayers().getStatsPlayers()) {
            final View item = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_content_bbl_leaderboard_player, mItemsContainer, false);
            item.setBackgroundColor((pos % 2 == 0) ?
                ContextCompat.getColor(getContext(), android.R.color.transparent) :
                ContextCompat.getColor(getContext(), R.color.white));

            ((TextView) item.findViewById(R.id.position)).setText(String.valueOf(pos++));
            ((TextView) item.findViewById(R.id.name)).setText(player.getShortName());
            // The team colour is looked up by resource name, so a team named "Abc" resolves
            // "color_bbl_abc". getIdentifier returns 0 when no such colour exists, and the team
            // text then falls back to black.
            final String badgeColor = "color_bbl_" + player.getTeamName().toLowerCase();
            final @ColorRes int color =
                    getResources().getIdentifier(badgeColor, "color", getContext().getPackageName());
            final TextView teamName = (TextView) item.findViewById(R.id.team);
            teamName.setText(player.getTeamName());
            teamName.setTextColor(ContextCompat.getColor(
                    getContext(), (color == 0) ? R.color.black : color));

            ((TextView) item.findViewById(R.id.points)).setText(String.valueOf(player.getStatValue()));

            mItemsContainer.addView(item);
        }
    }

    /**
     * Reuses the player row layout with no text filled in, giving a white filler row after the
     * last player.
     */
    public void addEndingWhiteLine() {

        final View whiteItem = LayoutInflater.from(getContext())
                .inflate(R.layout.item_content_bbl_leaderboard_player, mItemsContainer, false);
        whiteItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        mItemsContainer.addView(whiteItem);
    }

    @Override
    public BBLLeaderboard getModel() {
        return mModel;
    }

    private void initImage() {
        // With no sponsorship or an empty icon URL, the logo is cleared and has no click
        // listener.
        if ((mModel.getSponsorship() == null)
            || TextUtils.isEmpty(mModel.getSponsorship().getIconUrl())) {
            Picasso.with(getContext()).cancelRequest(mSponsorshipLogo);
            mSponsorshipLogo.setImageDrawable(null);
            mSponsorshipLogo.setOnClickListener(null);
            return;
        }

        // fit() scales the image to the view's size, so the load waits until the logo has been
        // measured with a non-zero width.
        if (mSponsorshipLogo.getWidth() > 0) {
            Picasso.with(getContext()).load(mModel.getSponsorship().getIconUrl()).fit().centerInside().into(
                    mSponsorshipLogo);

            // The click URL is read from mModel at click time, so it follows whichever model is
            // current at that moment.
            mSponsorshipLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mModel.getSponsorship().getClickUrl()));
                    getContext().startActivity(intent);
                }
            });
        } else {
            // The logo is not laid out yet, so this retries on the next pre-draw pass. The
            // listener removes itself first so it runs only once, and it returns true so the frame
            // still draws.
            mSponsorshipLogo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mSponsorshipLogo.getViewTreeObserver().removeOnPreDrawListener(this);
                    initImage();
                    return true;
                }
            });
        }
    }
}

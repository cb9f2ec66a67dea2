/*
 * Draws a team line-up on a pitch, with both teams' player circles as child views over a pitch
 * drawable. The constructor loads the pitch drawable from the subclass and prepares the text
 * paint, then stores the match and builds player views for both squads, capped by the subclass's
 * on-pitch count. onMeasure fits the pitch to the view height minus vertical margins while keeping
 * the drawable's aspect ratio, centres it horizontally, and sizes every child as the same square.
 * onDraw paints the pitch and then the subclass's team information. Players shrink while pressed,
 * and click listeners go to the player views instead of this layout.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public abstract class MatchCenterPitchFormationAbstract extends RelativeLayout implements View.OnTouchListener {

    private static final String FONT = "fonts/Gotham-Book.otf";
    protected Drawable mBgDrawable;

    protected int mHorizontalMargin;
    protected int mVerticalMargin;
    protected int mItemSize;

    protected StatsSportCoMatch mMatch;
    protected MatchSportCoSquads mSquads;

    protected int mFieldWidth;
    protected int mFieldHeight;

    private int mSportColor;
    private int mTeamBColor;

    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Rect mRect = new Rect();

    /**
     * init runs before setMatch and setSquads, and the abstract hooks are called from this
     * constructor, so subclass overrides run before the subclass's own field initialisers and must
     * not rely on them.
     */
    public MatchCenterPitchFormationAbstract(Context context, StatsSportCoMatch match, MatchSportCoSquads squads) {
        super(context);
        init(context);

        setMatch(match);
        setSquads(squads);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        mVerticalMargin = (int) getResources().getDimension(R.dimen.match_center_pitch_margin);

        // Compute dimensions
        final float fieldRatio = (float) mBgDrawable.getIntrinsicHeight() / (float) mBgDrawable.getIntrinsicWidth();

        // Try to apply the vertical margin
        mFieldHeight = height - mVerticalMargin * 2;
        // Width follows from height and the drawable's height/width ratio: a 600x900 drawable
        // gives 1.5, so in a 1080x1500 view with a 30px margin the field is 1440 high, 960 wide,
        // with a horizontal margin of 60.
        mFieldWidth = (int) ((float) mFieldHeight / fieldRatio);

        // center
        mHorizontalMargin = (width - mFieldWidth) / 2;

        // Compute item size
        mItemSize = (int) getResources().getDimension(R.dimen.match_center_pitch_player_size);
        // The item is the player circle plus a quarter padding on each side, giving a larger touch
        // area than the circle: for example 32 + 2*4 = 40.
        int touchPadding = (int) getResources().getDimension(R.dimen.quarter_default_padding);
        mItemSize += 2 * touchPadding;

        // Measure subviews
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Every child is forced to an exact square of mItemSize, and the player view centres
            // its circle inside that square.
            view.measure(MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Returns false, so the player view still handles the touch itself and its click listener
     * fires; the scaling is only visual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Is the touch event for a player item ?
        if (v instanceof MatchCenterPitchFormationPlayerView) {
            // Scale
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Press shrinks the player to 90% over ANIMATION_DURATION milliseconds; both UP
                // and CANCEL restore full size, so a touch cancelled by the parent does not leave
                // it shrunk.
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(ANIMATION_DURATION).start();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION).start();
            }
        }
        return false;
    }

    /**
     * Consumes every touch that reaches the layout itself, so touches outside the players do not
     * pass to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background
        drawBackground(canvas);

        // Team names & scores
        drawTeamsInformation(canvas);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so the layout gets no listener itself; only player views already
        // added receive it, and they are all created in the constructor.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof MatchCenterPitchFormationPlayerView) {
                view.setOnClickListener(l);
            }
        }
    }

    /**
     * setWillNotDraw(false) at the end matters because a ViewGroup skips onDraw by default, and
     * without it neither the pitch nor the team information would be painted.
     */
    private void init(Context context) {
        Resources resources = context.getResources();

        // Background
        mBgDrawable = getBackgroundDrawable(resources);
        // The solid colour fills the area around the pitch drawable, including the margins
        // computed in onMeasure.
        setBackgroundColor(resources.getColor(R.color.match_center_field_color));

        // Colors
        mTeamBColor = resources.getColor(R.color.match_center_team2);

        // Initialize paint for text
        Typeface mediumTypeface = TypefaceUtils.load(context.getAssets(), FONT);
        float textSize = resources.getDimension(R.dimen.text_size_small);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(mediumTypeface);
        mTextPaint.setTextSize(textSize);

        // Enable onDraw
        setWillNotDraw(false);
    }

    private void setMatch(StatsSportCoMatch match) {
        mMatch = match;
        // The sport colour is used for team A's circles, while team B always uses the fixed team2
        // colour resource.
        mSportColor = match.getRound().getSport().getColor();
    }

    private void setSquads(MatchSportCoSquads squads) {
        // Initialize squads
        mSquads = squads;
        // Any earlier children are removed before the formation hook runs and the player views are
        // rebuilt.
        removeAllViews();

        // Init field formation
        initFieldFormation();

        Context context = getContext();

        // Add team A player views
        if (mSquads != null) {
            // Each team gets at most this many views, or fewer if its list is shorter: 11 slots
            // with 9 players gives 9 views. Team A views are added before team B's, so they come
            // first in child order.
            int playerNumberOnPitch = getPlayerNumberOnPitch();
            for (int i = 0; i < playerNumberOnPitch; i++) {
                // Add view
                if (i < mSquads.getPlayersTeamA().size()) {
                    StatsPlayer player = mSquads.getPlayersTeamA().get(i);
                    MatchCenterPitchFormationPlayerView view = new MatchCenterPitchFormationPlayerView(context, player, mSportColor, true);
                    view.setOnTouchListener(this);
                    addView(view);
                }
            }

            // Add team B player views
            for (int i = 0; i < playerNumberOnPitch; i++) {
                // Add view
                if (i < mSquads.getPlayersTeamB().size()) {
                    StatsPlayer player = mSquads.getPlayersTeamB().get(i);
                    // The last constructor argument marks the side: true for team A's views, false
                    // for team B's.
                    MatchCenterPitchFormationPlayerView view = new MatchCenterPitchFormationPlayerView(context, player, mTeamBColor, false);
                    view.setOnTouchListener(this);
                    addView(view);
                }
            }
        }

        // Request layout after add
        requestLayout();
    }

    private void drawBackground(Canvas canvas) {
        // Apply bounds
        mRect.set(mHorizontalMargin, mVerticalMargin, mHorizontalMargin + mFieldWidth, mVerticalMargin + mFieldHeight);
        // The bounds are set on each draw from the latest measurement, so the pitch follows size
        // changes.
        mBgDrawable.setBounds(mRect);

        mBgDrawable.draw(canvas);
    }

    protected abstract void drawTeamsInformation(Canvas canvas);

    protected abstract int getPlayerNumberOnPitch();

    protected abstract void initFieldFormation();

    protected abstract Drawable getBackgroundDrawable(Resources resources);

    /**
     * Milliseconds for both the press and release animations.
     */
    private static final int ANIMATION_DURATION = 100;

}

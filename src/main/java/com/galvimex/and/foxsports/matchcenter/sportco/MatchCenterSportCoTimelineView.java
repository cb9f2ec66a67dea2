/*
 * Draws a vertical match timeline from the bottom up: a translucent worm whose x at each event is
 * (100 − team A occupation) percent of the width, a blue centre line, and for each event a small
 * circle with a picto under a grey circle showing the time. Detail pictos and player names go left
 * of the line for team A and right of it for team B. Height comes from the event count plus the
 * last event's time offset, and is cached until setTimeline. Each onDraw rebuilds two maps between
 * events and y positions, which scroll lookup and hit testing then read. setStrategy and setMatch
 * must be called before drawing.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSubstitution;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * This view is built for match center timeline display.
 */
public class MatchCenterSportCoTimelineView extends View {

    /**
     * Asset paths loaded through TypefaceUtils in init: the book face is for the time text, the
     * medium face for player names.
     */
    protected static final String FONT_MEDIUM = "fonts/Gotham-Medium.otf";
    protected static final String FONT_BOOK = "fonts/Gotham-Book.otf";
    protected final Paint mPaintGreyBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Rect mRect = new Rect();
    protected final Paint mPaintWorm = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintWormBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintBlueBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintWhiteText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintBlackText = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Supplies the team ids that choose a side and the sport colour for the worm; isTeamAEvent
     * dereferences it, so it must be set before events are drawn.
     */
    private StatsSportCoMatch mMatch;
    /**
     * Display height in pixels, read once in init; drawWorm starts a new path whenever the current
     * one spans more than this.
     */
    protected float mScreenHeight;
    protected MatchCenterStrategySportCo mStrategy;
    /**
     * Maps an event to the top edge of its grey circle (centre minus big radius), filled during
     * onDraw; hit testing and getScrollPositionFromEvent read it.
     */
    private HashMap<MatchEvent, Integer> mEventScrollMap;
    /**
     * Maps the y of a grey circle centre to its event, filled during onDraw;
     * getEventFromScrollPosition scans its keys.
     */
    private HashMap<Integer, MatchEvent> mScrollEventMap;
    private MatchSportCoSquads mSquads;
    protected float mBigCircleRadius;
    protected float mLittleCircleRadius;
    /**
     * Reused across draws: each draw resets every path and appends new ones when needed, and the
     * lists never shrink, so leftover entries stay empty.
     */
    protected ArrayList<Path> mPathsInside = new ArrayList<>();
    protected ArrayList<Path> mPathsBorder = new ArrayList<>();
    protected MatchSportCoTimeline mTimeline;
    /**
     * Cached height; 0 means it has not been computed yet.
     */
    protected int mTimelineHeight;
    private float mLineWidth;
    private String mSuffixOwnGoal;

    public MatchCenterSportCoTimelineView(Context context) {
        super(context);
        init(context);
    }

    public MatchCenterSportCoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchCenterSportCoTimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Hit-tests a tap against the square bounds of each grey circle: x within one big radius of
     * the centre line, y within the 2R span below the stored top edge. Returns the first match in
     * timeline order, or null when there is no timeline or no hit. Events not registered by the
     * last draw have no position and are skipped.
     */
    public MatchEvent isClickOnMatchEvent(float x, float y) {
        if (mTimeline != null) {
            ArrayList<MatchEvent> events = mTimeline.getEvents();
            int viewCenter = getWidth() / 2;
            for (int i = 0; i < events.size(); i++) {
                MatchEvent event = events.get(i);
                Integer position = mEventScrollMap.get(event);
                if (position != null && x > viewCenter - mBigCircleRadius && x < viewCenter + mBigCircleRadius
                        && y > position && y < (position + mBigCircleRadius * 2)) {
                    return event;
                }
            }
        }
        return null;
    }

    public void setStrategy(MatchCenterStrategySportCo strategy) {
        mStrategy = strategy;
    }

    /**
     * Also tints both worm paints with the sport colour, so the worm colour depends on this call;
     * a null match leaves the paints as they were.
     */
    public void setMatch(StatsSportCoMatch match) {
        mMatch = match;
        if (mMatch != null) {
            initSportColor(match.getRound().getSport().getColor());
        }
    }

    /**
     * Clearing the cached height makes computeViewHeight recalculate on the measure pass that
     * requestLayout schedules.
     */
    public void setTimeline(MatchSportCoTimeline timeline) {
        mTimeline = timeline;
        mTimelineHeight = 0;
        requestLayout();
    }

    public void setSquads(MatchSportCoSquads squads) {
        mSquads = squads;
        if (mTimeline != null) {
            requestLayout();
        }
    }

    /**
     * Walks down from scrollY + R to R and returns the event at the first grey circle centre
     * found, i.e. the largest key not above scrollY + R. For example, R = 20 and scrollY = 100
     * checks 120, 119, … 20. With no match it falls back to the key R, which is the topmost
     * event's centre when the view is exactly computeViewHeight tall. A negative scrollY skips the
     * loop.
     */
    public MatchEvent getEventFromScrollPosition(int scrollY) {
        int offset = scrollY + (int) mBigCircleRadius;
        while (offset >= (int) mBigCircleRadius) {
            MatchEvent event = mScrollEventMap.get(offset);
            if (event != null) {
                return event;
            }
            offset--;
        }
        return mScrollEventMap.get((int) mBigCircleRadius);
    }

    /**
     * An event not registered during the last draw maps to 0, the top of the view.
     */
    public int getScrollPositionFromEvent(MatchEvent event) {
        Integer scrollPosition = mEventScrollMap.get(event);
        return scrollPosition == null ? 0 : scrollPosition;
    }

    /**
     * Each event takes 2R + 2r of vertical space, plus the last event's time offset. With this
     * height the topmost grey circle centre lands exactly at y = R. With no events it returns 0
     * and caches nothing, so the next call tries again.
     */
    public int computeViewHeight() {
        if (mTimelineHeight != 0) {
            return mTimelineHeight;
        }
        if (mTimeline != null && mTimeline.getEventsSize() > 0) {
            int size = mTimeline.getEventsSize();
            // Example: 3 events, R = 20, r = 5 and last offset 300 give 3 × 50 + 300 = 450.
            mTimelineHeight = size * (int) (mBigCircleRadius * 2 + mLittleCircleRadius * 2)
                    + mTimeline.getEvent(size - 1).getTimeWithOffset();
            return mTimelineHeight;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from the timeline data, not from heightMeasureSpec.
        setMeasuredDimension(widthMeasureSpec, computeViewHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted worm, then centre line, then events, so each later layer covers the
        // earlier ones.
        super.onDraw(canvas);
        // Reset maps
        mScrollEventMap.clear();
        // drawEventCircle registers positions again on every draw, so clearing first drops events
        // that were removed or moved.
        mEventScrollMap.clear();

        // draw worm
        drawWorm(canvas);

        // draw blue line
        drawLine(canvas);

        // draw events
        drawEvents(canvas);
    }

    /**
     * Called by every constructor. Loads dimensions, paints and fonts from resources and reads the
     * screen height. mLineWidth must be set here before setMatch, because initSportColor uses it
     * as the border stroke width.
     */
    protected void init(Context context) {
        Resources resources = context.getResources();

        mSuffixOwnGoal = getResources().getString(R.string.fs_match_center_breakdown_own_goal_suffix);

        final float textSize = resources.getDimension(R.dimen.match_center_timeline_text_event);
        final Typeface typefaceBook = TypefaceUtils.load(context.getAssets(), FONT_BOOK);
        final Typeface typefaceMedium = TypefaceUtils.load(context.getAssets(), FONT_MEDIUM);

        mBigCircleRadius = resources.getDimension(R.dimen.match_center_timeline_big_circle_radius);
        mLittleCircleRadius = resources.getDimension(R.dimen.match_center_timeline_little_circle_radius);
        mLineWidth = resources.getDimension(R.dimen.match_center_timeline_line_width);

        mPaintBlueBg.setColor(resources.getColor(R.color.blue_darker));
        mPaintGreyBg.setColor(resources.getColor(R.color.grey));
        mPaintWhiteText.setColor(resources.getColor(R.color.white));
        mPaintWhiteText.setTextSize(textSize);
        mPaintWhiteText.setTypeface(typefaceBook);
        mPaintBlackText.setColor(resources.getColor(R.color.grey_dark));
        mPaintBlackText.setTextSize(textSize);
        mPaintBlackText.setTypeface(typefaceMedium);

        mScrollEventMap = new HashMap<>();
        mEventScrollMap = new HashMap<>();

        // The default display's height bounds the size of each worm path in drawWorm.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        mScreenHeight = screenSize.y;

        // Ensures onDraw is invoked for this view.
        setWillNotDraw(false);
        mTimelineHeight = 0;
    }

    /**
     * Builds the worm bottom-up from the centre of the bottom edge. For each event it curves from
     * the previous x to the event's x at the same y as that event's grey circle centre. x = (100 −
     * teamAOccupation) × width / 100, so width 400 and occupation 70 give x = 120, left of centre.
     * Fill paths close back to the centre line and use the translucent paint; border paths share
     * the curves but not the closing edges, and are stroked.
     */
    protected void drawWorm(Canvas canvas) {
        if (mTimeline == null || mTimeline.getEventsSize() <= 0) {
            return;
        }
        int viewWidth = getMeasuredWidth();
        int totalHeight = getHeight();
        int splitCount = 0;
        int bigRadius = (int) mBigCircleRadius;

        for (Path path : mPathsInside) {
            path.reset();
        }
        if (mPathsInside.size() == 0) {
            mPathsInside.add(new Path());
        }
        mPathsInside.get(0).moveTo(viewWidth / 2, totalHeight);

        for (Path path : mPathsBorder) {
            path.reset();
        }
        if (mPathsBorder.size() == 0) {
            mPathsBorder.add(new Path());
        }
        mPathsBorder.get(0).moveTo(viewWidth / 2, totalHeight);

        float previousPercentage = viewWidth / 2;
        float lastY = totalHeight;
        float pathStartY = totalHeight;
        int pathInIndex = 0;
        Path pathIn = mPathsInside.get(pathInIndex);
        Path pathBorder  = mPathsBorder.get(pathInIndex);
        for (int i = 0; i < mTimeline.getEventsSize(); i++) {
            MatchEvent event = mTimeline.getEvent(i);
            float percentage = (100.0F - event.getTeamAOccupation()) * viewWidth / 100.0F;
            // With splitCount = 2r·i this is H − time − (2R + 2r)·i − R − 2r, the same y that
            // drawEventCircle gives the grey circle centre.
            int position = totalHeight - (event.getTimeWithOffset() + (int)mBigCircleRadius * 2 * (i + 1)
                    + splitCount) + bigRadius - (int)mLittleCircleRadius * 2;

            // Start a new path once the current one spans more than the screen height.
            if (pathStartY - position > mScreenHeight) {
                // draw start of the shape.
                pathInIndex++;
                if (mPathsInside.size() <= pathInIndex) {
                    mPathsInside.add(new Path());
                }
                // Closes the current fill straight back to the centre at the last event's y. The
                // next fill starts there from the centre to the previous x so the pieces join,
                // while the next border path simply continues from that x.
                pathIn.lineTo(viewWidth / 2, lastY);
                pathIn.close();
                pathIn = mPathsInside.get(pathInIndex);
                pathIn.moveTo(viewWidth / 2, lastY);
                pathIn.lineTo(previousPercentage, lastY);
                if (mPathsBorder.size() <= pathInIndex) {
                    mPathsBorder.add(new Path());
                }
                pathBorder = mPathsBorder.get(pathInIndex);
                pathBorder.moveTo(previousPercentage, lastY);
                pathStartY = lastY;
            }

            float cornerOffset = lastY - position;
            // Two quadratic segments form an S-curve: vertical at the previous x, through the
            // midpoint of both x and y, then vertical again at the new x. Example: lastY 500,
            // position 400 and x going from 200 to 120 give the midpoint (160, 450), with control
            // points at y 475 and 425.
            pathIn.quadTo(previousPercentage, position + 3 * cornerOffset / 4, percentage + (previousPercentage - percentage) / 2, position + cornerOffset / 2);
            pathIn.quadTo(percentage, position + cornerOffset / 4, percentage, position);
            pathBorder.quadTo(previousPercentage, position + 3 * cornerOffset / 4, percentage + (previousPercentage - percentage) / 2, position + cornerOffset / 2);
            pathBorder.quadTo(percentage, position + cornerOffset / 4, percentage, position);

            lastY = position;
            previousPercentage = percentage;
            // Adds the same 2r per event that drawEventCircle returns in drawEvents, keeping the
            // worm and the circles aligned.
            splitCount += (int)mLittleCircleRadius * 2;
        }
        // After the last event the worm rises at its last x to the top edge, then turns back to
        // the centre at y = 0; only the fill path is closed.
        pathIn.quadTo(previousPercentage, lastY, previousPercentage, 0);
        pathIn.quadTo(previousPercentage, 0, viewWidth / 2, 0);
        pathIn.close();
        pathBorder.quadTo(previousPercentage, lastY, previousPercentage, 0);
        pathBorder.quadTo(previousPercentage, 0, viewWidth / 2, 0);

        for (Path path : mPathsInside) {
            canvas.drawPath(path, mPaintWorm);
        }
        for (Path path : mPathsBorder) {
            canvas.drawPath(path, mPaintWormBorder);
        }
    }

    /**
     * Draws each event bottom-up and adds up the 2r spacing returned by drawEventCircle.
     * drawEventCircle turns positionDifference into y = H − positionDifference + R − r. For
     * example, a first event at offset 0 gets y = H − r, so its small circle touches the bottom
     * edge.
     */
    protected void drawEvents(Canvas canvas) {
        if (mTimeline == null || mTimeline.getEventsSize() <= 0) {
            return;
        }
        int totalHeight = getHeight();
        int splitCount = 0;
        int bigRadius = (int) mBigCircleRadius;
        int halfMeasuredWidth = getMeasuredWidth() / 2;
        // Tracking starts at the first event's period, but never below 1.
        int currentPeriod = Math.max(1, mTimeline.getEvent(0).getPeriod());

        for (int i = 0; i < mTimeline.getEventsSize(); i++) {
            MatchEvent event = mTimeline.getEvent(i);
            int positionDifference = event.getTimeWithOffset() + (int) mBigCircleRadius * 2 * (i + 1)
                    + splitCount - bigRadius;
            splitCount += drawEventCircle(canvas, halfMeasuredWidth, positionDifference, totalHeight, event);

            // Draw period.
            if (event.getPeriod() > currentPeriod && i > 0) {
                // On the first event of a later period, the hook gets the last event of the
                // earlier period and the new event's positionDifference; the i > 0 guard keeps
                // index i − 1 valid.
                drawPeriod(canvas, mTimeline.getEvent(i - 1), positionDifference);
                currentPeriod = event.getPeriod();
            }
        }
    }

    /**
     * Subclasses override this to mark a period change, given the event that ends the earlier
     * period and the position of the next one.
     */
    protected void drawPeriod(Canvas canvas, MatchEvent event, int position) {
        // Nothing done by default.
    }

    /**
     * Draws the strategy's detail picto, an r × r square centred on y, 1.5r left of x for team A
     * or 1.5r right of x for team B. Returns the shifted x so the player name clears the picto;
     * with no picto, or for another team, x comes back unchanged. Example: x = 200, r = 10 for
     * team A gives x = 185, with the picto spanning 175 to 185.
     */
    protected float drawDetailPicto(Canvas canvas, float percentage, int positionDifference, MatchEvent event) {
        Drawable picto = mStrategy.getDetailEventPicto(event.getCode());

        if (picto != null) {
            if (isTeamAEvent(event)) {
                percentage -= mLittleCircleRadius * 3 / 2;
                picto.setBounds(
                        (int) (percentage - mLittleCircleRadius), positionDifference - ((int)mLittleCircleRadius) / 2,
                        (int) percentage, positionDifference + ((int)mLittleCircleRadius) / 2);
                picto.draw(canvas);
            } else if (isTeamBEvent(event)) {
                percentage += mLittleCircleRadius * 3 / 2;
                picto.setBounds(
                        (int) percentage, positionDifference - ((int)mLittleCircleRadius) / 2,
                        (int) (percentage + mLittleCircleRadius), positionDifference + ((int)mLittleCircleRadius) / 2);
                picto.draw(canvas);
            }
        }

        return percentage;
    }

    /**
     * An event that matches neither team gets no detail picto and no name.
     */
    protected boolean isTeamAEvent(MatchEvent event) {
        return event.getTeamId() == mMatch.getTeamA().getId();
    }

    protected boolean isTeamBEvent(MatchEvent event) {
        return event.getTeamId() == mMatch.getTeamB().getId();
    }

    /**
     * Writes player names at y beside the line: right-aligned to end 2r left of x for team A, or
     * starting 2r right of x for team B. Substitutions draw the out picto above y and the in picto
     * below it, with the outgoing name above and the incoming one below; both players must be in
     * that team's squad. Other events look the player up with getPlayer and add the own-goal
     * marker.
     */
    protected void drawPlayerName(Canvas canvas, float percentage, int positionDifference, MatchEvent event) {
        // A player id of -1 marks an event with no player.
        if (mSquads == null || event.getPlayerId() == -1) {
            return;
        }

        if (isTeamAEvent(event)) {
            if (event.isSubstitution()) {
                MatchSportCoSubstitution substitution = event.getSubstitution();
                StatsPlayer playerOff = mSquads.getSquadPlayerIdTeamA().get(substitution.getPlayerIdOff());
                StatsPlayer playerOn = mSquads.getSquadPlayerIdTeamA().get(substitution.getPlayerIdOn());
                if (playerOff != null && playerOn != null) {
                    percentage -= mLittleCircleRadius * 3 / 2;

                    mStrategy.getPictoPlayerIn().setBounds(
                            (int) (percentage - mLittleCircleRadius),
                            positionDifference,
                            (int) percentage,
                            positionDifference + (int)mLittleCircleRadius);
                    mStrategy.getPictoPlayerIn().draw(canvas);

                    mStrategy.getPictoPlayerOut().setBounds(
                            (int) (percentage - mLittleCircleRadius),
                            positionDifference - (int)mLittleCircleRadius,
                            (int) percentage,
                            positionDifference);
                    mStrategy.getPictoPlayerOut().draw(canvas);

                    final String playerOffText = playerOff.getShortName() + " - " + playerOff.getJumperNumber();
                    mPaintBlackText.getTextBounds(playerOffText, 0, playerOffText.length(), mRect);
                    // ascent is negative, so subtracting (descent + ascent) / 2 lowers the
                    // baseline enough to centre the glyphs on y minus the text height.
                    canvas.drawText(playerOffText,
                            percentage - mLittleCircleRadius * 2 - mRect.width(),
                            positionDifference - mRect.height() - (mPaintBlackText.descent() + mPaintBlackText.ascent()) / 2,
                            mPaintBlackText);
                    final String playerOnText = playerOn.getShortName() + " - " + playerOn.getJumperNumber();
                    mPaintBlackText.getTextBounds(playerOnText, 0, playerOnText.length(), mRect);
                    canvas.drawText(playerOnText,
                            percentage - mLittleCircleRadius * 2 - mRect.width(),
                            positionDifference + mRect.height() - (mPaintBlackText.descent() + mPaintBlackText.ascent()) / 2,
                            mPaintBlackText);
                }
            } else {
                StatsPlayer player = getPlayer(event);
                if (player != null) {
                    // Team A text reads suffix, name, number, so it ends with the number nearest
                    // the centre line.
                    final String text = getSuffix(event) + " " + player.getShortName() + " - " + player.getJumperNumber();
                    mPaintBlackText.getTextBounds(text, 0, text.length(), mRect);
                    canvas.drawText(text,
                            percentage - mLittleCircleRadius * 2 - mRect.width(),
                            positionDifference + mRect.height() / 2,
                            mPaintBlackText);
                }
            }
        } else if (isTeamBEvent(event)) {
            if (event.isSubstitution()) {
                MatchSportCoSubstitution substitution = event.getSubstitution();
                StatsPlayer playerOff = mSquads.getSquadPlayerIdTeamB().get(substitution.getPlayerIdOff());
                StatsPlayer playerOn = mSquads.getSquadPlayerIdTeamB().get(substitution.getPlayerIdOn());
                if (playerOff != null && playerOn != null) {
                    percentage += mLittleCircleRadius * 3 / 2;
                    mStrategy.getPictoPlayerIn().setBounds(
                            (int) percentage,
                            positionDifference,
                            (int) (percentage + mLittleCircleRadius),
                            positionDifference + (int)mLittleCircleRadius);
                    mStrategy.getPictoPlayerIn().draw(canvas);
                    mStrategy.getPictoPlayerOut().setBounds(
                            (int) percentage,
                            positionDifference - (int)mLittleCircleRadius,
                            (int) (percentage + mLittleCircleRadius),
                            positionDifference);
                    mStrategy.getPictoPlayerOut().draw(canvas);

                    final String playerOffText = playerOff.getJumperNumber() + " - " + playerOff.getShortName();
                    mPaintBlackText.getTextBounds(playerOffText, 0, playerOffText.length(), mRect);
                    canvas.drawText(playerOffText,
                            percentage + mLittleCircleRadius * 2,
                            positionDifference - mRect.height() - (mPaintBlackText.descent() + mPaintBlackText.ascent()) / 2,
                            mPaintBlackText);
                    final String playerOnText = playerOn.getJumperNumber() + " - " + playerOn.getShortName();
                    mPaintBlackText.getTextBounds(playerOnText, 0, playerOnText.length(), mRect);
                    canvas.drawText(playerOnText,
                            percentage + mLittleCircleRadius * 2,
                            positionDifference + mRect.height() - (mPaintBlackText.descent() + mPaintBlackText.ascent()) / 2,
                            mPaintBlackText);
                }
            } else {
                StatsPlayer player = getPlayer(event);
                if (player != null) {
                    // Team B mirrors the order; trim drops the trailing space when there is no
                    // suffix.
                    final String text = (player.getJumperNumber() + " - " + player.getShortName() + " " + getSuffix(event)).trim();
                    mPaintBlackText.getTextBounds(text, 0, text.length(), mRect);
                    canvas.drawText(text, percentage + mLittleCircleRadius * 2,
                            positionDifference + mRect.height() / 2, mPaintBlackText);
                }
            }
        }
    }

    /**
     * Draws one event. First the small blue circle at eventTopY with the tinted event picto. Then,
     * when the code is non-empty, the detail picto and names. Then the grey circle directly above,
     * whose centre is R + r higher so the two circles touch, with the time text. It registers the
     * grey circle in both maps and returns the 2r spacing the caller adds for the next event.
     */
    private int drawEventCircle(Canvas canvas, int halfMeasuredWidth, int position, int totalHeight, MatchEvent event) {
        final int eventTopY = totalHeight - position + (int)mBigCircleRadius - (int)mLittleCircleRadius;
        canvas.drawCircle(halfMeasuredWidth, eventTopY, mLittleCircleRadius, mPaintBlueBg);
        final Drawable picto = mStrategy.getColoredEventPicto(event.getCode());
        // The picto is a square of side r centred in the small circle.
        picto.setBounds(
                (int) (halfMeasuredWidth - mLittleCircleRadius / 2),
                eventTopY - (int)mLittleCircleRadius / 2,
                (int) (halfMeasuredWidth + mLittleCircleRadius / 2),
                eventTopY + (int)mLittleCircleRadius / 2);
        picto.draw(canvas);

        // The code must be non-null; an empty code gets only the circle picto.
        if (!event.getCode().isEmpty()) {
            float percentage = halfMeasuredWidth;
            percentage = drawDetailPicto(canvas, percentage, eventTopY, event);
            drawPlayerName(canvas, percentage, eventTopY, event);
        }

        final int circlePosition = eventTopY - (int)mLittleCircleRadius - (int)mBigCircleRadius;
        final int splitCount = (int)mLittleCircleRadius * 2;

        // Register scroll position and event.
        mScrollEventMap.put(circlePosition, event);
        // The scroll target is the circle's top edge, which isClickOnMatchEvent also uses as the
        // start of its hit range.
        mEventScrollMap.put(event, circlePosition - (int) mBigCircleRadius);

        canvas.drawCircle(halfMeasuredWidth, circlePosition, mBigCircleRadius, mPaintGreyBg);

        // Draw event time, on one or two lines
        final String[] splitDisplayTime = event.getSplitDisplayTime();
        // A single line is centred on the circle. With two, the first baseline sits at the centre
        // and the second one text height plus 8 px lower; only the first two parts are drawn.
        if (splitDisplayTime.length == 1) {
            mPaintWhiteText.getTextBounds(splitDisplayTime[0], 0, splitDisplayTime[0].length(), mRect);
            canvas.drawText(splitDisplayTime[0],
                    halfMeasuredWidth - mRect.width() / 2,
                    circlePosition + mRect.height() / 2,
                    mPaintWhiteText);
        } else {
            mPaintWhiteText.getTextBounds(splitDisplayTime[0], 0, splitDisplayTime[0].length(), mRect);
            canvas.drawText(splitDisplayTime[0],
                    halfMeasuredWidth - mRect.width() / 2,
                    circlePosition,
                    mPaintWhiteText);

            mPaintWhiteText.getTextBounds(splitDisplayTime[1], 0, splitDisplayTime[1].length(), mRect);
            canvas.drawText(splitDisplayTime[1],
                    halfMeasuredWidth - mRect.width() / 2,
                    circlePosition + mRect.height() + 8,
                    mPaintWhiteText);
        }

        return splitCount;
    }

    /**
     * Fills a bar mLineWidth wide, centred horizontally, over the whole view height with the blue
     * paint.
     */
    private void drawLine(Canvas canvas) {
        int measuredWidth = getWidth();
        final int xCenterPosition = measuredWidth / 2;
        canvas.drawRect(xCenterPosition - mLineWidth / 2,
                0,
                xCenterPosition + mLineWidth / 2,
                getHeight(),
                mPaintBlueBg);
    }

    /**
     * Alpha 90 of 255 makes the fill translucent; the border uses the same colour as a stroke one
     * line width wide.
     */
    private void initSportColor(int sportColor) {
        mPaintWorm.setColor(sportColor);
        mPaintWorm.setAlpha(90);

        mPaintWormBorder.setColor(sportColor);
        mPaintWormBorder.setStrokeWidth(mLineWidth);
        mPaintWormBorder.setStyle(Paint.Style.STROKE);
    }

    /**
     * Searches team A's squad first, then team B's; returns null when there are no squads or no
     * team A map.
     */
    private StatsPlayer getPlayer(MatchEvent event) {
        StatsPlayer player = null;
        if (mSquads != null && mSquads.getSquadPlayerIdTeamA() != null) {
            player = mSquads.getSquadPlayerIdTeamA().get(event.getPlayerId());
            if (player == null) {
                player = mSquads.getSquadPlayerIdTeamB().get(event.getPlayerId());
            }
        }
        return player;
    }

    /**
     * The code is compared case-insensitively, and only own goals get a suffix.
     */
    private String getSuffix(MatchEvent event) {
        return event.getCode().equalsIgnoreCase("ogoal") ? "(OG)" : "";
    }
}

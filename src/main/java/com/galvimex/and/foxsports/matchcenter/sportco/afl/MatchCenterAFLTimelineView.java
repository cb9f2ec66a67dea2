/*
 * Draws an AFL match timeline from the bottom of the view upwards: each event's time offset moves
 * it up the canvas, events with a code become a centre circle with the match time and an optional
 * team picto beside it, and events with an empty code become HTML commentary boxes.
 * computeViewHeight, drawWorm and drawEvents each walk the events in the same order and must
 * advance by the same amounts, 2 × mBigCircleRadius per coded event and margins, padding and text
 * height per commentary, or the boxes, circles and worm drift apart. drawPeriod records the y of
 * each quarter line in mQuarterPositionMap, which onDraw empties first, so
 * getEventFromScrollPosition only sees the lines of the latest draw. init creates the paints and
 * that map, which the other methods use.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoTimelineView;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;

import java.util.HashMap;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterAFLTimelineView extends MatchCenterSportCoTimelineView {

    /**
     * Prefix of the quarter label, followed by the period number, as in "Q2".
     */
    private static final String QUARTER = "Q";

    private float mEventMargin;
    private float mEventPadding;
    private float mEventTextSize;
    private Paint mPaintCommentBackground;
    private Paint mPaintGreyLine;
    private TextPaint mPaintCommentText;
    private Paint mPaintGreyText;
    /**
     * Reused holder for the most recent commentary layout; each call that measures or draws a
     * commentary overwrites it.
     */
    private DynamicLayout mDynamicLayout;
    /**
     * Maps the canvas y of each quarter line drawn in the current pass to the event just before
     * that line.
     */
    private HashMap<Integer, MatchEvent> mQuarterPositionMap;

    public MatchCenterAFLTimelineView(Context context) {
        super(context);
    }

    public MatchCenterAFLTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchCenterAFLTimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clearing before the parent draws keeps only the lines drawn in this pass, so lines from
        // an earlier layout cannot satisfy a scroll lookup.
        mQuarterPositionMap.clear();
        super.onDraw(canvas);
    }

    @Override
    public int computeViewHeight() {
        // The result is cached in mTimelineHeight; any non-zero value is returned as is, so it
        // must be reset to 0 for a new or changed timeline to be measured again.
        if (mTimelineHeight != 0) {
            return mTimelineHeight;
        }
        if (mTimeline == null || mTimeline.getEventsSize() <= 0) {
            return 0;
        }
        int mEventsSize = mTimeline.getEventsSize();
        mTimelineHeight = 0;
        for (int i = 0; i < mEventsSize; i++) {
            final MatchEvent event = mTimeline.getEvent(i);
            if (TextUtils.isEmpty(event.getCode())) {
                // Commentary
                mDynamicLayout = createDynamicLayout(event);
                mTimelineHeight += ((int) mEventMargin) * 2
                        + ((int) mEventPadding) * 2
                        + mDynamicLayout.getHeight();
            }
        }
        // Only the last event's offset is added, because offsets grow along the timeline.
        MatchEvent lastEvent = mTimeline.getEvent(mEventsSize - 1);
        mTimelineHeight += lastEvent.getTimeWithOffset() + (((mTimeline.getPlayerEventsNumber())
                * ((int) mBigCircleRadius) * 2));
        mTimelineHeight += (int) mBigCircleRadius;
        return mTimelineHeight;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        Resources resources = getResources();

        mEventMargin = resources.getDimension(R.dimen.match_center_afl_timeline_event_margin);
        mEventPadding = resources.getDimension(R.dimen.default_padding);
        Typeface typefaceTextCommentary = TypefaceUtils.load(context.getAssets(),
                "fonts/Gotham-Book.otf");

        mPaintGreyLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGreyLine.setColor(resources.getColor(R.color.grey));

        float textSize = resources.getDimension(R.dimen.match_center_timeline_text_event);
        mPaintGreyText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGreyText.setColor(resources.getColor(R.color.grey));
        mPaintGreyText.setTextSize(textSize);
        mPaintGreyText.setTypeface(typefaceTextCommentary);

        mEventTextSize = resources.getDimension(R.dimen.match_center_afl_timeline_text_event);
        mPaintCommentText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintCommentText.setColor(resources.getColor(R.color.grey));
        mPaintCommentText.setTextSize(mEventTextSize);
        mPaintCommentText.setTypeface(typefaceTextCommentary);

        mPaintCommentBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCommentBackground.setColor(resources.getColor(R.color.grey_light_2));

        mQuarterPositionMap = new HashMap<Integer, MatchEvent>();
    }

    @Override
    protected void drawWorm(Canvas canvas) {
        if (mTimeline == null || mTimeline.getEventsSize() <= 0) {
            return;
        }
        int timeOffset = 0;
        int prevSpacing = 0;
        // Divisor that places each curve midway between two event points; the control points below
        // are also derived from it.
        final int accuracy = 2;
        int width = getMeasuredWidth();
        int height = getHeight();
        // The worm starts at the horizontal centre on the bottom edge.
        float prevX = width / accuracy;
        float prevY = height;
        // Y where the current path segment starts; a new segment begins after one screen height
        float pathStartY = height;
        int prevTime = 0;

        // Paths are kept between draws and reset rather than recreated; index 0 is always present.
        for (Path path : mPathsInside) {
            path.reset();
        }
        if (mPathsInside.size() == 0) {
            mPathsInside.add(new Path());
        }

        Path pathWithColor = mPathsInside.get(0);
        pathWithColor.moveTo(prevX, prevY);

        for (Path path : mPathsBorder) {
            path.reset();
        }
        if (mPathsBorder.size() == 0) {
            mPathsBorder.add(new Path());
        }

        Path pathBorder = mPathsBorder.get(0);
        pathBorder.moveTo(prevX, prevY);

        int pathIndex = 0;

        for (int i = 0; i < mTimeline.getEventsSize(); i++) {
            MatchEvent event;
            // Space taken by the previous event: the full circle diameter for a coded event, or
            // the upper half of a commentary box, whose lower half was added in its own iteration.
            if (i != 0) {
                event = mTimeline.getEvent(i - 1);
                if (!event.getCode().isEmpty()) {
                    timeOffset += prevSpacing;
                } else {
                    timeOffset += prevSpacing/2;
                }
            }
            event = mTimeline.getEvent(i);
            timeOffset += event.getTimeWithOffset() - prevTime;
            prevTime = event.getTimeWithOffset();
            DynamicLayout dl = null;
            if (!event.getCode().isEmpty()) {
                prevSpacing = ((int) mBigCircleRadius) * 2;
            } else { //commentary
                dl = createDynamicLayout(event);
                prevSpacing = ((int) (mEventMargin * 2 + mEventPadding * 2 + dl.getHeight()));
                // Moves the point to the vertical middle of the commentary box.
                timeOffset += prevSpacing / 2;
            }
            float yMiddle = height - timeOffset;
            // Occupation is a percentage; a width of 400 with occupation 75 gives x = 400 × 25 /
            // 100 = 100.
            float xMiddle = (width * (100.0F - event.getTeamAOccupation())) / 100.0F;

            // When the segment is taller than a screen, the fill is closed back to the centre line
            // at the previous y and a new Path starts there, so adjacent segments join without a
            // gap.
            if (pathStartY - yMiddle > mScreenHeight) {
                pathIndex++;
                if (mPathsInside.size() <= pathIndex) {
                    mPathsInside.add(new Path());
                }
                pathWithColor.lineTo(width / accuracy, prevY);
                pathWithColor.close();

                pathWithColor = mPathsInside.get(pathIndex);
                pathWithColor.moveTo(width / accuracy, prevY);
                pathWithColor.lineTo(prevX, prevY);

                if (mPathsBorder.size() <= pathIndex) {
                    mPathsBorder.add(new Path());
                }
                pathBorder = mPathsBorder.get(pathIndex);
                pathBorder.moveTo(prevX, prevY);
                pathStartY = prevY;
            }
            // Each step is two quadratic curves meeting at the midpoint. From prevY 1000 to
            // yMiddle 800, the midpoint y is 900, the first control is (prevX, 950) and the second
            // is (xMiddle, 850), which gives an S-shaped bend.
            float xMiddleInsidePath = xMiddle + (prevX - xMiddle) / accuracy;
            float yMiddleInsidePath = yMiddle + (prevY - yMiddle) / accuracy;

            float controlXInsidePath = prevX;
            float controlYInsidePath = yMiddleInsidePath + (prevY - yMiddle) * (accuracy - 1) / (accuracy * accuracy);
            pathWithColor.quadTo(controlXInsidePath, controlYInsidePath, xMiddleInsidePath, yMiddleInsidePath);
            controlXInsidePath = xMiddle;
            controlYInsidePath = yMiddle + (prevY - yMiddle) / accuracy / accuracy;
            pathWithColor.quadTo(controlXInsidePath, controlYInsidePath, xMiddle, yMiddle);

            controlXInsidePath = prevX;
            controlYInsidePath = yMiddleInsidePath + (prevY - yMiddle) * (accuracy - 1) / (accuracy * accuracy);
            pathBorder.quadTo(controlXInsidePath, controlYInsidePath, xMiddleInsidePath, yMiddleInsidePath);
            controlXInsidePath = xMiddle;
            controlYInsidePath = yMiddle + (prevY - yMiddle) / accuracy / accuracy;
            pathBorder.quadTo(controlXInsidePath, controlYInsidePath, xMiddle, yMiddle);
            prevX = xMiddle;
            prevY = yMiddle;
        }
        // Continues from the last event straight up to the top edge, then back to the centre, so
        // the final fill segment closes along the centre line.
        float begin = 0;
        float controlXInsidePath = prevX;
        float controlYInsidePath = prevY;
        pathWithColor.quadTo(controlXInsidePath, controlYInsidePath, prevX, 0);
        controlXInsidePath = prevX;
        controlYInsidePath = begin;
        pathWithColor.quadTo(controlXInsidePath, controlYInsidePath, width / accuracy, 0);
        pathWithColor.close();

        controlXInsidePath = prevX;
        controlYInsidePath = prevY;
        pathBorder.quadTo(controlXInsidePath, controlYInsidePath, prevX, 0);
        controlXInsidePath = prevX;
        controlYInsidePath = begin;
        pathBorder.quadTo(controlXInsidePath, controlYInsidePath, width / accuracy, 0);

        for (Path insidePath : mPathsInside) {
            canvas.drawPath(insidePath, mPaintWorm);
        }

        for (Path borderPath : mPathsBorder) {
            canvas.drawPath(borderPath, mPaintWormBorder);
        }
    }

    @Override
    protected void drawPeriod(Canvas canvas, MatchEvent event, int top) {
        int y = (int) (getHeight() - top + mBigCircleRadius);
        canvas.drawLine(0, y, getWidth(), y, mPaintGreyBg);
        String text = QUARTER + event.getPeriod();
        mPaintGreyText.getTextBounds(text, 0, text.length(), mRect);
        // The label is placed near the left edge, inset from the little circle's radius by half of
        // the text's width and height.
        canvas.drawText(text, (mLittleCircleRadius - mRect.width() / 2) / 2, y + mRect.height() + (mLittleCircleRadius - mRect.height() / 2) / 2, mPaintGreyText);
        mQuarterPositionMap.put(y, event);
    }

    @Override
    protected void drawEvents(Canvas canvas) {
        if (mTimeline == null || mTimeline.getEventsSize() <= 0) {
            return;
        }
        int height = getHeight();
        int centerX = getMeasuredWidth() / 2;
        int timeOffset = 0;
        int prevTime = 0;
        // Periods below 1 are treated as 1, so an initial period of 0 does not trigger a line on
        // the first event.
        int period = Math.max(1, mTimeline.getEvent(0).getPeriod());
        for (int i = 0; i < mTimeline.getEventsSize(); i++) {
            MatchEvent event = mTimeline.getEvent(i);
            timeOffset += event.getTimeWithOffset() - prevTime;
            int shift = 0;
            if (!event.getCode().isEmpty()) {
                shift = drawBreakdown(canvas, centerX, timeOffset, height, event);
                timeOffset += shift;
            } else {
                shift = drawCommentary(canvas, timeOffset, height, event);
                timeOffset += shift;
            }
            if (event.getPeriod() > period && i > 0) {
                period = event.getPeriod();
                // Passes the offset at the start of the current event, and the previous event,
                // whose period labels the line.
                drawPeriod(canvas, mTimeline.getEvent(i - 1), timeOffset - shift);
            }
            prevTime = event.getTimeWithOffset();
        }
    }

    @Override
    public MatchEvent getEventFromScrollPosition(int scrollPosition) {
        Set<Integer> steps = mQuarterPositionMap.keySet();
        MatchEvent result = mTimeline.getEvent(mTimeline.getEventsSize() - 1);
        // Starting at 0 means a line recorded at y 0 or less is never chosen.
        int lastMax = 0;
        for (Integer height : steps) {
            if (scrollPosition >= height && height > lastMax) {
                result = mQuarterPositionMap.get(height);
                lastMax = height;
            }
        }
        return result;
    }

    private int drawBreakdown(Canvas canvas, int x, int timeOffset, int height, MatchEvent event) {
        // Draws the little circle, picto, detail picto and player name on the side of the team
        // that owns the event, then the big centre circle with the display time. If neither team
        // matches, only the centre circle and time are drawn.
        int y = height - timeOffset;
        float xEvent = -1;
        if (isTeamAEvent(event)) {
            // -1 marks that no team side applies.
            xEvent = x - mBigCircleRadius - mLittleCircleRadius;
        } else if (isTeamBEvent(event)) {
            xEvent = x + mBigCircleRadius + mLittleCircleRadius;
        }
        if (xEvent != -1) {
            canvas.drawCircle(xEvent, y, mLittleCircleRadius, mPaintBlueBg);
            Drawable picto = mStrategy.getColoredEventPicto(event.getCode());
            picto.setBounds((int) (xEvent - mLittleCircleRadius / 2), y - (int) mLittleCircleRadius / 2,
                    (int) (xEvent + mLittleCircleRadius / 2), y + (int) mLittleCircleRadius / 2);
            picto.draw(canvas);
            float nameX = drawDetailPicto(canvas, xEvent, y, event);
            drawPlayerName(canvas, nameX, y, event);
        }
        canvas.drawCircle(x, y, mBigCircleRadius, mPaintGreyBg);

        String eventTime = event.getDisplayTime();
        mPaintWhiteText.getTextBounds(eventTime, 0, eventTime.length(), mRect);
        canvas.drawText(eventTime, x - mRect.width() / 2,
                y + mRect.height() / 2, mPaintWhiteText);
        // shift of event on the timeline
        return (int) (mBigCircleRadius * 2);
    }

    private int drawCommentary(Canvas canvas, int timeOffset, int height, MatchEvent event) {
        // The save and restore pair undoes both translations, so later drawing keeps the view's
        // own coordinates.
        canvas.save();
        mDynamicLayout = createDynamicLayout(event);
        // The box sits above the event's offset, leaving one margin on each side of it.
        canvas.translate(mEventMargin, height - timeOffset - mEventMargin * 2 - mDynamicLayout.getHeight());
        canvas.drawRect(0, 0, mDynamicLayout.getWidth() + ((int) mEventPadding) * 2, mDynamicLayout.getHeight() + ((int) mEventPadding) * 2, mPaintCommentBackground);
        canvas.drawLine(0, mDynamicLayout.getHeight() + ((int) mEventPadding) * 2, mDynamicLayout.getWidth() + ((int) mEventPadding) * 2, mDynamicLayout.getHeight() + ((int) mEventPadding) * 2, mPaintGreyLine);
        canvas.translate(mEventPadding, mEventPadding);
        mDynamicLayout.draw(canvas);
        canvas.restore();
        // Returned height equals the commentary term in computeViewHeight.
        return (int) (mEventMargin * 2 + mEventPadding * 2 + mDynamicLayout.getHeight());
    }

    private DynamicLayout createDynamicLayout(MatchEvent event) {
        // Builds a fresh layout from the event's HTML commentary. The wrap width is the view width
        // less a margin and a padding on each side, and Math.abs keeps that value from being
        // negative.
        Spanned text = Html.fromHtml(event.getCommentary());
        return new DynamicLayout(text, mPaintCommentText, Math.abs(getWidth() - ((int) mEventMargin) * 2 - ((int) mEventPadding) * 2), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }
}

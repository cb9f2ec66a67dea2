/*
 * Draws a score worm: a line showing the points margin between two teams over match time, with
 * team A's flag at the top edge and team B's at the bottom. Every draw rebuilds the points from
 * the event list given to setData, splitting them into periods wherever the clock goes back. It
 * then draws a labelled grid and the worm path in a chart area inset by margins and by a text
 * strip on the right and bottom. setMatch must be called before the first draw, since the points
 * and colours come from the match. Height is always three quarters of the given width.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class AFLScoreWormView extends ViewGroup {

   /**
    * Marks team B's flag so onLayout puts it at the chart's bottom instead of its top.
    */
   private static final String TAG_BOTTOM = "tag_bottom";

   private static final String FONT_BOOK = "fonts/Gotham-Book.otf";

   private final Paint mPaintText;
   private final Paint mPaintWorm;
   private final Paint mPaintLargeGridLine;
   private final Paint mPaintThinGridLine;

   private ArrayList<MatchEvent> mBreakdowns;
   /**
    * One list of (time, margin) points per period, rebuilt by initPoints on every draw.
    */
   private ArrayList<ArrayList<Point>> mPeriods;

   private StatsSportCoMatch mMatch;
   private int mChartWidth;
   private int mChartHeight;

   /**
    * Largest absolute margin seen, padded; it maps to half the chart height, so it sets the
    * vertical scale and the grid labels.
    */
   private int mYmax;

   private ImageView mTeamAFlag;
   private ImageView mTeamBFlag;

   private int mFlagSize;

   private int mChartMargin;

   private float mLineWidth;
   private float mThinLineWidth;
   private float mMarginText;

   private Path mPath;

   private Rect mRect;

   public AFLScoreWormView(Context context) {
      super(context);
      mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
      mPaintWorm = new Paint(Paint.ANTI_ALIAS_FLAG);

      mPaintLargeGridLine = new Paint(Paint.ANTI_ALIAS_FLAG);
      mPaintThinGridLine = new Paint(Paint.ANTI_ALIAS_FLAG);
      // Allocated once and reused on each draw.
      mPath = new Path();
      mRect = new Rect();
      init(context);
   }

   public void setMatch(StatsSportCoMatch match) {
      mMatch = match;
      int color = mMatch.getRound().getSport().getColor();
      mPaintWorm.setColor(color);
      mPaintWorm.setStrokeWidth(mLineWidth);
      mPaintWorm.setStyle(Paint.Style.STROKE);
      String sportCode = mMatch.getRound().getSport().getCode().toLowerCase();
      String path = ImageHelper.getTeamFlagImageUrl(getContext(), sportCode, mMatch.getTeamA().getId());
      Picasso.with(getContext()).load(path).fit().centerInside().into(mTeamAFlag);
      path = ImageHelper.getTeamFlagImageUrl(getContext(), sportCode, mMatch.getTeamB().getId());
      Picasso.with(getContext()).load(path).fit().centerInside().into(mTeamBFlag);
   }

   /**
    * The chart points are rebuilt from this list on the next draw, which invalidate asks for: the
    * size does not change with the data, so the layout alone would not draw the view again.
    */
   public void setData(ArrayList<MatchEvent> data) {
      mBreakdowns = data;
      requestLayout();
      invalidate();

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      // Only the width is taken from the spec; the height is three quarters of it, so 800 wide
      // gives 600 high. The chart area then loses the text strip and a margin on each side.
      setMeasuredDimension(width, width * 3 / 4);
      mChartWidth = (int) (width - mMarginText - mChartMargin * 2);
      mChartHeight = (int) (getMeasuredHeight() - mMarginText - mChartMargin * 2);

      for (int i = 0; i < getChildCount(); i++) {
         final View child = getChildAt(i);
         if (child instanceof ImageView) {
            int flagSizeSpec = MeasureSpec.makeMeasureSpec(mFlagSize, MeasureSpec.EXACTLY);
            child.measure(flagSizeSpec, flagSizeSpec);
         }
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // initPoints must run first: drawGrid and drawWorm both read the periods and mYmax it
      // builds.
      initPoints();
      drawGrid(canvas);
      drawWorm(canvas);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {

      for (int i = 0; i < getChildCount(); i++) {
         final View child = getChildAt(i);
         if (child instanceof ImageView) {
            if (child.getTag() != null && child.getTag().equals(TAG_BOTTOM)) {
               // Team B's flag sits flush with the chart's bottom edge and team A's with its top;
               // both are shifted right by two line widths to clear the vertical axis line.
               int top = mChartMargin + mChartHeight - mFlagSize;
               int bottom = top + mFlagSize;
               child.layout(mChartMargin + (int) mLineWidth * 2, top, mChartMargin + mFlagSize + (int) mLineWidth * 2,
                     bottom);
            } else {
               child.layout(mChartMargin + (int) mLineWidth * 2, mChartMargin,
                     mChartMargin + mFlagSize + (int) mLineWidth * 2, mChartMargin + mFlagSize);
            }
         }
      }
   }

   private void init(Context context) {
      Resources resources = context.getResources();

      float textSize = resources.getDimension(R.dimen.match_center_timeline_text_event);
      Typeface tf = TypefaceUtils.load(context.getAssets(), FONT_BOOK);

      mLineWidth = resources.getDimension(R.dimen.match_center_score_worm_line_width);
      mThinLineWidth = resources.getDimension(R.dimen.match_center_score_worm_thin_line_width);
      mMarginText = resources.getDimension(R.dimen.match_center_score_worm_margin_right);
      mChartMargin = (int) resources.getDimension(R.dimen.default_padding);

      int grey = resources.getColor(R.color.grey);
      mPaintLargeGridLine.setColor(grey);
      mPaintLargeGridLine.setStrokeWidth(mLineWidth);
      mPaintLargeGridLine.setStyle(Paint.Style.STROKE);

      // The text paint below takes this second grey, not the first.
      grey = resources.getColor(R.color.match_center_afl_score_worm_thin_line);
      mPaintThinGridLine.setColor(grey);
      mPaintThinGridLine.setStrokeWidth(mThinLineWidth);
      mPaintThinGridLine.setStyle(Paint.Style.STROKE);

      mPaintText.setColor(grey);
      mPaintText.setTextSize(textSize);
      mPaintText.setTypeface(tf);

      mFlagSize = resources.getDimensionPixelSize(R.dimen.match_center_header_little_flag_size);
      addTeamFlag();
      // A ViewGroup skips onDraw by default; this turns drawing back on so the grid and worm
      // appear.
      setWillNotDraw(false);
   }

   private void drawGrid(Canvas canvas) {
      canvas.save();
      canvas.translate(mChartMargin, mChartMargin);
      canvas.drawLine(0, mThinLineWidth / 2, mChartWidth, mThinLineWidth / 2, mPaintThinGridLine);
      drawHorizontalLineText(canvas, mYmax, 0);

      canvas.drawLine(0, mChartHeight / 6, mChartWidth, mChartHeight / 6, mPaintThinGridLine);
      drawHorizontalLineText(canvas, mYmax * 2 / 3, mChartHeight / 6);

      canvas.drawLine(0, mChartHeight * 2 / 6, mChartWidth, mChartHeight * 2 / 6, mPaintThinGridLine);
      drawHorizontalLineText(canvas, mYmax / 3, mChartHeight * 2 / 6);

      canvas.drawLine(0, mChartHeight * 4 / 6, mChartWidth, mChartHeight * 4 / 6, mPaintThinGridLine);
      drawHorizontalLineText(canvas, mYmax / 3, mChartHeight * 4 / 6);

      canvas.drawLine(0, mChartHeight * 5 / 6, mChartWidth, mChartHeight * 5 / 6, mPaintThinGridLine);
      drawHorizontalLineText(canvas, mYmax * 2 / 3, mChartHeight * 5 / 6);

      canvas.drawLine(0, mChartHeight - mThinLineWidth / 2, mChartWidth, mChartHeight - mThinLineWidth / 2,
            mPaintThinGridLine);
      drawHorizontalLineText(canvas, mYmax, mChartHeight);

      // At least four period slots are drawn even when fewer periods have started, so the x scale
      // stays fixed until a fifth period appears.
      int periodCount = 4;
      if (mPeriods.size() >= 4) {
         periodCount = mPeriods.size();
      }
      int lastX = 0;
      for (int i = 1; i <= periodCount; i++) {
         int x = mChartWidth * i / periodCount;
         canvas.drawLine(x, 0, x, mChartHeight, mPaintThinGridLine);
         drawVerticalLineText(canvas, i, lastX, x);
         lastX = x;
      }
      // Thick zero line across the middle and thick axis on the left; the middle line is labelled
      // 0.
      canvas.drawLine(mThinLineWidth / 2, mChartHeight / 2, mChartWidth, mChartHeight / 2, mPaintLargeGridLine);
      canvas.drawLine(mThinLineWidth / 2, 0, mThinLineWidth / 2, mChartHeight, mPaintLargeGridLine);
      drawHorizontalLineText(canvas, 0, mChartHeight / 2);
      canvas.restore();
   }

   private void drawHorizontalLineText(Canvas canvas, int text, int y) {
      String str = String.valueOf(text);
      mPaintText.getTextBounds(str, 0, str.length(), mRect);
      canvas.drawText(str, mChartWidth + (mMarginText - mRect.width()) / 2, y + mRect.height() / 2, mPaintText);
   }

   private void drawVerticalLineText(Canvas canvas, int text, int startX, int endX) {
      String str = "Q" + text;
      mPaintText.getTextBounds(str, 0, str.length(), mRect);
      // Each "Q" label goes roughly in the middle of its period's slot, in the text strip under
      // the chart.
      canvas.drawText(str, startX + (endX - startX) / 2 - mRect.height() / 2,
            mChartHeight + mRect.height() + (mMarginText - mRect.height()) / 2, mPaintText);
   }

   private void drawWorm(Canvas canvas) {
      canvas.save();
      canvas.translate(mChartMargin, mChartMargin);
      mPath.reset();
      mPath.moveTo(0, mChartHeight / 2);

      int periodCount = 4;
      if (mPeriods.size() >= 4) {
         periodCount = mPeriods.size();
      }

      for (int i = 0; i < mPeriods.size(); i++) {
         ArrayList<Point> points = mPeriods.get(i);
         for (int j = 0; j < points.size(); j++) {
            int periodTimeMax = getMaxPeriodTime(points);

            final Point p = points.get(j);
            // Each period gets an equal slice of the width, and times within it are scaled by the
            // period's longest time. Example: width 800 with four slots gives 200 per slot, so a
            // point at time 600 in the second period with a maximum of 1200 lands at 200 + 600 *
            // 200 / 1200 = 300.
            int x = mChartWidth * i / periodCount + p.x * (mChartWidth / periodCount) / periodTimeMax;
            // A positive margin (team B ahead) goes below the middle line and a negative one above
            // it, toward team A's flag; a margin of mYmax reaches the edge.
            int y = mChartHeight / 2 + p.y * (mChartHeight / 2) / mYmax;

            mPath.lineTo(x, y);
         }
      }
      canvas.drawPath(mPath, mPaintWorm);
      canvas.restore();
   }

   private int getMaxPeriodTime(ArrayList<Point> points) {
      // The last point holds the period's latest event time, because points are added in order;
      // the floor of 20 * 60 keeps a short or early period from stretching across its whole slot.
      int max = points.get(points.size() - 1).x;
      if (max < 20 * 60) {
         max = 20 * 60;
      }
      return max;
   }

   private void addTeamFlag() {
      mTeamAFlag = new ImageView(getContext());
      addView(mTeamAFlag);
      mTeamBFlag = new ImageView(getContext());
      mTeamBFlag.setTag(TAG_BOTTOM);
      addView(mTeamBFlag);
   }

   private void initPoints() {
      int teamAId = mMatch.getTeamA().getId();
      int score = 0;
      int lastTime = 0;
      mPeriods = new ArrayList<>();
      mYmax = 0;
      ArrayList<Point> points = new ArrayList<>();
      mPeriods.add(points);
      // The worm starts at margin 0 at time 0; with no events this is the only point and mYmax
      // ends at 1.
      points.add(new Point(0, score));
      if (mBreakdowns != null) {
         for (int i = 0; i < mBreakdowns.size(); i++) {
            final MatchEvent breakdown = mBreakdowns.get(i);
            int newTime = breakdown.getTime();
            // the clock going back means a new period has started
            if (newTime < lastTime) {
               points = new ArrayList<>();
               mPeriods.add(points);
            }
            lastTime = newTime;
            // Two points per event at the same time, before and after the score changes, make the
            // line step vertically instead of sloping. Example: a team B goal at time 300 adds
            // (300, 0) and then (300, 6).
            points.add(new Point(newTime, score));
            // Team A events lower the margin and every other event raises it.
            if (breakdown.getTeamId() == teamAId) {
               score -= getPoint(breakdown);
            } else {
               score += getPoint(breakdown);
            }

            if (Math.abs(score) > mYmax) {
               mYmax = Math.abs(score);
            }

            points.add(new Point(newTime, score));
         }
      }

      // Padding leaves room beyond the largest margin and keeps mYmax at least 1 for the division
      // in drawWorm: 7 becomes 8, and 25 becomes 25 + 2 = 27.
      if (mYmax <= 10) {
         mYmax += 1;
      } else {
         mYmax += mYmax * 10 / 100;
      }
   }

   private int getPoint(MatchEvent breakdown) {
      // A code equal to GOAL, ignoring case, scores six points; every other event scores one.
      return breakdown.getCode().equalsIgnoreCase("GOAL") ? 6 : 1;
   }
}

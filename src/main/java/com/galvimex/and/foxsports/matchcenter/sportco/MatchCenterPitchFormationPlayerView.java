/*
 * Draws one player as a team-coloured circle with a white outline and a shadow, with the jumper
 * number centred on it. The parent measures the view as a square, and the circle's diameter comes
 * from a resource rather than from the view size, so the extra space around it is padding. The
 * getters let any code holding the view find its player and whether it marks the home side.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterPitchFormationPlayerView extends View {

    private StatsPlayer mPlayer;

    private Paint mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect mRect = new Rect();

    private int mViewSize;
    private float mCircleSize;
    private int mTeamColor;
    private boolean mIsHome;

    public MatchCenterPitchFormationPlayerView(Context context, StatsPlayer player, int teamColor, boolean isHome) {
        super(context);
        mPlayer = player;
        mTeamColor = teamColor;
        mIsHome = isHome;

        init(context);
    }

    public StatsPlayer getPlayer() {
        return mPlayer;
    }

    public boolean isHome() {
        return mIsHome;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background
        drawBackground(canvas);

        // Text
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is read, because the pitch measures each player view as an exact square.
        mViewSize = getMeasuredWidth();
    }

    private void init(Context context) {
        // Initialize resources
        Resources resources = getResources();

        // Init circle size
        mCircleSize = resources.getDimension(R.dimen.match_center_pitch_player_size);

        // Background
        mPaintBackground.setColor(mTeamColor);
        // Software rendering is needed for setShadowLayer to draw under non-text shapes, which
        // hardware acceleration does not render on many Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, mPaintBackground);
        // Black shadow with a blur radius of 4 px, shifted 2 px down.
        mPaintBackground.setShadowLayer(4, 0, 2, Color.BLACK);
        // Border
        mPaintBorder.setColor(Color.WHITE);
        mPaintBorder.setStyle(Paint.Style.STROKE);
        // The outline is a 2 px stroke drawn over the same circle as the fill.
        mPaintBorder.setStrokeWidth(2);

        // Initialize paint for text
        Typeface mediumTypeface = TypefaceUtils.load(context.getAssets(), FONT_MEDIUM);
        float textSize = resources.getDimension(R.dimen.match_center_pitch_player_number_size);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(textSize);
        mPaintText.setTypeface(mediumTypeface);
    }

    private void drawBackground(Canvas canvas) {
        // The fill and then the border are drawn around the view centre; integer halving means a
        // 41 px view centres at 20.
        canvas.drawCircle(mViewSize / 2, mViewSize / 2, mCircleSize / 2, mPaintBackground);
        canvas.drawCircle(mViewSize / 2, mViewSize / 2, mCircleSize / 2, mPaintBorder);
    }

    private void drawText(Canvas canvas) {
        String text = mPlayer.getJumperNumberText();
        // The text is centred from its measured bounds: in a 40 px view, text 14 wide and 10 high
        // starts at x 13 with its baseline at y 25.
        mPaintText.getTextBounds(text, 0, text.length(), mRect);
        canvas.drawText(text, (mViewSize / 2) - (mRect.width() / 2), (mViewSize / 2) + (mRect.height() / 2), mPaintText);
    }

    private static final String FONT_MEDIUM = "fonts/Gotham-Medium.otf";

}

/*
 * Shows a discrete seekbar for picking a round or week of a competition, with a start label and an
 * end label that slide out when the thumb reaches their end. The layout is inflated and the bar is
 * wired in the constructors. setModel then sets the range and labels, and every progress change
 * runs applySeekbarChanges. That method turns the bar's 0-based discrete progress into the 1-based
 * mCurrentPosition, which the Listener receives while the user drags and when the drag ends. The
 * label flags and mCurrentPosition are shared by these methods and persist across model changes.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;

import fr.galvimex.ui.DiscreteSeekBar;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class FixturesSeekbarView extends RelativeLayout implements CompoundView<Competition> {

    private Competition mModel;

    private Listener listener;

    private DiscreteSeekBar mSeekbar;
    private TextView mSeekbarLeftLabel;
    private TextView mSeekbarRightLabel;
    /**
     * The two flags record which end label is animated out, so each slide runs once when the state
     * changes rather than on every progress tick.
     */
    private boolean mIsLeftLegendHidden = false;
    private boolean mIsRightLegendHidden = false;
    private Typeface mBoldTf;
    /**
     * 1-based selected round or week, always discrete progress plus one; it is kept across
     * setModel calls, so a new model reopens at the same number.
     */
    private int mCurrentPosition = 0;
    /**
     * True only between start and stop of a touch, so progress changes made in code never fire
     * onSeekbarMovingIndicator.
     */
    private boolean mIsSeekbarTouched = false;

    public FixturesSeekbarView(Context context) {
        super(context);
        // Inflation is skipped in the layout editor preview, so the child views stay null there
        // and setModel must not be called in that mode.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public FixturesSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public FixturesSeekbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(Competition model) {
        // The model is stored even when null; a null model leaves the bar as it was last
        // configured.
        mModel = model;
        if (mModel == null) {
            return;
        }
        initSeekBarForRounds();
    }

    @Override
    public Competition getModel() {
        return mModel;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_rounds_seekbar, this);
        initSeekBar();
    }

    private void initSeekBar() {
        mBoldTf = TypefaceUtils.load(getResources().getAssets(), "fonts/Gotham-Bold.otf");
        mSeekbar = (DiscreteSeekBar) findViewById(R.id.seek_day);
        mSeekbarLeftLabel = (TextView) findViewById(R.id.seek_day_left_date);
        mSeekbarRightLabel = (TextView) findViewById(R.id.seek_day_right_date);
        // Separate thumb drawables for middle, first and last positions.
        mSeekbar.setNormalThumb(getResources().getDrawable(R.drawable.ic_seekbar_arrows));
        mSeekbar.setFirstThumb(getResources().getDrawable(R.drawable.ic_seekbar_right_arrow));
        mSeekbar.setLastThumb(getResources().getDrawable(R.drawable.ic_seekbar_left_arrow));
        // Thumb text shown until the first applySeekbarChanges replaces it with the title and
        // number.
        mSeekbar.setText(getResources().getString(R.string.fs_scores_center_slider_today),
                R.dimen.seek_bar_long_text_size, mBoldTf);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, including the setDiscreteProgress call in
                // initSeekBarForRounds, so the thumb text and labels always follow the bar.
                applySeekbarChanges(mSeekbar.getDiscreteMax(), progress);
                if (mIsSeekbarTouched) {
                    // The listener must be set before the user can touch the bar, as every touch
                    // callback calls it without a null check.
                    listener.onSeekbarMovingIndicator(mCurrentPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsSeekbarTouched = true;
                listener.onSeekbarStartedTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsSeekbarTouched = false;
                // Recomputes from the final discrete progress so the number reported on release
                // matches where the thumb stopped.
                applySeekbarChanges(mSeekbar.getDiscreteMax(), mSeekbar.getDiscreteProgress());
                listener.onSeekbarFinishedTouch(mCurrentPosition);
            }
        });
    }

    private void initSeekBarForRounds() {
        // Converts the kept 1-based position back to 0-based progress.
        mSeekbar.setDiscreteProgress(mCurrentPosition - 1);
        // Max is the count minus one because progress starts at 0, so ten rounds give max 9 and
        // positions 1 to 10.
        if (mModel.isFixtureByWeek()) {
            // for sports fixtured by week
            mSeekbar.setDiscreteMax(mModel.getTotalWeeks() - 1);
        } else {
            // for sports fixtured by round
            mSeekbar.setDiscreteMax(mModel.getTotalRounds() - 1);
        }
        SpannableString leftLabel = generateSeekBarLabel(1);
        mSeekbarLeftLabel.setText(leftLabel);
        SpannableString rightLabel;
        if (mModel.isFixtureByWeek()) {
            // for sports fixtured by week
            rightLabel = generateSeekBarLabel(mModel.getTotalWeeks());
        } else {
            // for sports fixtured by round
            rightLabel = generateSeekBarLabel(mModel.getTotalRounds());
        }
        mSeekbarRightLabel.setText(rightLabel);

        // Applied at once so the thumb text and label visibility match the new range before any
        // touch.
        applySeekbarChanges(mSeekbar.getDiscreteMax(), mSeekbar.getDiscreteProgress());
    }

    /**
     * Both arguments are 0-based; the displayed position is read from the bar itself, not from
     * currentRound.
     */
    private void applySeekbarChanges(int maxRounds, int currentRound) {
        mCurrentPosition = mSeekbar.getDiscreteProgress() + 1;
        mSeekbar.setTwoTexts(getResources().getString(R.string.fs_scores_center_slider_round).toUpperCase(),
                String.valueOf(mCurrentPosition), R.dimen.seek_bar_long_text_size,
                R.dimen.seek_bar_small_text_size, mBoldTf);
        // At most one of the four branches runs per call. With max 9, progress 0 slides the left
        // label off by twice its width and fades it, progress 9 does the same to the right label,
        // and 1 to 8 brings back whichever label is hidden.
        if (!mIsLeftLegendHidden && currentRound <= 0) {
            mIsLeftLegendHidden = true;
            mIsRightLegendHidden = false;

            mSeekbarLeftLabel.animate()
                    .translationX(-mSeekbarLeftLabel.getWidth() * 2)
                    .alpha(0f);

            mSeekbarRightLabel.animate()
                    .translationX(0)
                    .alpha(1f);
        } else if (!mIsRightLegendHidden && currentRound >= maxRounds) {
            mIsRightLegendHidden = true;
            mIsLeftLegendHidden = false;

            mSeekbarRightLabel.animate()
                    .translationX(mSeekbarRightLabel.getWidth() * 2)
                    .alpha(0f);

            mSeekbarLeftLabel.animate()
                    .translationX(0)
                    .alpha(1f);
        } else if (mIsLeftLegendHidden && currentRound > 0) {
            mIsLeftLegendHidden = false;
            mSeekbarLeftLabel.animate()
                    .translationX(0)
                    .alpha(1f);
        } else if (mIsRightLegendHidden && currentRound < maxRounds) {
            mIsRightLegendHidden = false;
            mSeekbarRightLabel.animate()
                    .translationX(0)
                    .alpha(1f);
        }
        // A max of 0 or less means at most one round, so both labels are hidden whatever the
        // branches above did.
        if (mSeekbar.getDiscreteMax() <= 0) {
            mIsRightLegendHidden = true;
            mIsLeftLegendHidden = true;

            mSeekbarRightLabel.animate()
                    .translationX(mSeekbarRightLabel.getWidth() * 2)
                    .alpha(0f);
            mSeekbarLeftLabel.animate()
                    .translationX(-mSeekbarLeftLabel.getWidth() * 2)
                    .alpha(0f);
        }
    }

    /**
     * Builds a title, chosen by fixture type and upper-cased, then a newline, then the number. The
     * number is enlarged 1.4 times from the title's end, so with a five-letter title and 12 the
     * span covers index 5 to the end, "\n12".
     */
    private SpannableString generateSeekBarLabel(int number) {
        String firstText;
        if (mModel.isFixtureByWeek()) {
            firstText = getResources().getString(R.string.fs_scores_center_slider_week).toUpperCase();
        } else {
            firstText = getResources().getString(R.string.fs_scores_center_slider_round).toUpperCase();
        }
        String secondText = String.valueOf(number);
        SpannableString spannableString = new SpannableString(firstText + "\n" + secondText);
        spannableString.setSpan(new RelativeSizeSpan(1.4f), firstText.length(), spannableString.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Rounds passed to these callbacks are the 1-based mCurrentPosition.
     */
    public interface Listener {
        void onSeekbarMovingIndicator(int round);
        void onSeekbarStartedTouch();
        void onSeekbarFinishedTouch(int round);
    }
}

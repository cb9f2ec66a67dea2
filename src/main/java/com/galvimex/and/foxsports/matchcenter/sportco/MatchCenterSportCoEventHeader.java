/*
 * Draws a fixed-height header bar for one match event, showing its time, name and pictogram, with
 * a share icon and a more/less toggle. Taps on share and the toggle go to an optional Listener.
 * Call setIconStrategy before passing a non-null model, because setModel looks up the pictogram
 * resource through the strategy. A null model hides the event details but keeps their space. The
 * toggle stays visible, and its label is set only through setCollapsed.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

public class MatchCenterSportCoEventHeader extends FrameLayout implements View.OnClickListener, CompoundView<MatchEvent> {

    /**
     * Log tag for clicks arriving from views the header does not handle.
     */
    private static final String TAG = "MatchCenterSportCoEventHeader";


    /**
     * Both callbacks are guarded against null, so taps before setListener are dropped.
     */
    public interface Listener {
        void onShareRequested();

        void onMoreToggle();
    }

    private TextView mEventTime;
    private ImageView mEventPicto;
    private TextView mEventName;
    private ImageView mShareEvent;
    private TextView mToggleMore;

    private Listener mListener;
    private MatchEvent mModel;
    private MatchCenterStrategySportCo mStrategy;


    /**
     * In the layout editor preview init is skipped, so the child view fields stay null there. The
     * same holds for the other two constructors.
     */
    public MatchCenterSportCoEventHeader(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterSportCoEventHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterSportCoEventHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_center_sport_co_event_header, this);

        mEventTime = (TextView) findViewById(R.id.layout_match_center_sport_co_event_header_time);
        mEventPicto = (ImageView) findViewById(R.id.layout_match_center_sport_co_event_header_picto);
        mEventName = (TextView) findViewById(R.id.layout_match_center_sport_co_event_header_name);

        mShareEvent = (ImageView) findViewById(R.id.layout_match_center_sport_co_event_header_share);
        // SRC_IN keeps the icon's shape from its alpha and fills it with white.
        mShareEvent.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mShareEvent.setOnClickListener(this);

        mToggleMore = (TextView) findViewById(R.id.layout_match_center_sport_co_event_header_more);
        mToggleMore.setOnClickListener(this);

        // The same quarter padding goes on all four sides, applied after inflation.
        int defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.quarter_default_padding);
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to an exact dimension whatever the parent offers. The width is
        // measured as normal.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelOffset(R.dimen.match_center_timeline_bottom_pager_header_height), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View view) {
        // The views are told apart by id. Only the share icon and the toggle are registered in
        // init.
        switch (view.getId()) {
            case R.id.layout_match_center_sport_co_event_header_more:
                if (mListener != null) {
                    mListener.onMoreToggle();
                }
                break;
            case R.id.layout_match_center_sport_co_event_header_share:
                if (mListener != null) {
                    mListener.onShareRequested();
                }
                break;
            default:
                Log.e(TAG, "Click not handled on view : " + view);
                break;
        }
    }

    @Override
    public MatchEvent getModel() {
        return mModel;
    }

    @Override
    public void setModel(MatchEvent model) {
        // The model is stored before the null check, so getModel returns null after the header is
        // cleared.
        mModel = model;
        if (mModel != null) {
            mEventTime.setText(mModel.getDisplayTime());
            mEventName.setText(mModel.getName());
            // Picasso's fit() waits until the ImageView has a size, then scales the resource into
            // it.
            Picasso.with(getContext()).load(mStrategy.getEventPictoResource(mModel.getCode())).fit().centerInside().into(mEventPicto);

            mEventTime.setVisibility(VISIBLE);
            mEventName.setVisibility(VISIBLE);
            mEventPicto.setVisibility(VISIBLE);
            mShareEvent.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps each view's space, so the bar's layout does not
            // shift between empty and filled states.
            mEventTime.setVisibility(INVISIBLE);
            mEventName.setVisibility(INVISIBLE);
            mEventPicto.setVisibility(INVISIBLE);
            mShareEvent.setVisibility(INVISIBLE);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setIconStrategy(MatchCenterStrategySportCo sportStrategy) {
        mStrategy = sportStrategy;
    }

    /**
     * true shows the "more" label and false the "less" label. Only the text changes, and the
     * caller owns the collapsed state.
     */
    public void setCollapsed(boolean newValue) {
        if (newValue) {
            mToggleMore.setText(R.string.fs_match_center_stats_section_button_more);
        } else {
            mToggleMore.setText(R.string.fs_match_center_stats_section_button_less);
        }
    }
}

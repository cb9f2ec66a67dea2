/*
 * One channel row of the TV guide: a channel icon and name beside a horizontal RecyclerView of
 * programmes. setTime gives the time window, and setModel passes that window and the programmes to
 * the adapter, so setTime has to come first. For each adapter position setModel stores a tint
 * colour, which is the programme's sport colour or white. As the row scrolls, the icon takes the
 * colour of the first visible item. Tapping the icon's container opens the guide for that channel.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.TvGuideActivity;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.tvguide.adapter.HorizontalItemDecorator;
import com.galvimex.and.foxsports.tvguide.adapter.ShadowOverItemDecorator;
import com.galvimex.and.foxsports.tvguide.adapter.TvGuideHorizontalAdapter;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TvGuideChannelItem extends FrameLayout implements CompoundView<ArrayList<TvProgramme>> {

    private ArrayList<TvProgramme> mModel;
    private ImageView mChannelIcon;
    private TextView mChannelNumber;
    private RecyclerView mRecyclerView;
    private TvGuideHorizontalAdapter adapter;
    private Calendar mStartTime;
    private Calendar mEndTime;

    /**
     * One colour per adapter position, rebuilt on each setModel. The scroll listener indexes it by
     * layout position.
     */
    private List<Integer> tintColors = new ArrayList<Integer>();

    public TvGuideChannelItem(Context context) {
        super(context);
        init();
    }

    public TvGuideChannelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGuideChannelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_tv_guide_channel_list_item, this);
        mChannelIcon = (ImageView) findViewById(android.R.id.icon);
        mChannelNumber = (TextView) findViewById(R.id.channel_number);
        // Horizontal and not reversed, so position 0 is the leftmost item.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new TvGuideHorizontalAdapter(getContext());
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new HorizontalItemDecorator(getContext(), true));
        mRecyclerView.addItemDecoration(new ShadowOverItemDecorator(getContext()));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Skips NO_POSITION (-1), which is returned when nothing is laid out, and skips
                // any position beyond the colour list.
                if (firstVisible != RecyclerView.NO_POSITION && firstVisible < tintColors.size()) {
                    mChannelIcon.setColorFilter(tintColors.get(firstVisible));
                }
            }
        });
    }

    /**
     * Lets several rows draw programme item views from one shared pool.
     */
    public void setViewsPool(RecyclerView.RecycledViewPool recycledViewPool) {
        mRecyclerView.setRecycledViewPool(recycledViewPool);
    }

    public void setTime(@NonNull Calendar startTime, @NonNull Calendar endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public RecyclerView getRecycler() {
        return mRecyclerView;
    }

    @Override
    public void setModel(ArrayList<TvProgramme> model) {
        mModel = model;
        // A null or empty list only stores the model. The icon, name, click target and adapter
        // keep what the previous bind set.
        if (mModel != null && !mModel.isEmpty()) {
            // The channel id is read from the first programme only.
            final TvProgramme firstProgramme = mModel.get(0);
            ((View) mChannelIcon.getParent()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvGuideActivity.startForChannel(getContext(), firstProgramme.getChannelId());
                }
            });
            mChannelNumber.setText(TvGuideUtil.getChannelNameById(mModel.get(0).getChannelId()));
            mChannelNumber.setText(TvGuideUtil.getChannelNameById(mModel.get(0).getChannelId()));

            adapter.setData(mStartTime, mEndTime, mModel);
            tintColors.clear();
            // Colours are indexed by adapter position, not by model index. Any item that is not a
            // TvProgramme with a sport gets white, e.g. items [programme with sport colour C,
            // other item] give tints [C, WHITE].
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object item = adapter.getItem(i);
                Sport sport;
                if (item instanceof TvProgramme && (sport = ((TvProgramme) item).getSport()) != null) {
                    tintColors.add(sport.getColor());
                } else {
                    tintColors.add(Color.WHITE);
                }
            }
            // Starts the icon on the first item's colour, which matches a row scrolled to its
            // start.
            if (tintColors.size() > 0) {
                mChannelIcon.setColorFilter(tintColors.get(0));
            }
        }
    }

    @Override
    public ArrayList<TvProgramme> getModel() {
        return mModel;
    }
}

/*
 * A header row that builds its stat labels at run time. It shows a title, takes the sport's
 * colours, and fills a container with one label per string resource. Labels are reused by index,
 * extra labels are removed and missing ones are added, while the children that came from the
 * layout are never touched. setSport should run before setStatNames, because only new labels pick
 * up the sport text colour.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Sport;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class LadderHeaderDynamic extends FrameLayout {

    private static final String FONT = "fonts/Gotham-Medium.otf";
    private TextView mTitle;
    private Sport mSport;
    private Typeface mTypeface;
    private LinearLayout mStatsContainer;
    /**
     * The number of children the layout puts in the stats container. Stat labels are stored after
     * these.
     */
    private int mInitChildrenNumber = 0;
    public LadderHeaderDynamic(Context context) {
        super(context);
        init(context);
    }

    public void setSport(@NonNull Sport sport) {
        mSport = sport;
        // Only the background and title are recoloured here. Stat labels that already exist keep
        // their current colour.
        setBackgroundColor(sport.getColor());
        mTitle.setTextColor(mSport.getTextColor());
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(@StringRes int title) {
        mTitle.setText(title);
    }

    public void setStatNames(ArrayList<Integer> names) {
        // For example, with 2 layout children and 5 old stats, a new list of 3 gives diff = 7 - 3
        // - 2 = 2, so the last two labels are removed.
        final int diff = mStatsContainer.getChildCount() - names.size() - mInitChildrenNumber;
        // Drop the surplus stat views left over from a longer previous list
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                mStatsContainer.removeViewAt(mStatsContainer.getChildCount() - 1);
            }
        }
        // The indices run in order, so each new label is added exactly at the current end of the
        // container.
        for (int i = 0; i < names.size(); i++) {
            final int name = names.get(i);
            addStat(mInitChildrenNumber + i, name);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_ladder_stats_dynamic, this);
        mTypeface = TypefaceUtils.load(context.getAssets(), FONT);
        mTitle = (TextView) findViewById(R.id.header_dynamic_title);
        mStatsContainer = (LinearLayout) findViewById(R.id.header_dynamic_stats_container);
        mInitChildrenNumber = mStatsContainer.getChildCount();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addStat(int position, @StringRes int name) {
        // Appends a label when the index is past the end, and otherwise retitles the label at that
        // index.
        if (position >= mStatsContainer.getChildCount()) {
            final TextView stat = new TextView(getContext());
            stat.setTypeface(mTypeface);
            stat.setAllCaps(true);
            stat.setText(name);
            stat.setTextSize(12);
            stat.setGravity(Gravity.CENTER_HORIZONTAL);
            // Without a sport, the new label keeps the default TextView colour.
            if (mSport != null) {
                stat.setTextColor(mSport.getTextColor());
            }
            // Zero width with weight 1 gives every stat label an equal share of the row.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f);
            lp.gravity = Gravity.CENTER;
            mStatsContainer.addView(stat, lp);
        } else {
            final TextView stat = (TextView) mStatsContainer.getChildAt(position);
            stat.setText(name);
        }
    }
}

/*
 * Bar with two tappable items, a notification entry and an underlined watch-now label, both
 * handled by one click listener. A notification tap starts PushMatchActivity for the match given
 * to setModel. A watch-now tap plays the live video of the program given to setMatchProgram, if
 * there is one. Without a program it opens a browser link built from the match's sport code, or a
 * fallback no-stream link, and then records a tracking event. Inflation and listener wiring are
 * skipped in the layout editor preview.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.push.PushMatchActivity;
import com.galvimex.and.foxsports.ui.CompoundView;

import java.util.HashSet;
import java.util.Locale;

public class MatchCenterNotificationAndWatchNowBarView extends FrameLayout implements CompoundView<StatsMatch>, View.OnClickListener {

    /**
     * Match used by both click paths; it may be null, in which case watch now falls back to the
     * no-stream link.
     */
    private StatsMatch mMatch;

    private StatsMatch statsMatch;

    private TextView mWatchNow;
    /**
     * Last program accepted by setMatchProgram; once set, watch now plays its live video instead
     * of opening a link.
     */
    private TVGuide mMatchProgram;

    public MatchCenterNotificationAndWatchNowBarView(Context context) {
        super(context);
        // In the editor preview nothing is inflated, so mWatchNow stays null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterNotificationAndWatchNowBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterNotificationAndWatchNowBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public void setStatsMatch(StatsMatch statsMatch) {
        this.statsMatch = statsMatch;
    }

    @Override
    public void setModel(StatsMatch model) {
        mMatch = model;
    }

    @Override
    public StatsMatch getModel() {
        return mMatch;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_match_center_match_notification:
                PushMatchActivity.start(getContext(), mMatch);
                break;
            case R.id.header_match_center_match_watch_now:
                launchWatchNow();
                break;
            default:
                // Only the two views registered in init use this listener, so any other id is
                // treated as a programming error.
                throw new IllegalStateException("Click not handled on " + view);
        }
    }

    public void setWatchNowVisibility(boolean visible) {
        mWatchNow.setVisibility(visible ? VISIBLE : GONE);
    }

    private void launchVideo(ContentVideo video) {
        // The live video can only be handed to a MatchCenterActivity host; any other context
        // throws.
        if (getContext() instanceof MatchCenterActivity) {
            ((MatchCenterActivity) getContext()).launchVideo(video);
        } else {
            throw new IllegalStateException("Can't start match live");
        }
    }

    public void setMatchProgram(TVGuide programMatch) {
        // Null and equal programs are ignored, so once a program is set a null cannot clear it.
        if (programMatch == null
                || (mMatchProgram != null
                && mMatchProgram.equals(programMatch))) {
            return;
        }
        mMatchProgram = programMatch;
    }

    private void launchWatchNow() {
        if (mMatchProgram != null) {
            launchVideo(mMatchProgram.getLiveVideo());
        } else {
            HashSet<String> supportedSports = WatchNowManager.getSportsForRedirectionLink(getContext());
            // The code is lowercased before it is looked up in the supported set. This uses the
            // device's default locale and assumes that round, sport and code are all non-null.
            final String sportCode = mMatch != null
                    ? mMatch.getRound().getSport().getCode().toLowerCase() : null;
            String watchNowRedirectionLink;

            if (mMatch != null && supportedSports.contains(sportCode)) {
                // The sports URL is a format pattern that receives the sport code, e.g. the code
                // "soccer" is placed where the pattern's %s stands. Locale.ENGLISH keeps the
                // formatting independent of the device locale.
                watchNowRedirectionLink = String.format(Locale.ENGLISH,
                        WatchNowManager.getSportsRedirectionUrl(getContext()), sportCode);
            } else {
                watchNowRedirectionLink = WatchNowManager.getNoStreamRedirectionUrl(getContext());
            }
            Intent watchNowIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(watchNowRedirectionLink));
            getContext().startActivity(watchNowIntent);
            // Runs only on the link branch and only after startActivity returns, so a failed
            // launch records no event.
            AdjustHelper.trackEvent("sh90re");
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_center_watch_now_bar, this);

        setBackgroundColor(getResources().getColor(R.color.match_center_notification_and_watch_now_background));

        findViewById(R.id.header_match_center_match_notification).setOnClickListener(this);

        mWatchNow = (TextView) findViewById(R.id.header_match_center_match_watch_now);
        SpannableString content = new SpannableString(mWatchNow.getText());
        // Underlines the whole label text as inflated from the layout, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mWatchNow.setText(content);
        mWatchNow.setOnClickListener(this);
    }

}

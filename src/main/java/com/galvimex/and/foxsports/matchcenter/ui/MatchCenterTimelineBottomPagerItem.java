/*
 * Shows one timeline event in a bottom pager: the team name, the commentary and, when the event
 * has a video, its thumbnail. The whole item and the thumbnail share one click handler. A
 * thumbnail tap asks the callbacks to launch the event's video, and any other tap asks them to
 * show details.
 */
package com.galvimex.and.foxsports.matchcenter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsVideo;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.squareup.picasso.Picasso;

public class MatchCenterTimelineBottomPagerItem extends FrameLayout implements View.OnClickListener {
    private TextView mTeamName;
    private TextView mEventText;
    private ImageView mEventImage;
    private View mEventImageLayout;

    private MatchEvent mEvent;
    private MatchCenterTimelineBottomPagerItem.Callbacks mCallbacks;

    public MatchCenterTimelineBottomPagerItem(Context context, MatchCenterTimelineBottomPagerItem.Callbacks callbacks) {
        super(context);
        // Callbacks are stored before init and are called without a null check, so the caller must
        // pass a non-null receiver.
        mCallbacks = callbacks;
        init(context);
    }

    @Override
    public void onClick(View v) {
        // The thumbnail has its own listener, so its taps arrive here with its id rather than
        // reaching the item. A thumbnail tap reads mEvent, so setModel must run first.
        if (v.getId() == R.id.item_match_center_timeline_bottom_list_event_image) {
            final StatsVideo video = mEvent.getVideo();
            // A StatsVideo is passed where launchVideo expects a ContentVideo, so it must be a
            // subtype of it.
            mCallbacks.launchVideo(video);
        } else {
            mCallbacks.showDetails();
        }
    }

    public void setModel(MatchEvent event) {
        mEvent = event;
        mTeamName.setText(event.getTeamName());
        mEventText.setText(event.getCommentary());

        if (event.getVideo() != null) {
            Picasso.with(getContext()).load(event.getVideo().getThumbnailUrl()).fit().centerCrop().into(mEventImage);
            mEventImageLayout.setVisibility(VISIBLE);
        } else {
            // GONE removes the image area from the layout entirely for events without a video.
            mEventImageLayout.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_match_center_timeline_bottom_list, this);

        setOnClickListener(this);

        mTeamName = (TextView) findViewById(R.id.item_match_center_timeline_bottom_list_team_name);
        mEventText = (TextView) findViewById(R.id.item_match_center_timeline_bottom_list_event_text);
        mEventImage = (ImageView) findViewById(R.id.item_match_center_timeline_bottom_list_event_image);
        mEventImage.setOnClickListener(this);

        mEventImageLayout = findViewById(R.id.item_match_center_timeline_bottom_list_event_image_layout);
    }

    public interface Callbacks {
        void launchVideo(ContentVideo video);

        void showDetails();
    }
}

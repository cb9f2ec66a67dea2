/*
 * Shows one timeline event in a details pager: the team name, the commentary and, for events with
 * a video, its large image loaded with Picasso. Only the image area listens for clicks, and a
 * click there passes the event's video to the callbacks if they are set.
 */
package com.galvimex.and.foxsports.matchcenter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsVideo;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.squareup.picasso.Picasso;

public class MatchCenterTimelineDetailsPagerItem extends FrameLayout implements View.OnClickListener {
    private TextView mTeamName;
    private TextView mEventText;
    private ImageView mEventImage;
    private View mEventImageLayout;

    private MatchEvent mEvent;
    private MatchCenterTimelineDetailsPagerItem.Callbacks mCallbacks;
    /**
     * Saved in init and used as the Picasso context when setModel loads the image.
     */
    private Context mContext;

    public MatchCenterTimelineDetailsPagerItem(Context context, Callbacks callbacks) {
        super(context);
        mCallbacks = callbacks;
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Only the image area registers this listener, so this id check passes for every click it
        // receives.
        if(v.getId() == R.id.item_match_center_timeline_details_list_event_image_layout) {
            if (mCallbacks != null) {
                // The click reads mEvent, so setModel must have run before the image area is
                // tapped.
                mCallbacks.onVideoLaunched(mEvent.getVideo());
            }
        }
    }

    public void setModel(MatchEvent event) {
        mEvent = event;
        mTeamName.setText(event.getTeamName());
        mEventText.setText(event.getCommentary());

        if (event.getVideo() != null) {
            // The image area is shown before Picasso's asynchronous load starts, so it keeps its
            // space while the image arrives.
            mEventImageLayout.setVisibility(VISIBLE);
            Picasso.with(mContext).load(event.getVideo().getLargeImageUrl()).fit().centerCrop().into(mEventImage);
        } else {
            // Without a video the image area is removed from the layout, so it cannot be tapped.
            mEventImageLayout.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_match_center_timeline_details_list, this);

        mContext = context;

        mTeamName = (TextView) findViewById(R.id.item_match_center_timeline_details_list_team_name);
        mEventText = (TextView) findViewById(R.id.item_match_center_timeline_details_list_event_text);
        mEventImage = (ImageView) findViewById(R.id.item_match_center_timeline_details_list_event_image);
        mEventImageLayout = findViewById(R.id.item_match_center_timeline_details_list_event_image_layout);
        mEventImageLayout.setOnClickListener(this);
    }

    public interface Callbacks {
        void onVideoLaunched(StatsVideo video);
    }
}

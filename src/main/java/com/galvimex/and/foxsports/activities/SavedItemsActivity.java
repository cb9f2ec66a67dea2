/*
 * Lists the user's saved articles and videos, read once from PreferencesManager when the activity
 * is created, in a vertical RecyclerView with dividers. MainAdapter picks an article row or a
 * video row from each entry's isVideo flag. Tapping an article opens ArticleDetailsActivity.
 * Tapping a video goes through OnVideoStartListener back to this activity, which passes it to the
 * floating player. Each row's remove button deletes the entry from stored preferences and from the
 * adapter's list, then redraws the list.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationStory;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationVideo;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.ui.tabs.FoxTabLayout;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SavedItemsActivity extends ToasterActivity implements OnVideoStartListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_items);
        final RecyclerView mainList = (RecyclerView) findViewById(R.id.main_list);
        // The adapter holds this same list object, so its remove clicks change what this activity
        // loaded.
        final ArrayList<UserNotification> notifications = PreferencesManager.getInstance(this).getUserNotifications();
        mainList.setLayoutManager(new LinearLayoutManager(this));
        // The activity passes itself as the OnVideoStartListener, so a tapped video row ends up in
        // onVideoStart below.
        MainAdapter adapter = new MainAdapter(this, notifications, this);
        mainList.setAdapter(adapter);
        mainList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The returned player is not kept; playVideo fetches it again and checks it for null each
        // time.
        getVideoPlayer();

        final Toolbar drawerToolbar = (Toolbar) findViewById(R.id.activity_drawer_action_bar);
        // The toolbar text is blanked; the up arrow enabled below is handled in
        // onOptionsItemSelected, which finishes.
        drawerToolbar.setTitle("");
        setSupportActionBar(drawerToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FoxTabLayout tabLayout = (FoxTabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab newsTab = tabLayout.newTab();
        newsTab.setText(R.string.fs_menu_saved_articles);
        // A single tab is added, and passing true selects it straight away.
        tabLayout.addTab(newsTab, true);
    }

    @Override
    protected int getCroutonContainer() {
        // Tells ToasterActivity which view in this layout should hold its messages.
        return R.id.activity_saved_items_main_container;
    }

    @Override
    protected void initPlayer() {
        // The listener and the player id are set only after the base class has set up the player,
        // and only if it created one.
        super.initPlayer();
        if (mFloatingPlayer != null) {
            mFloatingPlayer.setListener(this);
            mFloatingPlayer.setOmniturePlayerId("104");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; any other item, or a null one, goes to the base class.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the screen with a plain intent that carries no extras; the list is read from
     * preferences in onCreate.
     */
    public static void launch(Context from) {
        final Intent savedIntent = new Intent(from, SavedItemsActivity.class);
        from.startActivity(savedIntent);
    }

    @Override
    public void onVideoStart(ContentVideo video) {
        playVideo(video);
    }

    private void playVideo(ContentVideo video) {
        // If there is no player, the tap does nothing.
        if (getVideoPlayer() != null) {
            getVideoPlayer().playVideo(video);
        }
    }

    /**
     * Binds saved entries to one of two row layouts, keyed by TYPE_ARTICLE and TYPE_VIDEO.
     */
    private class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ARTICLE = 0;
        private static final int TYPE_VIDEO = 1;
        private OnVideoStartListener onVideoStartListener;

        private List<UserNotification> userNotifications;

        private Context context;

        MainAdapter(@NonNull Context context, List<UserNotification> userNotifications,
                    @NonNull OnVideoStartListener onVideoStartListener) {
            this.context = context;
            this.onVideoStartListener = onVideoStartListener;
            this.userNotifications = userNotifications;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than TYPE_ARTICLE gets the video layout; getItemViewType only returns
            // these two.
            if (viewType == TYPE_ARTICLE)
                return new ArticleViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_saved_article, parent, false));
            else
                return new VideoViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_saved_video, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // An entry whose isVideo is true maps to TYPE_VIDEO (1), and binding then casts it to
            // UserNotificationVideo. An entry whose isVideo is false maps to TYPE_ARTICLE (0) and
            // is cast to UserNotificationStory.
            return userNotifications.get(position).isVideo()
                    ? TYPE_VIDEO
                    : TYPE_ARTICLE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UserNotification userNotification = userNotifications.get(position);

            // The holder's class follows the view type, so each branch handles one row kind.
            if (holder instanceof ArticleViewHolder) {
                final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                final UserNotificationStory userNotificationStory = (UserNotificationStory) userNotification;
                // A null entry returns early, and the row keeps whatever a recycled holder last
                // showed.
                if (userNotificationStory == null)
                    return;
                articleViewHolder.title.setText(userNotificationStory.getmRawData().getmDetails().getmDescription());
                final String imgUrl = userNotificationStory.getmRawData().getmDetails().getmImageUrl();
                // The placeholder is shown while the image loads and again if the load fails.
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    Picasso.with(context)
                            .load(imgUrl)
                            .fit()
                            .placeholder(R.drawable.placeholder_fox)
                            .error(R.drawable.placeholder_fox)
                            .centerCrop()
                            .into(articleViewHolder.imageView);
                } else {
                    // A recycled holder may still have a pending load from an earlier item;
                    // cancelling it stops that image from replacing the placeholder.
                    Picasso.with(context).cancelRequest(articleViewHolder.imageView);
                    articleViewHolder.imageView.setImageResource(R.drawable.placeholder_fox);
                }
                // These values are copied into finals so that the click uses the data of the item
                // bound here.
                final String articleId = userNotificationStory.getmRawData().getmDetails().getmId();
                final String articleAdId = userNotificationStory.getContentArticle().getAdId(context);
                final int articleRevision = userNotificationStory.getContentArticle().getRevision();
                // Listeners are set again on every bind so that a recycled row never keeps the
                // previous item's action.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArticleDetailsActivity.start(
                                context,
                                articleId,
                                articleRevision,
                                articleAdId);
                    }
                });
                articleViewHolder.removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry is removed by object, not by position, so the click still hits
                        // the right entry after earlier removals have shifted the rows.
                        // notifyDataSetChanged then rebinds every row.
                        PreferencesManager.getInstance(view.getContext()).removeUserNotification(userNotificationStory);
                        userNotifications.remove(userNotificationStory);
                        notifyDataSetChanged();
                    }
                });
            } else if (holder instanceof VideoViewHolder) {
                final UserNotificationVideo userNotificationVideo = (UserNotificationVideo) userNotification;
                if (userNotificationVideo == null)
                    return;
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                final String videoPreviewUrl = userNotificationVideo.getRawData().getmImageVariants().getmImageVariant().getmUrl();
                if (videoPreviewUrl != null && !videoPreviewUrl.isEmpty()) {
                    Picasso.with(context)
                            .load(videoPreviewUrl)
                            .fit()
                            .placeholder(R.drawable.placeholder_fox)
                            .error(R.drawable.placeholder_fox)
                            .centerCrop()
                            .into(videoViewHolder.imageView);
                } else {
                    // With no preview URL, Picasso loads the placeholder drawable itself, which
                    // also replaces any pending load into this view.
                    Picasso.with(context)
                            .load(R.drawable.placeholder_fox)
                            .fit()
                            .centerCrop()
                            .into(videoViewHolder.imageView);
                }

                final String videoTitle = userNotificationVideo.getContentVideo().getTitle();
                videoViewHolder.title.setText(videoTitle);
                // getContentVideo().getDuration() is taken as seconds; for example, 125 shows as
                // "02:05".
                final String videoTime = getDurationDate(userNotificationVideo.getContentVideo().getDuration());
                videoViewHolder.duration.setText(videoTime);
                videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The null check runs at tap time; if there is no ContentVideo, nothing
                        // plays.
                        if (userNotificationVideo.getContentVideo() != null)
                            onVideoStartListener.onVideoStart(userNotificationVideo.getContentVideo());
                    }
                });
                videoViewHolder.removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferencesManager.getInstance(view.getContext()).removeUserNotification(userNotificationVideo);
                        userNotifications.remove(userNotificationVideo);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Duration is in seconds. clear() zeroes every field and the lenient Calendar rolls extra
         * seconds into minutes and hours; hours are printed only from one hour on. 125 gives "02:05";
         * 3725 (1 h 2 min 5 s) gives "01:02:05".
         */
        private String getDurationDate(int duration) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.SECOND, duration);
            SimpleDateFormat formatter = new SimpleDateFormat(duration >= 3600 ? "HH:mm:ss" : "mm:ss", Locale.getDefault());
            return formatter.format(calendar.getTime());
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return userNotifications == null ? 0 : userNotifications.size();
        }

        /**
         * Looks up the row's views once per holder, so binding does no findViewById calls.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            TextView duration;
            ImageView imageView;
            ImageView removeBtn;

            VideoViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.item_saved_video_title);
                duration = (TextView) itemView.findViewById(R.id.item_saved_video_time);
                imageView = (ImageView) itemView.findViewById(R.id.item_saved_video_preview);
                removeBtn = (ImageView) itemView.findViewById(R.id.item_saved_video_remove);
            }
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            ImageView imageView;
            ImageView removeBtn;

            ArticleViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.item_article_text);
                imageView = (ImageView) itemView.findViewById(R.id.item_article_img);
                removeBtn = (ImageView) itemView.findViewById(R.id.item_article_remove);
            }
        }
    }

}

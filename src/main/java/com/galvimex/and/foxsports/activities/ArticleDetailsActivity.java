/*
 * Shows one article on screen. It reads an article id from a link URI or from intent extras, looks
 * up the latest revision when none is given, and then fetches the story zipped with a list of
 * recommendations. When the story arrives, onArticleDetailLoaded starts the parallel loads: live
 * streams, live blog comments, a video carousel and recorded video details. It then calls
 * setArticleData, which builds one view per article block. The results of the later loads are
 * attached to views found by the hash code of each block's id. The flags isVideoUrlsRetrieved and
 * isArticleBlocksAdded let video attachment run whichever of the two finishes last. Subscriptions
 * kept in fields are released when they complete, when they fail and in onDestroy.
 */
package com.galvimex.and.foxsports.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.dialogs.TeamPlayerPopup;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.PlistaRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.StoriesService;
import com.galvimex.and.foxsports.model.AdConfig;
import com.galvimex.and.foxsports.model.ArticleBlock;
import com.galvimex.and.foxsports.model.BrightcoveConfig;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.PlistaRecommendation;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.livefyre.Comment;
import com.galvimex.and.foxsports.model.livefyre.LiveBlogMeta;
import com.galvimex.and.foxsports.model.stats.StatsTeamSmall;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.galvimex.and.foxsports.model.videocarousel.Carousel;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.ui.ContentDetailsImageView;
import com.galvimex.and.foxsports.ui.ContentDetailsVideoView;
import com.galvimex.and.foxsports.ui.ContentScribbleView;
import com.galvimex.and.foxsports.ui.ContentScribbleViewListner;
import com.galvimex.and.foxsports.ui.ObservableScrollView;
import com.galvimex.and.foxsports.ui.PlistaRecommendationView;
import com.galvimex.and.foxsports.ui.TaboolaView;
import com.galvimex.and.foxsports.ui.ad.AdMrecView;
import com.galvimex.and.foxsports.ui.carousel.VideosCarousel;
import com.galvimex.and.foxsports.ui.livefyre.LiveFyreCommentsDirector;
import com.galvimex.and.foxsports.utils.FoxLinkMovementMethodUtils;
import com.galvimex.and.foxsports.utils.SharingButtonsDirector;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;
import com.yydcdut.rxmarkdown.RxMDConfiguration;
import com.yydcdut.rxmarkdown.RxMarkdown;
import com.yydcdut.rxmarkdown.factory.AbsGrammarFactory;
import com.yydcdut.rxmarkdown.factory.TextFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Activity that shows an article and acts as the callback target for its own widgets. Scroll
 * callbacks drive the header parallax. Clicks on the header or on video blocks start playback.
 * Recommendation taps open another article, links to players in the text open a stats popup, and
 * scribble blocks open their web frame in the overlay.
 */
public class ArticleDetailsActivity extends ToasterActivity implements
        ObservableScrollView.Callbacks, View.OnClickListener,
        PlistaRecommendationView.Listener, FoxLinkMovementMethodUtils.OnPlayerRequestedListener, ContentScribbleViewListner {

    private static final String TAG = "ArticleDetailsActivity";
    /**
     * Intent extra keys written by the static start helpers and read back in onCreate.
     */
    private static final String BUNDLE_ARTICLE_ID = "bundle_article_id";
    private static final String BUNDLE_EDITORIAL_SCREEN = "bundle_editorial_screen";
    private static final String BUNDLE_REVISION = "bundle_revision";
    private static final String BUNDLE_AD_ID = "bundle_ad_id";
    /**
     * Compared case-insensitively with a block's origin to choose between the two stream endpoints
     * in loadLiveVideos.
     */
    private static final String BRIGHTCOVE = "brightcove";
    /**
     * Used both as the carousel id and as the search collection id when the article has no sport
     * or competition.
     */
    private static final String MUST_WATCH_MARBLE_ID = "130";
    private Toolbar mToolbar;

    private ObservableScrollView mArticleScrollView;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mDateAuthorSource;
    private ImageView mArticleHeadPhoto;
    private ImageView mArticleHeadPlayButton;
    private LinearLayout bodyContent;

    private TextView mThumbnailTitle;
    private View mThumbnailShadow;

    /**
     * Set by loadCarousel's onNext. setArticleData reads it to decide whether the carousel view
     * can be built as soon as its container is placed.
     */
    private Carousel mCarousel;
    private ContentArticle mArticle;
    /**
     * Video details from loadVideosUrl. They stay null until that request emits, and
     * attachVideoContentToBlock returns early while they are null.
     */
    private ArrayList<ContentVideo> mArticleVideos;
    private Subscription mArticleDetailsSubscription;
    private Subscription mLiveVideoSubscription;
    private Subscription mVideoSubscription;
    private Subscription mCarouselSubscription;
    /**
     * The two flags coordinate loadVideosUrl and setArticleData: whichever side sets its flag
     * second runs attachVideoContentToBlock, so the videos get attached whatever the order.
     */
    private boolean isVideoUrlsRetrieved;
    private boolean isArticleBlocksAdded;
    private EditorialScreen mEditorialScreen;
    private View mEmptyView;
    private View mProgressBar;
    private SharingButtonsDirector sharingDirector;

    /**
     * True only for launches through a URI. It is cleared the first time back or onUserLeaveHint
     * tells the player that the user left, so that notice goes out at most once.
     */
    private boolean mMustRemovePlayer;
    private AdMrecView mAdMrecView;
    private Subscription mCommentsSubscription;
    private LiveFyreCommentsDirector liveFyreDirector;
    private TaboolaView taboolaView;
    /**
     * Holder for the carousel. It stays null until setArticleData creates it, which tells
     * loadCarousel whether it can add the carousel view right away.
     */
    private FrameLayout carouselContent;
    private Subscription revisionSubscription;
    private String adId;
    private TextView mVideoLength;
    /**
     * The open stats popup, or null. Its dismiss listener resets it to null, and the stats
     * callbacks check for null before touching it, so late results after a dismiss are dropped.
     */
    private TeamPlayerPopup playerPopup;
    private View includeWebView;
    private WebView webView;
    private int mContentTextSizeInPx;
    private boolean removed = true;
    /**
     * Filled by the zip function in loadArticle before onArticleDetailLoaded's onNext runs, so
     * setArticleData can lay the recommendations out.
     */
    private ArrayList<PlistaRecommendation> mPlistaRecommendations;

    /**
     * A launch through a URI takes the last path segment as the article id. It passes no revision,
     * so onCreate fetches the revision first, and it sets mMustRemovePlayer.
     */
    public static void startWithUri(Context context, Uri uri, String adId) {
        Intent intent = new Intent(context, ArticleDetailsActivity.class);
        intent.setData(uri);
        intent.putExtra(BUNDLE_AD_ID, adId);
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument start with no editorial screen. Without one, getAdsId keeps the
     * given or default ad id.
     */
    public static void start(Context context, String articleId, Integer revision, String adId) {
        ArticleDetailsActivity.start(context, articleId, revision, adId, null);
    }

    /**
     * A null revision is stored as a null extra. getInt then returns its default of -1, so
     * onCreate goes through loadRevision. FLAG_ACTIVITY_NO_USER_ACTION keeps the launching
     * activity from receiving onUserLeaveHint for this switch.
     */
    public static void start(Context context, String articleId, Integer revision, String adId, EditorialScreen editorialScreen) {
        Intent intent = new Intent(context, ArticleDetailsActivity.class);
        intent.putExtra(BUNDLE_ARTICLE_ID, articleId);
        intent.putExtra(BUNDLE_REVISION, revision);
        intent.putExtra(BUNDLE_AD_ID, adId);
        intent.putExtra(BUNDLE_EDITORIAL_SCREEN, editorialScreen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Builds a back stack with MainActivity under the article, so leaving the article lands on the
     * main screen rather than ending the task. A URI launch also sets mMustRemovePlayer in
     * onCreate.
     */
    public static void startInNewTask(Context context, Uri uri) {
        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        final Intent upIntent = new Intent(context, MainActivity.class);
        taskStackBuilder.addNextIntent(upIntent);
        final Intent intent = new Intent(context, ArticleDetailsActivity.class);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        taskStackBuilder.addNextIntent(intent);
        taskStackBuilder.startActivities();
    }

    /**
     * Only the article id travels here. The missing revision leads to loadRevision, and the
     * missing ad id falls back to the stored default story ad id.
     */
    public static void startInNewTask(Context context, String articleId) {
        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        final Intent upIntent = new Intent(context, MainActivity.class);
        taskStackBuilder.addNextIntent(upIntent);
        final Intent intent = new Intent(context, ArticleDetailsActivity.class);
        intent.putExtra(BUNDLE_ARTICLE_ID, articleId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        taskStackBuilder.addNextIntent(intent);
        taskStackBuilder.startActivities();
    }

    /**
     * Full form of the new-task launch: the same back stack with MainActivity underneath, plus
     * revision, ad id and editorial screen extras.
     */
    public static void startInNewTask(Context context,
                                      String articleId,
                                      Integer revision,
                                      EditorialScreen editorialScreen,
                                      String adId) {

        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        final Intent upIntent = new Intent(context, MainActivity.class);
        taskStackBuilder.addNextIntent(upIntent);
        final Intent intent = new Intent(context, ArticleDetailsActivity.class);
        intent.putExtra(BUNDLE_ARTICLE_ID, articleId);
        intent.putExtra(BUNDLE_REVISION, revision);
        intent.putExtra(BUNDLE_AD_ID, adId);
        intent.putExtra(BUNDLE_EDITORIAL_SCREEN, editorialScreen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        taskStackBuilder.addNextIntent(intent);
        taskStackBuilder.startActivities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);

        // Makes this activity the receiver of player-link taps from the shared link movement
        // method, which loadMarkdownInto sets on every text view. Those taps arrive in
        // onPlayerRequested.
        FoxLinkMovementMethodUtils.getInstance(this).setPlayerListener(this);

        Intent intent = getIntent();
        String articleId = null;

        // Any launch with URI data counts as a link launch, even when the URI has no path segments
        // and so gives no id. In that case the id can still come from the extras.
        mMustRemovePlayer = false;
        if (intent != null && intent.getData() != null) {
            if (!intent.getData().getPathSegments().isEmpty()) {
                articleId = intent.getData().getLastPathSegment();
            }
            mMustRemovePlayer = true;
        }

        // Goes ahead only when there is an id, either from the URI or from the extras key.
        // Anything else falls to the error branch, which finishes the activity.
        if ((intent != null && intent.getExtras() != null && intent.getExtras().containsKey(BUNDLE_ARTICLE_ID)) || articleId != null) {
            // The editorial screen is read only when the id came from the extras, so a URI launch
            // always has a null mEditorialScreen, even if extras are present.
            if (articleId == null && intent.getExtras() != null) {
                articleId = intent.getExtras().getString(BUNDLE_ARTICLE_ID);
                mEditorialScreen = intent.getExtras().getParcelable(BUNDLE_EDITORIAL_SCREEN);
            }

            // An empty or missing ad id falls back to the stored default story ad id. The result
            // is also handed to the link movement method.
            adId = (intent.getExtras() != null) ? intent.getExtras().getString(BUNDLE_AD_ID) : null;
            if (TextUtils.isEmpty(adId)) {
                adId = SharedPreferencesHelper.getDefaultStoryMrec(this);
            }

            FoxLinkMovementMethodUtils.getInstance(this).setAdId(adId);

            // -1 marks a missing revision. Zero or any negative value is treated the same way
            // below.
            Integer revision = (intent.getExtras() != null) ? intent.getExtras().getInt(BUNDLE_REVISION, -1) : -1;

            mToolbar = (Toolbar) findViewById(R.id.activity_drawer_action_bar);
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);

            mProgressBar = findViewById(R.id.loader);
            mEmptyView = findViewById(R.id.empty_view);
            // The empty view sits over the layout with a transparent background.
            // onArticleDetailLoaded shows it only after an error.
            mEmptyView.setBackgroundColor(
                    ContextCompat.getColor(this, android.R.color.transparent));

            mArticleScrollView = (ObservableScrollView) findViewById(R.id.article_scrollview);
            mArticleScrollView.setCallbacks(this);
            mThumbnailTitle = (TextView) findViewById(R.id.activity_article_detail_thumbnail_title);
            mThumbnailShadow = findViewById(R.id.activity_article_detail_shadow);
            mTitle = (TextView) findViewById(R.id.article_title);
            mDescription = (TextView) findViewById(R.id.article_description);
            mDateAuthorSource = (TextView) findViewById(R.id.article_author);
            mVideoLength = (TextView) findViewById(R.id.article_video_length);
            includeWebView = findViewById(R.id.article_details_web_view);
            findViewById(R.id.web_view_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The overlay is hidden with INVISIBLE, not GONE. onBackPressed checks
                            // for VISIBLE, so after closing, back works normally again.
                            includeWebView.setVisibility(View.INVISIBLE);
                        }
                    });
            webView = (WebView) findViewById(R.id.web_view_load);
            // JavaScript is turned on because the overlay shows web frames from scribble blocks,
            // loaded in onLoadUrl.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links that are not web links are handed to another app through the helper,
                    // and the WebView skips them. Web links are loaded in the same overlay.
                    if (IntentActionHelper.viewIfNotWebLink(ArticleDetailsActivity.this, url)) {
                        return true;
                    }
                    view.loadUrl(url);
                    return false;
                }
            });

            getVideoPlayer();

            // With no usable revision, the latest one is fetched first and loadArticle runs from
            // its callback. Otherwise the article is requested directly, and an
            // IllegalStateException closes the screen at once.
            if (revision <= 0) {
                loadRevision(articleId);
            } else {
                try {
                    loadArticle(articleId, revision);
                } catch (IllegalStateException ex) {
                    Log.e(TAG, ex.getMessage());
                    finish();
                    return;
                }
            }

            isVideoUrlsRetrieved = false;
            isArticleBlocksAdded = false;
            // Pixel size applied to every markdown body block in setArticleData, with the unit set
            // to pixels so it is not scaled twice.
            mContentTextSizeInPx = getResources().getDimensionPixelSize(R.dimen.activity_article_details_content_text_size);

        } else {
            // No id could be found: the intent is logged for crash reports, an error toast is
            // shown, and the activity closes.
            Crashlytics.log("Intent data = " + intent);
            Crashlytics.logException(new IllegalStateException("Article id not found. Use start pattern"));
            Toast.makeText(this, R.string.fs_match_center_error_content, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void loadRevision(final String articleId) {
        // Fetches the story from the content service only to read its revision number. That number
        // is then passed to loadArticle, which builds the page.
        revisionSubscription = ApiManager.getContentService(this).getStory(articleId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_TEXT_CONTENT)
                .subscribe(new Action1<ContentArticle>() {
                    @Override
                    public void call(ContentArticle contentArticle) {
                        Log.d(TAG, "Content article = " + contentArticle);
                        int revision = contentArticle.getRevision();
                        loadArticle(articleId, revision);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Error loading revision: " + throwable.getLocalizedMessage());
                        // If the revision lookup fails, the article is still requested at revision
                        // 1 instead of giving up.
                        loadArticle(articleId, 1);
                        RetrofitRx.releaseSubscription(revisionSubscription);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        RetrofitRx.releaseSubscription(revisionSubscription);
                    }
                });
    }

    @Override
    protected int getCroutonContainer() {
        // The root view hosts the toast messages. onArticleDetailLoaded also passes it to the
        // share buttons as their parent.
        return R.id.activity_article_detail_root;
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
        if (mFloatingPlayer != null) {
            // Registers this activity as the floating player's listener and tags the player with
            // the article player id for analytics.
            mFloatingPlayer.setListener(this);
            mFloatingPlayer.setOmniturePlayerId(FoxVideoPlayer.OMNITURE_PLAYER_ID_ARTICLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is resumed after super.onResume and paused before super.onPause, so it runs
        // only while the activity is in the resumed state.
        if (mAdMrecView != null) {
            mAdMrecView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAdMrecView != null) {
            mAdMrecView.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open web overlay. Next the player may consume it. Only then does
        // the activity close. For URI launches the player is also told that the user left, once.
        if (includeWebView.getVisibility() == View.VISIBLE) {
            includeWebView.setVisibility(View.INVISIBLE);
        } else if (getVideoPlayer() == null || !getVideoPlayer().onBackPressed()) {
            super.onBackPressed();
            if (mMustRemovePlayer && getVideoPlayer() != null) {
                mMustRemovePlayer = false;
                getVideoPlayer().onUserLeaveApp(false);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app with the home key gives the player the same single notice that back
        // gives. The flag is cleared first, so back cannot repeat the notice.
        if (mMustRemovePlayer) {
            mMustRemovePlayer = false;
            if (getVideoPlayer() != null) {
                getVideoPlayer().onUserLeaveApp(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy. All stored subscriptions are then released,
        // so late network results cannot update views that are gone.
        if (mAdMrecView != null) {
            mAdMrecView.destroy();
        }
        super.onDestroy();
        RetrofitRx.releaseSubscription(mArticleDetailsSubscription);
        RetrofitRx.releaseSubscription(mVideoSubscription);
        RetrofitRx.releaseSubscription(mLiveVideoSubscription);
        RetrofitRx.releaseSubscription(mCommentsSubscription);
        RetrofitRx.releaseSubscription(mCarouselSubscription);
        RetrofitRx.releaseSubscription(revisionSubscription);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                // The toolbar's up arrow goes through onBackPressed, so it also closes the web
                // overlay or lets the player handle the press first.
                case android.R.id.home:
                    onBackPressed();
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged(int scrollY, int diffScrollY) {
        // The header parts move by half the scroll amount for a parallax effect. Integer division
        // rounds down: a scrollY of 301 gives a translation of 150.
        mArticleHeadPhoto.setTranslationY(scrollY / 2);
        mArticleHeadPlayButton.setTranslationY(scrollY / 2);
        mThumbnailShadow.setTranslationY(scrollY / 2);
        mThumbnailTitle.setTranslationY(scrollY / 2);
        mVideoLength.setTranslationY(scrollY / 2);
    }

    @Override
    public void toast(String msg) {
        super.toast(msg);
        // Pushes the toast down by the status bar height so it is not drawn under the status bar.
        getCroutonView().setPadding(0, StyledAttributesHelper.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Taps on the header play button or on the header photo play the head block's video. Both
        // listeners are set only once a head video has been attached.
        if (mArticle.hasHeadBlock() && view.getId() == mArticleHeadPlayButton.getId() ||
                view.getId() == mArticleHeadPhoto.getId()) {
            playVideo(mArticle.getHeadBlock().getVideo(), mEditorialScreen);
        } else {
            // Other taps are matched against the hash code of each video and live video block's
            // id. attachVideoContentToBlock and attachLiveVideoContentToBlock look up the same
            // views by that hash code.
            for (ArticleBlock videoBlock : mArticle.getVideoBlocks()) {
                if (view.getId() == videoBlock.getId().hashCode()) {
                    playVideo(videoBlock.getVideo(), mEditorialScreen);
                }
            }
            for (ArticleBlock liveVideoBlock : mArticle.getLiveVideoBlocks()) {
                if (view.getId() == liveVideoBlock.getId().hashCode()) {
                    playVideo(liveVideoBlock.getVideo(), mEditorialScreen);
                }
            }
        }
    }

    private void playVideo(ContentVideo video, EditorialScreen editorialScreen) {

        // Does nothing when the player is not available, so taps before the player exists are
        // ignored.
        if (getVideoPlayer() != null) {
            getVideoPlayer().playVideo(video, editorialScreen);
        }
    }

    @Override
    public void onPlistaRecommendationDetailRequested(PlistaRecommendation recommendation) {
        // A sponsored recommendation opens its external URL in another app. Any other one opens a
        // new article screen with no revision and no ad id, so the latest revision and the default
        // ad id are used.
        if (recommendation.isExternalSponsor()) {
            Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(recommendation.getExternalUrl()));
            startActivity(myIntent);
        } else {
            start(this,
                    recommendation.getArticleId(),
                    null,
                    null);
        }
        // This screen closes after the hand-off, so opening a recommendation replaces the current
        // article instead of stacking on top of it.
        finish();
        AnalyticsHelper.trackRecommendation(this, "", "", "", recommendation);
    }

    /**
     * Requests the story together with the recommendations. zipWith emits only when both requests
     * have emitted, so a failure in either one goes to onError and the article is not shown.
     */
    private void loadArticle(String articleId, Integer revision) {

        final StoriesService storiesService = ApiManager.getStoriesService(this);

        // Without a stories service the screen cannot load anything, so it logs the problem, shows
        // an error toast and closes.
        if (storiesService == null) {
            Crashlytics.logException(new IllegalStateException("Stories service is null"));
            Toast.makeText(this, R.string.fs_match_center_error_content, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mArticleDetailsSubscription = AppObservable.bindActivity(this, storiesService
                    .getStory(ApiManager.getStoriesVersion(this), articleId, revision)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(ContentRxParser.PARSE_STORY))
                    .map(ContentRxParser.setSportCategoryToArticle(this))
                    .zipWith(loadPlistaRecommendations(), new Func2<ContentArticle, ArrayList<PlistaRecommendation>, ContentArticle>() {
                        @Override
                        public ContentArticle call(ContentArticle contentArticle, ArrayList<PlistaRecommendation> recommendations) {
                            // Keeps the recommendations in a field as a side effect and passes
                            // only the article on. The field is therefore set before onNext calls
                            // setArticleData.
                            mPlistaRecommendations = recommendations;
                            return contentArticle;
                        }
                    })
                    .subscribe(onArticleDetailLoaded());
        }
    }

    /**
     * A Sport uses its numeric video center id as a string. Any other non-null object must be a
     * Competition, or the cast throws, and it supplies its own id string. Null selects the
     * must-watch collection.
     */
    private void loadCarousel(Object object) {
        String videoCenterId;
        String title;
        Observable<Response> observable;

        if (object != null) {
            if (object instanceof Sport) {
                Sport sport = (Sport) object;
                videoCenterId = String.valueOf(sport.getVideoCenterId());
                title = getString(R.string.fs_score_center_carousel_title, sport.getName());
            } else {
                Competition competition = (Competition) object;
                videoCenterId = competition.getVideoCenterIds();
                title = getString(R.string.fs_score_center_carousel_title, competition.getFullName());
            }

            // Both video requests take the same fixed arguments 1 and 7 after the id.
            observable = ApiManager.getVideosService(this).getCategoryVideos(videoCenterId, 1, 7);
        } else {
            videoCenterId = MUST_WATCH_MARBLE_ID;
            title = getString(R.string.carousel_title_must_watch_videos);

            observable = ApiManager.getVideosService(this).getCollectionVideosBySearch(MUST_WATCH_MARBLE_ID, 1, 7);
        }

        mCarouselSubscription = observable
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .map(ContentRxParser.setVideoCategory(this))
                .map(ContentRxParser.mapCarousel(videoCenterId, title))
                .subscribe(new Subscriber<Carousel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Carousel carousel) {
                        mCarousel = carousel;
                        if (carouselContent != null && carousel != null && !carousel.getVideos().isEmpty()) {
                            addCarouselView();
                        }
                    }
                });
    }

    private void addCarouselView() {
        // Builds the carousel from mCarousel. A selected video plays in the activity's player, and
        // a saved one goes through saveContent. The container starts as GONE and is shown here.
        VideosCarousel carouselView = new VideosCarousel(this);

        carouselView.setModel(mCarousel);
        carouselView.setListener(new VideosCarousel.OnVideoSelectedListener() {
            @Override
            public void onVideoSelected(ContentVideo video) {
                playVideo(video, mEditorialScreen);
            }

            @Override
            public void onSaveContent(ContentVideo video) {
                ArticleDetailsActivity.this.saveContent(video);
            }
        });

        carouselContent.addView(carouselView);
        carouselContent.setVisibility(View.VISIBLE);
    }

    private void saveContent(Content content) {

        // Stores the content in the user's saved notifications and shows a toast for each known
        // result. The too-many-items case still says the item was added and also reports the
        // limit.
        int savingResult = PreferencesManager.getInstance(this).saveContentInUserNotification(content);
        // Any other result code throws.
        switch (savingResult) {
            case PreferencesManager.SAVE_STATUS_SUCCESS:
                toast(getResources().getString(R.string.fs_notifications_added));
                break;
            case PreferencesManager.SAVE_STATUS_TOO_MANY_ITEMS:
                toast(getResources().getString(R.string.fs_notifications_added) + " - " + getResources().getString(R.string.fs_notifications_limit_reached));
                break;
            case PreferencesManager.SAVE_STATUS_ALREADY_SAVED_ITEM:
                toast(getResources().getString(R.string.fs_content_already_exist));
                break;
            default:
                throw new IllegalStateException("Saving status not handled : " + savingResult);
        }
    }

    private Observable<ArrayList<PlistaRecommendation>> loadPlistaRecommendations() {
        // Recommendations observable, zipped with the story in loadArticle. Its failure also fails
        // the article load.
        return ApiManager.getPlistaService(this).getRecommendations()
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(PlistaRxParser.PARSE_RECOMMENDATION);
    }

    private void loadLiveBlogMeta() {
        // Fetches the live blog metadata and uses its site id and encoded article id to request
        // the comments. An error is silently dropped, so no comments appear.
        AppObservable.bindActivity(this, ApiManager.getContentService(this)
                .getLiveBlogMeta(mArticle.getContentId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_LIVE_BLOG_META))
                .subscribe(new Subscriber<LiveBlogMeta>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LiveBlogMeta bloggerMeta) {
                        loadLiveBlogComments(bloggerMeta);
                    }
                });
    }

    private void loadLiveBlogComments(LiveBlogMeta bloggerMeta) {
        // Comments are handed to the director created in setArticleData. The subscription releases
        // itself when it completes or fails.
        mCommentsSubscription = AppObservable.bindActivity(this, ApiManager
                .getLiveFyreService(this, 0)
                .getComments(bloggerMeta.getSiteId(), bloggerMeta.getBase64ArticleId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_COMMENTS))
                .subscribe(new Subscriber<ArrayList<Comment>>() {
                    @Override
                    public void onCompleted() {
                        RetrofitRx.releaseSubscription(mCommentsSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitRx.releaseSubscription(mCommentsSubscription);
                    }

                    @Override
                    public void onNext(ArrayList<Comment> comments) {
                        attachCommentsToBlock(comments);
                    }
                });
    }

    private void loadLiveVideos() {

        // Starts from a single empty list. Each live block zips its own stream request onto the
        // chain, and the zip adds that block's video to the list. For blocks A and B the result is
        // zip(B, zip(A, just([]))), which emits [A, B] once both requests have answered.
        Observable<ArrayList<ContentVideo>> observable = Observable.just(new ArrayList<ContentVideo>());

        BrightcoveConfig brightcoveConfig = SharedPreferencesHelper.getBrightcoveConfig(this);

        // With the configuration enabled, streams come from that service. Otherwise each stream
        // comes from the live news service, and the same zip pattern is used.
        if (brightcoveConfig != null && brightcoveConfig.isEnabled()) {

            for (final ArticleBlock articleBlock : mArticle.getLiveVideoBlocks()) {
                // For the brightcove origin, the id is split on '-' and the first two parts are
                // sent. Such an id needs at least one '-', or indexing the second part throws.
                final String brightcoveId[] = articleBlock.getId().split("-");
                Observable<Response> liveVideo;
                if (BRIGHTCOVE.equalsIgnoreCase(articleBlock.getOrigin())) {
                    liveVideo = ApiManager.getBrightcoveService(this)
                            .getStream(brightcoveId[0], brightcoveId[1]);
                } else {
                    // Other origins send the configured account id and the full block id unsplit.
                    liveVideo = ApiManager.getBrightcoveService(this)
                            .getIntegratorStream(brightcoveConfig.getAccountId(), articleBlock.getId());
                }
                observable = liveVideo.compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(ContentRxParser.parseBrightcoveVideoContents(articleBlock.getId()))
                        .zipWith(observable,
                                new Func2<ContentVideo, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                                    @Override
                                    public ArrayList<ContentVideo> call(ContentVideo contentVideo, ArrayList<ContentVideo> contentVideos) {
                                        contentVideos.add(contentVideo);
                                        return contentVideos;
                                    }
                                });
            }

            // A head block in live news mode is fetched the same way and added last to the list.
            if (mArticle.hasHeadBlock() && mArticle.getHeadBlock().getMode() == ArticleBlock.ARTICLE_BLOCK_MODE_LIVE_NEWS_VIDEO) {
                final String brightcoveId[] = mArticle.getHeadBlock().getId().split("-");
                Observable<Response> liveVideo;
                if (BRIGHTCOVE.equalsIgnoreCase(mArticle.getHeadBlock().getOrigin())) {
                    liveVideo = ApiManager.getBrightcoveService(this)
                            .getStream(brightcoveId[0], brightcoveId[1]);

                } else {
                    liveVideo = ApiManager.getBrightcoveService(this)
                            .getIntegratorStream(brightcoveConfig.getAccountId(), mArticle.getHeadBlock().getId());
                }
                observable = liveVideo.compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(ContentRxParser.parseBrightcoveVideoContents(mArticle.getHeadBlock().getId()))
                        .zipWith(observable,
                                new Func2<ContentVideo, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                                    @Override
                                    public ArrayList<ContentVideo> call(ContentVideo contentVideo, ArrayList<ContentVideo> contentVideos) {
                                        contentVideos.add(contentVideo);
                                        return contentVideos;
                                    }
                                });
            }
        } else {
            for (final ArticleBlock articleBlock : mArticle.getLiveVideoBlocks()) {
                observable = ApiManager
                        .getLiveNewsService(this)
                        .getLiveStreamData(articleBlock.getId())
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(ContentRxParser.parseLiveVideoContents(articleBlock.getId()))
                        .zipWith(observable,
                                new Func2<ContentVideo, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                                    @Override
                                    public ArrayList<ContentVideo> call(ContentVideo contentVideo, ArrayList<ContentVideo> contentVideos) {
                                        contentVideos.add(contentVideo);
                                        return contentVideos;
                                    }
                                });
            }

            if (mArticle.hasHeadBlock() && mArticle.getHeadBlock().getMode() == ArticleBlock.ARTICLE_BLOCK_MODE_LIVE_NEWS_VIDEO) {
                observable = ApiManager
                        .getLiveNewsService(this)
                        .getLiveStreamData(mArticle.getHeadBlock().getId())
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(ContentRxParser.parseLiveVideoContents(mArticle.getHeadBlock().getId()))
                        .zipWith(observable,
                                new Func2<ContentVideo, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                                    @Override
                                    public ArrayList<ContentVideo> call(ContentVideo contentVideo, ArrayList<ContentVideo> contentVideos) {
                                        contentVideos.add(contentVideo);
                                        return contentVideos;
                                    }
                                });
            }
        }

        mLiveVideoSubscription = AppObservable
                .bindActivity(this, observable)
                .subscribe(new Subscriber<ArrayList<ContentVideo>>() {
                    @Override
                    public void onCompleted() {
                        RetrofitRx.releaseSubscription(mLiveVideoSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Because the requests are zipped, one failing stream fails the whole
                        // chain. Then no live video is attached at all, and only the log entry
                        // remains.
                        RetrofitRx.releaseSubscription(mLiveVideoSubscription);
                        Log.e(TAG, "Fail to load live news video for article : " + mArticle.getTitle(), e);
                    }

                    @Override
                    public void onNext(ArrayList<ContentVideo> contentVideos) {
                        attachLiveVideoContentToBlock(contentVideos);
                    }
                });
    }

    private void loadVideosUrl(String ids) {
        // ids is the comma-joined id list built in onArticleDetailLoaded. All video details come
        // back in one response.
        mVideoSubscription = AppObservable
                .bindActivity(this, ApiManager.getVideosService(this)
                        .getVideosByIds(ids)
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(ContentRxParser.PARSE_VIDEO_CONTENTS))
                .subscribe(new Subscriber<ArrayList<ContentVideo>>() {
                    @Override
                    public void onCompleted() {
                        RetrofitRx.releaseSubscription(mVideoSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitRx.releaseSubscription(mVideoSubscription);
                        Log.e(TAG, "Fail to load video for article : " + mArticle.getTitle(), e);
                    }

                    @Override
                    public void onNext(ArrayList<ContentVideo> contentVideos) {
                        // Attaches now if the blocks already exist. Otherwise setArticleData sees
                        // isVideoUrlsRetrieved and attaches the videos once its views are in
                        // place.
                        mArticleVideos = contentVideos;
                        isVideoUrlsRetrieved = true;
                        if (isArticleBlocksAdded) {
                            attachVideoContentToBlock();
                        }
                    }
                });
    }

    private void loadMarkdownInto(String text, final TextView view, RxMDConfiguration config, AbsGrammarFactory factory) {
        // Parses markdown on a computation thread and sets the result on the main thread as
        // spannable text. The link movement method routes player links to onPlayerRequested. On
        // error the view keeps whatever text it had before.
        RxMarkdown.with(text, this)
                .config(config)
                .factory(factory)
                .intoObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CharSequence>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CharSequence value) {
                        view.setText(value, TextView.BufferType.SPANNABLE);
                        view.setMovementMethod(FoxLinkMovementMethodUtils.getInstance(ArticleDetailsActivity.this));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setArticleData() {
        bodyContent = (LinearLayout) findViewById(R.id.article_content_layout);
        mArticleHeadPhoto = (ImageView) findViewById(R.id.article_photo);
        mArticleHeadPlayButton = (ImageView) findViewById(R.id.article_video_icon);

        // One configuration and one grammar factory are shared by the title, the description and
        // every markdown block, so all links get the same color.
        RxMDConfiguration rxMDConfiguration = new RxMDConfiguration.Builder(this)
                .setLinkColor(ContextCompat.getColor(this ,R.color.blue_semi_dark))
                .build();

        AbsGrammarFactory grammarFactory = TextFactory.create();

        // The title view shows the subtitle. HTML is converted and its outer newlines are trimmed.
        // toString then drops any spans from Html.fromHtml, so only plain text reaches the
        // markdown parser.
        loadMarkdownInto(trimHtml(mArticle.getSubTitle()).toString(), mTitle, rxMDConfiguration, grammarFactory);
        loadMarkdownInto(trimHtml(mArticle.getDescription()).toString(), mDescription, rxMDConfiguration, grammarFactory);

        StringBuilder sb = new StringBuilder();
        // The byline is appended after " - " only when it is not empty. For example, caption C and
        // byline B give "C - B", and caption C with no byline gives "C".
        sb.append(mArticle.getCaption());
        if (!TextUtils.isEmpty(mArticle.getByline())) {
            sb.append(" - ");
            sb.append(mArticle.getByline());
        }

        mDateAuthorSource.setText(sb);

        if (mArticle.hasHeadBlock() && !TextUtils.isEmpty(mArticle.getHeadBlock().getPhotoUrl())) {
            // The head photo appears only when a head block has a photo URL.
            // attachVideoContentToBlock may later replace it with the video thumbnail.
            Picasso.with(this).load(mArticle.getHeadBlock().getPhotoUrl()).fit().centerCrop().into(mArticleHeadPhoto);
        }

        String adsId = getAdsId();

        // 7 dp of extra line spacing converted to pixels for the current screen. At a density of
        // 2.0 that is 14 px.
        float lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
        int halfPadding = getResources().getDimensionPixelSize(R.dimen.half_default_padding);
        int paddingTextView = getResources().getDimensionPixelSize(R.dimen.article_border_size);
        int textColor = ContextCompat.getColor(this, R.color.activity_article_details_text);

        // Empty container for the carousel, GONE until addCarouselView fills it. It is placed
        // after the block at the article's carousel position.
        carouselContent = new FrameLayout(this);
        carouselContent.setPadding(paddingTextView, paddingTextView, 0, paddingTextView);
        carouselContent.setVisibility(View.GONE);

        // True for one pass after the carousel was placed. The block that follows then gets no top
        // padding, because the carousel already supplies the gap.
        boolean isCarouselAdded = false;
        for (int i = 0; i < mArticle.getBlocks().size(); i++) {

            // The ad is inserted once, before the block at index size / 2. With 5 blocks, 5 / 2 =
            // 2, so it goes before the third block. With 1 block it goes first. With no blocks or
            // no ad id, no ad is added.
            if (!TextUtils.isEmpty(adsId) && mAdMrecView == null && i == mArticle.getBlocks().size() / 2) {
                mAdMrecView = new AdMrecView(this);
                mAdMrecView.setPadding(paddingTextView, halfPadding, paddingTextView, halfPadding);
                System.out.println("TEST AD" + adsId);
                mAdMrecView.setModel(adsId);
                bodyContent.addView(mAdMrecView);
            }

            ArticleBlock block = mArticle.getBlocks().get(i);
            // Block modes not listed add no view. The carousel check below still runs for that
            // index.
            switch (block.getMode()) {
                case ArticleBlock.ARTICLE_BLOCK_MODE_PHOTO:
                    ContentDetailsImageView imageView = getArticleImage(block);
                    imageView.setPadding(paddingTextView, !isCarouselAdded ? halfPadding : 0, paddingTextView, halfPadding);
                    bodyContent.addView(imageView);
                    break;
                case ArticleBlock.ARTICLE_BLOCK_MODE_VIDEO:
                case ArticleBlock.ARTICLE_BLOCK_MODE_LIVE_NEWS_VIDEO:
                    ContentDetailsVideoView videoView = new ContentDetailsVideoView(this);
                    videoView.setModel(block);
                    videoView.setPadding(paddingTextView, !isCarouselAdded ? halfPadding : 0, paddingTextView, halfPadding);
                    bodyContent.addView(videoView);
                    break;
                case ArticleBlock.ARTICLE_BLOCK_MODE_MARKDOWN:
                    TextView textView = new TextView(this);
                    textView.setPadding(paddingTextView, !isCarouselAdded ? halfPadding : 0, paddingTextView, halfPadding);
                    textView.setLineSpacing(lineSpace, 1f);
                    textView.setTypeface(TypefaceUtils.load(getAssets(), "fonts/Georgia.TTF"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSizeInPx);
                    textView.setTextColor(textColor);
                    loadMarkdownInto(block.getText(), textView, rxMDConfiguration, grammarFactory);
                    bodyContent.addView(textView);
                    break;
                case ArticleBlock.ARTICLE_BLOCK_TWEET:
                    final CardView tweetCardView = new CardView(this);
                    // A TweetView is created with no tweet as a placeholder and filled once the
                    // guest API returns. The block id is parsed as a long tweet id, so a
                    // non-numeric id throws here.
                    final TweetView tweetBlock = new TweetView(this, (Tweet) null);
                    tweetCardView.addView(tweetBlock);
                    TwitterCore.getInstance().getGuestApiClient().getStatusesService()
                            .show(Long.parseLong(block.getId()), false, true, true)
                            .enqueue(new com.twitter.sdk.android.core.Callback<Tweet>() {
                                @Override
                                public void success(Result<Tweet> result) {
                                    tweetBlock.setTweet(result.data);
                                }

                                @Override
                                public void failure(TwitterException exception) {
                                    // A failed lookup hides the whole card, so no empty tweet
                                    // frame is left in the body.
                                    tweetCardView.setVisibility(View.GONE);
                                }
                            });
                    // The spacing is set as margins on the layout params, not as padding, so it
                    // falls outside the card.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(paddingTextView, !isCarouselAdded ? halfPadding : 0, paddingTextView, halfPadding);
                    bodyContent.addView(tweetCardView, layoutParams);
                    break;
                case ArticleBlock.ARTICLE_BLOCK_SCRIBBLE:
                    ContentScribbleView contentScribbleView = new ContentScribbleView(this);
                    // Scribble blocks report their web frame to onLoadUrl. Their model is set
                    // after the view has been added to the body.
                    contentScribbleView.setListner(this);
                    LinearLayout.LayoutParams scribbleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    bodyContent.addView(contentScribbleView, scribbleParams);
                    contentScribbleView.setModel(block);
                    break;
            }

            isCarouselAdded = false;
            // The carousel is placed at most once, after the block whose index equals the carousel
            // position. The parent check stops a second insertion. If no index matches, the
            // container is never attached.
            if (carouselContent.getParent() == null && mArticle.getCarouselPosition() == i) {
                bodyContent.addView(carouselContent);
                if (mCarousel != null && !mCarousel.getVideos().isEmpty()) {
                    // The last child is the carousel container just added, so its own bottom
                    // padding is set to 0 before the carousel view is built from data that has
                    // already arrived.
                    View view = bodyContent.getChildAt(bodyContent.getChildCount() - 1);
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                    addCarouselView();
                    isCarouselAdded = true;
                }
            }
        }

        // Marks the body views as present. A later loadVideosUrl result can then attach videos
        // directly.
        isArticleBlocksAdded = true;

        // The Plista recommendations loaded with the article follow its blocks; a tap comes back
        // to onPlistaRecommendationDetailRequested.
        for (PlistaRecommendation recommendation : mPlistaRecommendations) {
            PlistaRecommendationView recommendationView = new PlistaRecommendationView(this);
            recommendationView.setModel(recommendation);
            recommendationView.setListener(this);
            bodyContent.addView(recommendationView);
        }

        // Inflates the comments section into the end of the body and then finds its container and
        // its more button inside the body. The comments director is created from these.
        View.inflate(this, R.layout.item_livefyre_content, bodyContent);

        LinearLayout liveFyreContainer = (LinearLayout) bodyContent.findViewById(R.id.live_fyre_comments_container);
        View btnSeeMore = bodyContent.findViewById(R.id.live_fyre_more_btn);
        liveFyreDirector = new LiveFyreCommentsDirector(this, liveFyreContainer, btnSeeMore);

        // Covers the case where the video details arrived before the body was built.
        if (isVideoUrlsRetrieved) {
            attachVideoContentToBlock();
        }

        // Appended after the comments using the article's web link and the same ad id as the
        // in-body ad.
        taboolaView = new TaboolaView(this, mArticle.getFoxSportsLink(), adsId);
        bodyContent.addView(taboolaView);

        // Called last, so the scroll view is revealed only after every block has been added.
        displayContentSmoothly();
    }

    private String getAdsId() {
        // Starts from the intent or default ad id. For a competition editorial screen whose story
        // ad configuration lists ad ids, the first one is used instead.
        String adsId = adId;
        if (mEditorialScreen != null && "competition".equalsIgnoreCase(mEditorialScreen.getType())) {
            Competition competition = SportsManager.getCompetition(this, mEditorialScreen.getConfigId());
            if (competition != null) {
                AdConfig adConfig = competition.getStoryAdConfig();
                if (adConfig != null && adConfig.getMrecs().size() > 0) {
                    adsId = adConfig.getMrecs().get(0);
                }
            }
        }
        return adsId;
    }

    private void displayContentSmoothly() {
        // The scroll view is hidden at alpha 0 while the loader fades out over 200 ms. It then
        // fades in over 300 ms after a 50 ms delay, as the share button slides up into view.
        mArticleScrollView.setAlpha(0f);

        mProgressBar.animate().alpha(0f).setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mProgressBar.setVisibility(View.GONE);
                        mArticleScrollView.setVisibility(View.VISIBLE);
                        sharingDirector.showMainFab();
                        mArticleScrollView.animate().alpha(1f)
                                .setInterpolator(new AccelerateInterpolator())
                                .setDuration(300L)
                                .setStartDelay(50L);
                    }
                });
    }

    private void attachVideoContentToBlock() {
        // Returns until loadVideosUrl has delivered. It is called again from whichever side
        // finishes second.
        if (mArticleVideos == null) {
            return;
        }
        for (ContentVideo video : mArticleVideos) {
            // The video that matches the head block id turns the header into a player tile. The
            // head gets its title, duration, click listeners and thumbnail, and the thumbnail
            // replaces the head photo when a URL is present.
            if (mArticle.hasHeadBlock() && video.getContentId().equals(mArticle.getHeadBlock().getId())) {
                mArticle.getHeadBlock().setVideo(video);
                mArticleHeadPlayButton.setVisibility(View.VISIBLE);
                mThumbnailTitle.setText(video.getTitle());
                mArticleHeadPlayButton.setOnClickListener(this);
                mArticleHeadPhoto.setOnClickListener(this);
                mThumbnailShadow.setVisibility(View.VISIBLE);
                mVideoLength.setVisibility(View.VISIBLE);
                mVideoLength.setText(video.getFormattedVideoDuration());
                if (!TextUtils.isEmpty(video.getThumbnailUrl())) {
                    Picasso.with(this).load(video.getThumbnailUrl()).fit().centerCrop().into(mArticleHeadPhoto);
                }
            } else {
                // Other videos are matched to video blocks by id. Their view is found by the hash
                // code of the block id and gets the updated model, the play icon and the click
                // listener.
                for (ArticleBlock videoBlock : mArticle.getVideoBlocks()) {
                    if (videoBlock.getId().equals(video.getContentId())) {
                        videoBlock.setVideo(video);
                        ContentDetailsVideoView videoView =
                                (ContentDetailsVideoView) bodyContent.findViewById(videoBlock.getId().hashCode());
                        if (videoView != null) {
                            videoView.setModel(videoBlock);
                            videoView.showVideoIcon(true);
                            videoView.setOnClickListener(this);
                        }
                    }
                }
            }
        }
    }

    private void attachCommentsToBlock(ArrayList<Comment> comments) {
        // Hands the comments to the director created in setArticleData.
        liveFyreDirector.setComments(comments);
    }

    private void attachLiveVideoContentToBlock(ArrayList<ContentVideo> liveVideos) {
        for (ContentVideo video : liveVideos) {
            // Same head handling as for recorded videos, applied to live stream results.
            if (mArticle.hasHeadBlock() && video.getContentId().equals(mArticle.getHeadBlock().getId())) {
                mArticle.getHeadBlock().setVideo(video);
                mArticleHeadPlayButton.setVisibility(View.VISIBLE);
                mThumbnailTitle.setText(video.getTitle());
                mArticleHeadPlayButton.setOnClickListener(this);
                mArticleHeadPhoto.setOnClickListener(this);
                mThumbnailShadow.setVisibility(View.VISIBLE);
                mVideoLength.setVisibility(View.VISIBLE);
                mVideoLength.setText(video.getFormattedVideoDuration());
                if (!TextUtils.isEmpty(video.getThumbnailUrl())) {
                    Picasso.with(this).load(video.getThumbnailUrl()).fit().centerCrop().into(mArticleHeadPhoto);
                }
            } else {
                for (ArticleBlock videoBlock : mArticle.getLiveVideoBlocks()) {
                    // A body live block takes the video only when its stream URL is not empty.
                    // Blocks without one stay without a play icon or listener, so taps on them do
                    // nothing.
                    if (videoBlock.getId().equals(video.getContentId()) && !TextUtils.isEmpty(video.getStreamUrl())) {
                        videoBlock.setVideo(video);
                        ContentDetailsVideoView videoView =
                                (ContentDetailsVideoView) bodyContent.findViewById(videoBlock.getId().hashCode());
                        if (videoView != null) {
                            videoView.showVideoIcon(true);
                            videoView.setOnClickListener(this);
                        }
                    }
                }
            }
        }
    }

    private Spannable trimHtml(String source) {
        // Html.fromHtml adds newlines after block elements such as paragraphs. This strips
        // newlines from both ends, so "Hi\n\n" becomes "Hi". The casts rely on fromHtml and
        // subSequence returning SpannableStringBuilder.
        SpannableStringBuilder html = (SpannableStringBuilder) Html.fromHtml(source);
        while (html.length() > 0 && html.charAt(html.length() - 1) == '\n') {
            html = (SpannableStringBuilder) html.subSequence(0, html.length() - 1);
        }
        while (html.length() > 0 && html.charAt(0) == '\n') {
            html = (SpannableStringBuilder) html.subSequence(1, html.length());
        }
        return html;
    }

    private ContentDetailsImageView getArticleImage(ArticleBlock articleBlock) {
        ContentDetailsImageView articleImageView = new ContentDetailsImageView(this);
        articleImageView.setModel(articleBlock);
        return articleImageView;
    }

    @Override
    public void onPlayerRequested(@NonNull TextView textView,
                                  @NonNull final String playerId,
                                  @NonNull String competition,
                                  @NonNull final String link) {
        // Competition names from the link are matched against known competitions. No match opens
        // the link itself instead of the popup.
        final Competition comp = getCompetitionByName(competition);
        if (comp == null) {
            openPlayerLinkIfPossible(link);
        } else {
            // First gets the player's team from the player stats. Then loadPlayerDetailedStats
            // fills the popup. A failure or a null team closes the popup and opens the link
            // instead.
            ApiManager.getStatsService(this)
                    .getPlayerTeamStats(comp.getSportCode(), comp.getStatsId(), playerId)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_SHORT_TEAM_FROM_PLAYER_STATS)
                    .subscribe(new Subscriber<StatsTeamSmall>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (playerPopup != null) {
                                playerPopup.dismiss();
                            }
                            openPlayerLinkIfPossible(link);
                        }

                        @Override
                        public void onNext(StatsTeamSmall statsTeam) {
                            if (statsTeam != null) {
                                loadPlayerDetailedStats(comp.getCode(), Integer.parseInt(playerId), comp.getSportCode(), comp.getStatsId(),
                                        comp.getSeasonId(), statsTeam.getId());
                            } else {
                                if (playerPopup != null) {
                                    playerPopup.dismiss();
                                }
                                openPlayerLinkIfPossible(link);
                            }
                        }
                    });
            // The popup opens right away as a loading state and stays anchored to the tapped text.
            // Its height is 85% of the scroll view: 1000 px gives 850.
            playerPopup = TeamPlayerPopup.show(this, textView, (int) (mArticleScrollView.getHeight() * .85), Gravity.CENTER, false);
            playerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    playerPopup = null;
                }
            });
        }
    }

    private void openPlayerLinkIfPossible(@NonNull String link) {
        // Any exception, such as no app able to handle the URI, ends in a short error toast
        // instead of a crash.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        } catch (Exception exception) {
            Toast.makeText(ArticleDetailsActivity.this,
                    R.string.error_cant_open_page, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void loadPlayerDetailedStats(final String compCode, int playerId, final String sportCode, int compId, int seasonId, int teamId) {
        // Cricket uses a single request by competition and player id. Other sports zip the
        // detailed stats with the generic stats, so both requests must succeed.
        if (sportCode.equalsIgnoreCase("cricket")) {
            ApiManager.getStatsService(this)
                    .getCricketPlayerStats(compId, playerId)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_PLAYER_STATS)
                    .subscribe(onDataLoaded(compCode, teamId));
        } else {
            ApiManager.getStatsService(this)
                    .getPlayerDetailedStats(sportCode, compId, seasonId, teamId, playerId)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_DETAILED_PLAYER_STATS)
                    .zipWith(loadPlayerStats(playerId, sportCode, compId, seasonId), new Func2<MatchSportCoPlayerStats, MatchSportCoPlayerStats, MatchSportCoPlayerStats>() {
                        @Override
                        public MatchSportCoPlayerStats call(MatchSportCoPlayerStats detailed, MatchSportCoPlayerStats generic) {
                            // If either side is null, the other is returned as is. Otherwise the
                            // detailed stats take the jumper number and the season from the
                            // generic stats.
                            if (detailed == null) {
                                return generic;
                            } else if (generic == null) {
                                return detailed;
                            }

                            detailed.setJumperNumber(generic.getJumperNumber());
                            detailed.setSeason(generic.getSeason());
                            return detailed;
                        }
                    })
                    .subscribe(onDataLoaded(compCode, teamId));
        }
    }

    /**
     * Results reach the popup only while it is open. An error closes the popup, and no link is
     * opened from here.
     */
    private Subscriber<MatchSportCoPlayerStats> onDataLoaded(final String compCode, final int teamId) {
        return new Subscriber<MatchSportCoPlayerStats>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (playerPopup != null) playerPopup.dismiss();
            }

            @Override
            public void onNext(MatchSportCoPlayerStats playerStats) {
                if (playerPopup != null) playerPopup.onSuccess(playerStats, compCode, teamId);
            }
        };
    }

    private Observable<MatchSportCoPlayerStats> loadPlayerStats(int playerId, String sportCode, int compId, int seasonId) {
        return ApiManager.getStatsService(this)
                .getPlayerStats(sportCode, compId, seasonId, playerId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_PLAYER_STATS);
    }

    private Competition getCompetitionByName(@NonNull String contentCompetitionName) {
        Competition result = null;
        // Tries both the lowercased name and a form with hyphens replaced by spaces, so "x-y" is
        // also checked as "x y". Each competition name is matched as a substring of either form.
        contentCompetitionName = contentCompetitionName.toLowerCase();
        String formattedCompetitionName =
                TextUtils.join(" ", contentCompetitionName.split("-"));
        Map<String, Competition> competitionMap =
                SportsManager.getCompetitionsMapByName(this);
        Set<String> competitions = competitionMap.keySet();
        // The first match in the map's iteration order wins, and only if its content config has a
        // "teams" section. Any exception while reading the config skips that competition.
        for (String compName : competitions) {
            if (contentCompetitionName.contains(compName.toLowerCase()) ||
                    formattedCompetitionName.contains(compName.toLowerCase())) {
                try {
                    boolean hasTeamSection = false;
                    ContentScreenConfig screen = ContentConfigManager
                            .getCompetitionContentConfig(this, competitionMap
                                    .get(compName).getConfigId());
                    for (ContentScreenSection section : screen.getSections()) {
                        if (section.getTag().equals("teams")) {
                            hasTeamSection = true;
                            break;
                        }
                    }
                    if (hasTeamSection) {
                        result = competitionMap.get(compName);
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    private Subscriber<ContentArticle> onArticleDetailLoaded() {
        return new Subscriber<ContentArticle>() {

            @Override
            public void onStart() {
                // Shows the loader and hides the empty view as the subscription starts, before any
                // network result.
                mProgressBar.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(mArticleDetailsSubscription);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, e.getMessage(), e);
                RetrofitRx.releaseSubscription(mArticleDetailsSubscription);
                mProgressBar.setVisibility(View.GONE);
                // On failure the loader gives way to the empty view. The scroll view is never
                // revealed.
                mEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(ContentArticle contentArticle) {
                mArticle = contentArticle;
                // The share buttons are created first, because displayContentSmoothly, reached
                // through setArticleData, shows their main button.
                sharingDirector = SharingButtonsDirector.newInstance(ArticleDetailsActivity.this,
                        findViewById(getCroutonContainer()), mArticle, 0);
                sharingDirector.setEditorialScreen(mEditorialScreen);

                // The side loads start before the body is built. Their callbacks cope with either
                // order through carouselContent, the video flags and the view lookups by hash
                // code.
                loadLiveVideos();
                loadLiveBlogMeta();

                loadCarousel(mArticle.getSportOrCompetition());

                setArticleData();

                // For a head video block, its id is put first in the comma list ahead of the body
                // video ids. Head "h" with body ids "a,b" gives "h,a,b".
                if (mArticle.hasHeadBlock() && mArticle.getHeadBlock().getMode() == ArticleBlock.ARTICLE_BLOCK_MODE_VIDEO) {
                    loadVideosUrl(mArticle.getHeadBlock().getId() + "," + mArticle.getFormatedVideoIds());
                } else if (mArticle.hasVideosIds()) {
                    loadVideosUrl(mArticle.getFormatedVideoIds());
                }

            }
        };
    }

    @Override
    public void onLoadUrl(ArticleBlock block) {
        // Called by scribble views. A null block or a null web frame URL is ignored. Otherwise the
        // overlay is shown and the frame is loaded in it.
        if (block != null) {
            String webframeurl = block.getWebframeUrl();
            if (webframeurl != null) {
                includeWebView.setVisibility(View.VISIBLE);
                webView.loadUrl(webframeurl);
            }
        }
    }
}

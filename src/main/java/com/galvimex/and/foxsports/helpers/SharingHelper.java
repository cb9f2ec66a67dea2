/*
 * Lets the user share a match score, match-centre commentary or a content link through an
 * installed app, SMS or email, by sending ACTION_SEND intents. Each public share method stores its
 * context and request data in instance fields, builds the list of available targets with getItems,
 * and shows a SharingFactory chooser. When the user picks a target, the listener calls
 * displayArticleSharingDialog, which starts the intent, records analytics from the stored fields
 * and then nulls every field. Each share call therefore has to set its state again, and
 * setEditorialScreen has to be called before the pick for the screen to be reported.
 */
package com.galvimex.and.foxsports.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Telephony;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.url.UrlManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.sharing.SharingFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class SharingHelper {

    private static final String TAG = SharingHelper.class.getSimpleName();
    /**
     * These package names let getItems hide targets whose app is not installed, and let the
     * default dispatch branch send the intent straight to that app.
     */
    private static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_NAME_GOOGLE_PLUS = "com.google.android.apps.plus";

    /**
     * The share type only decides which analytics call runs after dispatch, and SHARE_OTHER
     * records none.
     */
    private static final int SHARE_ARTICLE = 0;
    private static final int SHARE_VIDEO = 1;
    private static final int SHARE_OTHER = 2;
    private static final int SHARE_MATCH_CENTRE = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHARE_ARTICLE, SHARE_VIDEO, SHARE_OTHER, SHARE_MATCH_CENTRE})
    private @interface ShareType {
    }

    /**
     * This per-share state is written by the public methods and read when a target is picked, and
     * clearArticleSharingInternalComponent nulls all of it after every dispatch.
     */
    private Context mTempContext;
    private Content mTempContent;
    private EditorialScreen mTempScreen;
    /**
     * For content shares this link is the whole message body, and while it is null the
     * two-argument displayArticleSharingDialog sends nothing.
     */
    private String mArticleUrl;
    private String mTempSport;
    private String mTempCompetition;

    /**
     * The screen is only reported with video and article share analytics, and it is cleared after
     * each dispatch.
     */
    public void setEditorialScreen(EditorialScreen screen) {
        this.mTempScreen = screen;
    }

    /**
     * The context is cast to Activity when the chooser is built, so it has to be one, and the
     * SHARE_OTHER type means no analytics are recorded for this share.
     */
    public void shareMatchCenterCommentary(Context context, StatsSportCoMatch match, MatchEvent event) {
        this.mTempContext = context;

        // Subject and body start with the same score line, e.g. "ABC 2 : 1 XYZ. status. time. ".
        // Only the body adds the event's share text, the annotation, credits and download link.
        final String subject = match.getTeamA().getShortName()
            + " " + match.getScoreTeamA()
            + " : " + match.getScoreTeamB()
            + " " + match.getTeamB().getShortName()
            + ". " + match.getMatchStatus()
            + ". " + match.getMatchTime()
            + ". ";

        final String body = match.getTeamA().getShortName()
            + " " + match.getScoreTeamA()
            + " : " + match.getScoreTeamB()
            + " " + match.getTeamB().getShortName()
            + ". " + match.getMatchStatus()
            + ". " + match.getMatchTime()
            + ". " + event.getShareText()
            + " " + context.getResources().getString(R.string.fs_sharing_foxsports_aus_twitter_annotation)
            + " " + context.getResources().getString(R.string.fs_sharing_foxsports_credits)
            + " : " + UrlManager.getConfig(context).getAppDownloadUrl();
        // getItems checks installed packages through mTempContext, which is why the context is
        // stored first.
        final List<ShareItem> items = getItems();
        SharingFactory.newInstance(
            (Activity) context, items,
            new SharingFactory.OnShareItemSelectedListener() {
                @Override
                public void onShareItemSelected(ShareItem item) {
                    displayArticleSharingDialog(item, subject, body, SHARE_OTHER);
                }
            }, null, 0
        ).show(context);
    }

    /**
     * Videos share their web player link directly. Other content loads its sharing link in an
     * off-screen WebView and shares the first URL that page navigates to, so the link sent is the
     * redirect target and not the sharing link itself.
     */
    public void shareContent(@NonNull final Context context, @NonNull final Content content, int sharingMode, View view) {
        this.mTempContext = context;
        mTempContent = content;

        final List<ShareItem> items = getItems();
        final SharingFactory.OnShareItemSelectedListener shareItemSelectedListener =
            new SharingFactory.OnShareItemSelectedListener() {
                @Override
                public void onShareItemSelected(final ShareItem item) {
                    if (content instanceof ContentVideo) {
                        mArticleUrl = content.getWebPlayerLink();
                        displayArticleSharingDialog(item, SHARE_VIDEO);
                    } else {
                        // The WebView is never attached to a layout; it only exists to follow the
                        // sharing link.
                        final WebView webview = new WebView(mTempContext);
                        webview.setWebViewClient(
                            new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        String url) {
                                    mArticleUrl = url;
                                    displayArticleSharingDialog(item, SHARE_ARTICLE);
                                    // Returning true stops the WebView from loading the target
                                    // URL, since only its address is needed.
                                    return (true);
                                }
                            }
                        );
                        webview.loadUrl(content.getSharingLink(mTempContext));
                    }
                }
            };

        SharingFactory.newInstance((Activity) context, items, shareItemSelectedListener, view, sharingMode).show(context);
    }

    /**
     * This overload shows the share dialog with no anchor view.
     */
    public void shareContent(@NonNull final Context context, @NonNull final Content content) {
        // Shows the share dialog, with no anchor view.
        shareContent(context, content, SharingFactory.MODE_DIALOG, null);
    }

    /**
     * The sport and competition are stored only so the SHARE_MATCH_CENTRE analytics call can
     * report them after dispatch.
     */
    public void shareMatch(@NonNull Context context, final String subject, final String body,
                           String contentSport, String contentCompetition) {
        this.mTempContext = context;
        this.mTempSport = contentSport;
        this.mTempCompetition = contentCompetition;
        final List<ShareItem> items = getItems();
        SharingFactory.newInstance(
            (Activity) context, items,
            new SharingFactory.OnShareItemSelectedListener() {
                @Override
                public void onShareItemSelected(ShareItem item) {
                    displayArticleSharingDialog(item, subject, body, SHARE_MATCH_CENTRE);
                }
            }, null, 0
        ).show(context);
    }

    /**
     * Targets with no package name (SMS and EMAIL) are always kept, and the rest only if their app
     * is installed, with the list following the enum's declaration order.
     */
    private List<ShareItem> getItems() {
        final List<ShareItem> items = new ArrayList<ShareItem>();
        final ShareItem[] allItems = ShareItem.values();
        for (ShareItem item : allItems) {
            if (TextUtils.isEmpty(item.getPackageName()) || isAppInstalled(item.getPackageName())) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * catch is the "not installed" path.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = mTempContext.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Every share is sent as a text/plain ACTION_SEND intent. Email switches the type to
     * message/rfc822 and goes through a chooser, SMS is set up by configureSmsIntent, and every
     * other target is sent straight to its app's package. A failure to start the intent is only
     * logged, and the finally block still records analytics and clears the state either way.
     */
    private void displayArticleSharingDialog(@NonNull ShareItem item, String subject, String body, @ShareType int type) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        intent.setType("text/plain");

        // AdjustHelper records an event on every dispatch attempt, before the intent is started,
        // whether or not it later succeeds.
        AdjustHelper.trackEvent("pgbei6");
        try {
            switch (item) {
                case EMAIL:
                    intent.setType("message/rfc822");
                    mTempContext.startActivity(Intent.createChooser(intent, null));
                    break;
                case SMS:
                    boolean needsChooser = configureSmsIntent(intent, body);
                    // A chooser is only needed on older platforms, where the intent names no
                    // package.
                    mTempContext.startActivity(needsChooser ? Intent.createChooser(intent, null) : intent);
                    break;
                default:
                    intent.setPackage(item.getPackageName());
                    mTempContext.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while creating share intent" + e.getMessage());
        } finally {
            // SHARE_MATCH_CENTRE reports the stored sport and competition, SHARE_VIDEO and
            // SHARE_ARTICLE report the content and screen, and SHARE_OTHER reports nothing. The
            // target is reported as its lowercased enum name, so GOOGLE_PLUS becomes
            // "google_plus".
            if (type == SHARE_MATCH_CENTRE) {
                AnalyticsHelper.trackShareMatchCentreAction(mTempContext, mTempSport,
                        mTempCompetition, "", item.name().toLowerCase());
            } else {
                switch (type) {
                    case SHARE_VIDEO:
                    case SHARE_ARTICLE:
                        AnalyticsHelper.trackShareContentAction(mTempContext, mTempContent, mTempScreen,
                                item.name().toLowerCase());
                        break;
                }
            }
            // Clearing has to come after the analytics calls, because they read the stored fields.
            clearArticleSharingInternalComponent();
        }
    }

    private void displayArticleSharingDialog(@NonNull ShareItem item, @ShareType int type) {
        if (mArticleUrl == null) {
            return;
        }

        // Content shares have no subject, and the link is the whole body.
        displayArticleSharingDialog(item, null, mArticleUrl, type);
    }

    /**
     * On KitKat and later the intent is sent to the default SMS app and keeps its text in
     * EXTRA_TEXT. Older platforms use the mms-sms type with an sms_body extra instead, and the
     * method returns true so the caller wraps the intent in a chooser.
     */
    private boolean configureSmsIntent(Intent intent, String message) {
        boolean needsChooser;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setPackage(Telephony.Sms.getDefaultSmsPackage(mTempContext));
            needsChooser = false;
        } else {
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("sms_body", message);
            needsChooser = true;
        }
        return needsChooser;
    }

    private void clearArticleSharingInternalComponent() {
        mTempContext = null;
        mArticleUrl = null;
        mTempContent = null;
        mTempScreen = null;
        mTempSport = null;
        mTempCompetition = null;
    }

    /**
     * Enumeration class for the different share items.
     */
    public enum ShareItem {
        /**
         * Each target carries the title and icon the chooser shows, and a null package name marks
         * a target that is always offered and is dispatched by its own switch case.
         */
        WHATSAPP(R.string.share_whatsapp, R.drawable.ic_whatsapp, PACKAGE_NAME_WHATSAPP),
        SMS(R.string.share_sms, R.drawable.ic_sms, null),
        EMAIL(R.string.share_email, R.drawable.ic_email, null),
        TWITTER(R.string.share_twitter, R.drawable.ic_twitter_path, PACKAGE_NAME_TWITTER),
        FACEBOOK(R.string.share_facebook, R.drawable.ic_facebook, PACKAGE_NAME_FACEBOOK),
        GOOGLE_PLUS(R.string.share_google_plus, R.drawable.ic_google_plus, PACKAGE_NAME_GOOGLE_PLUS);

        @StringRes
        private final int title;

        @DrawableRes
        private final int icon;

        private final String packageName;

        ShareItem(@StringRes int title, @DrawableRes int icon, String packageName) {
            this.title = title;
            this.icon = icon;
            this.packageName = packageName;
        }

        public int getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}

/*
 * Renders one LiveFyre comment into an inflated item layout: author name, creation date, avatar,
 * HTML body, and one child view for each attachment of a known type. init caches the child views
 * once, and setModel fills them. Photo and url attachments become ImageViews that Picasso fills
 * after their first layout pass; rich and video attachments become WebViews from
 * getInitializedWebView. YouTube content is reduced to an 11-character video id by one of two
 * extractors and re-embedded through the YOUTUBE_URL iframe template, while other embeds load
 * their own HTML.
 */
package com.galvimex.and.foxsports.ui.livefyre;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.livefyre.Attachment;
import com.galvimex.and.foxsports.model.livefyre.Comment;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveFyreCommentView extends FrameLayout {
    private static final String TYPE_PHOTO = "photo";

    /**
     * The url type is handled exactly like photo in setModel.
     */
    private static final String TYPE_IMAGE = "url";

    private static final String TYPE_VIDEO = "video";

    private static final String TYPE_RICH = "rich";

    /**
     * Format template whose single %s takes the video id; the width is written as the HTML entity
     * &#37; because a bare percent sign would be read by String.format as a conversion.
     */
    private static final String YOUTUBE_URL = "<html><body><iframe class=\"youtube-player\" type=\"text/html\" width=\"100&#37;\" height=\"300\" src=\"http://www.youtube.com/embed/%s\" frameborder=\"0\"></body></html>";

    private ImageView avatar;

    private TextView author;

    private TextView commentDate;

    private TextView commentBody;

    private LinearLayout attachments;

    private Button replyButton;

    public LiveFyreCommentView(Context context) {
        super(context);
        init();
    }

    public LiveFyreCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveFyreCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the item layout as children of this frame and caches its views, so every
     * constructor leaves the view ready for setModel.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.livefyre_comments_item, this);

        avatar = (ImageView) findViewById(R.id.profile_avatar);
        author = (TextView) findViewById(R.id.comment_author);
        commentDate = (TextView) findViewById(R.id.comment_date);
        commentBody = (TextView) findViewById(R.id.comment_body);
        attachments = (LinearLayout) findViewById(R.id.attachments);
        replyButton = (Button) findViewById(R.id.reply_button);
    }

    public void setModel(@NonNull final Comment comment) {

        // The name, date and avatar are only set when an author is present; otherwise those views
        // keep their layout defaults.
        if (comment.getAuthor() != null) {
            author.setText(comment.getAuthor().getDisplayName());

            //created at date format is EPOCH time
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd, yyyy", Locale.ENGLISH);
            // createdAt is expected to be whole seconds, scaled by 1000 to the milliseconds Date
            // takes; a non-numeric value is caught here and leaves the date text unchanged.
            try {
                commentDate.setText(
                        dateFormat.format(new Date(Long.parseLong(comment.getCreatedAt()) * 1000)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The avatar is fetched only for a non-empty address, scaled to fill the avatar view
            // and cropped from the centre.
            if (!TextUtils.isEmpty(comment.getAuthor().getAvatar())) {
                Picasso.with(getContext()).load(comment.getAuthor().getAvatar()).fit().centerCrop()
                        .into(avatar);
            }
        }
        commentBody.setText(Html.fromHtml(comment.getBodyHtml()), TextView.BufferType.SPANNABLE);

        // Attachment views are appended to the attachments container in list order; types other
        // than the four constants add nothing.
        for (final Attachment attachment : comment.getAttachments()) {

            switch (attachment.getType()) {
                case TYPE_IMAGE:
                case TYPE_PHOTO: {
                    final ImageView imageView = new ImageView(getContext());
                    // 300 dp converted to pixels, e.g. 600 px on a density-2 screen.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                    attachments.addView(imageView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height));
                    // The image load waits for the first pre-draw, after the ImageView has been
                    // laid out inside the container; the listener removes itself first so the load
                    // runs once.
                    imageView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            Picasso.with(getContext()).load(attachment.getUrl())
                                    .into(imageView);
                            return true;
                        }
                    });
                }
                break;
                case TYPE_RICH:
                    WebView webView = getInitializedWebView();
                    // Twitter embeds get twitter.com as their base URL so that relative references
                    // in the embed HTML resolve against it.
                    if (attachment.getHtml().contains("twitter")) {
                        webView.loadDataWithBaseURL("https://twitter.com", attachment.getHtml(),
                                "text/html; charset=utf-8", "utf-8", null);
                    } else if (attachment.getHtml().contains("youtube.com")) {
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                        webView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                        String videoId = getYouTubeVideoIdFromHtml(attachment.getHtml());
                        webView.loadDataWithBaseURL(null, String.format(Locale.ENGLISH, YOUTUBE_URL, videoId), "text/html", "utf-8", null);
                    } else {
                        webView.loadDataWithBaseURL(null, attachment.getHtml(), "text/html", "utf-8", null);
                    }
                    attachments.addView(webView);
                    break;
                case TYPE_VIDEO:
                    WebView webViewVideo = getInitializedWebView();
                    webViewVideo.getSettings().setLayoutAlgorithm(
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                    // Only a provider name of exactly "YouTube" takes the id path; any other
                    // provider loads its own HTML with the attachment link as base URL.
                    if (attachment.getProviderName().equals("YouTube")) {
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                        webViewVideo.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                        String videoId = getYoutubeVideoId(attachment.getUrl());
                        webViewVideo.loadDataWithBaseURL(null, String.format(Locale.ENGLISH, YOUTUBE_URL, videoId), "text/html", "utf-8", null);
                    } else {
                        webViewVideo.loadDataWithBaseURL(attachment.getLink(),
                                attachment.getHtml(), "text/html", "UTF-8", "");
                    }
                    attachments.addView(webViewVideo);
                    break;
            }
        }
    }

    /**
     * Builds a new WebView for each call, with JavaScript and DOM storage on so embed scripts can
     * run and all file access turned off.
     */
    private WebView getInitializedWebView() {
        WebView webView = new WebView(getContext());
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setEnableSmoothTransition(true);
        return webView;
    }

    private String getYouTubeVideoIdFromHtml(String html) {
        String id = "";
        if (html.contains("data") && html.indexOf("\">", html.indexOf("data")) >= 0) {
            id = html.substring(html.indexOf("data"), html.indexOf("\">", html.indexOf("data")));
            String[] splitter = id.split("/");
            String videoLink = splitter[splitter.length - 1];
            id = videoLink.split("\\?")[0];
            if (id.length() != 11) {
                id = "";
            }
        }
        return id;
    }

    private String getYoutubeVideoId(String youtubeUrl) {
        String video_id = "";
        // Only a non-blank value starting with "http" is matched; anything else returns the empty
        // string.
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {

            // Group 7 is the id after the last youtu.be/, v/, /u/w/, embed/ or watch? marker, with
            // an optional ?, v and = skipped; e.g. .../watch?v=abcdefghijk&t=5 gives abcdefghijk,
            // stopping at the &.
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern compiledPattern;
            Matcher matcher;
            compiledPattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            matcher = compiledPattern.matcher(youtubeUrl);
            if (matcher.matches()) {
                String idGroup = matcher.group(7);
                // Ids that are missing or not 11 characters long are rejected and the empty string
                // is returned.
                if (idGroup != null && idGroup.length() == 11)
                    video_id = idGroup;
            }
        }
        return video_id;
    }
}

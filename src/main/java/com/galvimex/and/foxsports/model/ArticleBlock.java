/*
 * Holds one block of article content (id, text, photo URL, video, web frame URL and type, source,
 * title, origin) plus an int mode meant to take one of the ARTICLE_BLOCK_ constants, and passes it
 * between Android components as a Parcel. setText normalizes incoming text, while every other
 * setter stores its value as given. writeToParcel and the private Parcel constructor must move the
 * ten fields in the same order.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.content.ContentVideo;

public class ArticleBlock implements Parcelable {

    /* Article block data type
     */
    public static final int ARTICLE_BLOCK_MODE_TEXT = 0;
    public static final int ARTICLE_BLOCK_MODE_PHOTO = 1;
    public static final int ARTICLE_BLOCK_MODE_VIDEO = 2;
    public static final int ARTICLE_BLOCK_MODE_WEBFRAME = 3;
    public static final int ARTICLE_BLOCK_MODE_LIVE_NEWS_VIDEO = 4;
    public static final int ARTICLE_BLOCK_MODE_MARKDOWN = 5;
    public static final int ARTICLE_BLOCK_ICOMOON = 6;
    public static final int ARTICLE_BLOCK_TWEET = 7;
    public static final int ARTICLE_BLOCK_SCRIBBLE = 8;

    /* Web frame type management
     */
    public static final String ARTICLE_BLOCK_WEBFRAME_CUSTOM_TYPE = "custom";
    public static final String ARTICLE_BLOCK_WEBFRAME_YOUTUBE_TYPE = "youtube";
    public static final String ARTICLE_BLOCK_WEBFRAME_TWITTER_TYPE = "twitter";

    public static final String TWITTER_WEBFRAME_BASE_URL = "http://platform.twitter.com/widgets.js";

    private String id;
    private String text;
    private String photoUrl;
    private String origin;
    private ContentVideo video;
    private String webframeUrl;
    private String webframeType;
    /**
     * setMode stores any int without checking it; the ARTICLE_BLOCK_ constants above are the
     * values this class defines for it.
     */
    private int mode;
    private String mSource;
    private String mTitle;

    public ArticleBlock() {

    }

    /**
     * Reads in the exact write order of writeToParcel, which differs from declaration order; for
     * example, origin comes last. A change to one side must be mirrored on the other.
     */
    private ArticleBlock(Parcel in) {
        id = in.readString();
        text = in.readString();
        photoUrl = in.readString();
        // The video is a nested Parcelable read with ContentVideo's class loader; a null written
        // by writeParcelable comes back as null.
        video = in.readParcelable(ContentVideo.class.getClassLoader());
        webframeUrl = in.readString();
        webframeType = in.readString();
        mode = in.readInt();
        mSource = in.readString();
        mTitle = in.readString();
        origin = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(photoUrl);
        dest.writeParcelable(video, 0);
        dest.writeString(webframeUrl);
        dest.writeString(webframeType);
        dest.writeInt(mode);
        dest.writeString(mSource);
        dest.writeString(mTitle);
        dest.writeString(origin);
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public static final Parcelable.Creator<ArticleBlock> CREATOR = new Parcelable.Creator<ArticleBlock>() {
        public ArticleBlock createFromParcel(Parcel in) {
            return new ArticleBlock(in);
        }

        public ArticleBlock[] newArray(int size) {
            return new ArticleBlock[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null passes through unchanged. Otherwise the text is trimmed once, and then every
        // trailing <p> is cut off.
        if(text != null) {
            text = text.trim();
            // strip trailing <p> tags
            while (text.endsWith("<p>")) {
                // Each pass drops three characters. Example: "  Hi<p><p> " trims to "Hi<p><p>",
                // then becomes "Hi<p>" and then "Hi". By contrast, "Hi <p>" ends as "Hi " because
                // the trim runs only before the loop.
                final int length = text.length() - "<p>".length();
                text = text.substring(0, length);
            }
        }
        this.text = text;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public ContentVideo getVideo() {
        return video;
    }

    public void setVideo(ContentVideo video) {
        this.video = video;
    }

    public String getWebframeUrl() {
        return webframeUrl;
    }

    public void setWebframeUrl(String webframeUrl) {
        this.webframeUrl = webframeUrl;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getWebframeType() {
        return webframeType;
    }

    public void setWebframeType(String webframeType) {
        this.webframeType = webframeType;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

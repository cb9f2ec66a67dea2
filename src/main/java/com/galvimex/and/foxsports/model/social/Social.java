/*
 * Models one social post, with its text, media URLs, author, time and counts, that can travel
 * through a Parcel or Java serialization and render its text as styled HTML. Highlight ranges are
 * added as start/end pairs and become colored spans the first time getFormattedText runs, which
 * then caches the result. writeToParcel and the private Parcel constructor share one field order,
 * including a count-prefixed list of selection pairs.
 */
package com.galvimex.and.foxsports.model.social;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.galvimex.and.foxsports.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;

public class Social implements Parcelable, Serializable {

    private static final long serialVersionUID = -1122727111906388494L;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_NONE, TYPE_INSTAGRAM, TYPE_VIDEO, TYPE_IMAGE})
    public @interface Type {}
    /**
     * Content type codes accepted by setContentType through the Type annotation; the annotation
     * has source retention, so nothing checks these values at run time.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_INSTAGRAM = 1;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_TWITTER})
    public @interface SocialNetworkType {}
    public static final int TYPE_TWITTER = 0;

    private int mContentType = TYPE_NONE;

    /**
     * Utilities
     */
    private ArrayList<Pair<Integer, Integer>> mTextSelections = new ArrayList<>();

    /**
     * Model data
     */
    private int mSocialNetworkType = TYPE_TWITTER;
    private String mImageUrl;
    private String mVideoUrl;
    private String mText;
    private String mUserPhoto;
    private String mUserName;
    private Date mCreatedAt;
    private int mLikes;
    private int mReposts;

    /**
     * Cached data
     */
    private CharSequence mFormattedText;

    public Social() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them.
     */
    private Social(Parcel in) {
        mContentType = in.readInt();
        mSocialNetworkType = in.readInt();
        mUserPhoto = in.readString();
        mUserName = in.readString();
        // A stored -1 stands for a null creation date, matching writeToParcel.
        long mTmpCreatedAt = in.readLong();
        mCreatedAt = mTmpCreatedAt == -1 ? null : new Date(mTmpCreatedAt);
        mLikes = in.readInt();
        mReposts = in.readInt();
        // The selection count comes first, then that many start/end int pairs in the order they
        // were written.
        int selectionCount = in.readInt();
        for (int i = 0; i < selectionCount; i++) {
            mTextSelections.add(new Pair<>(in.readInt(), in.readInt()));
        }
        mText = in.readString();
        mImageUrl = in.readString();
        mVideoUrl = in.readString();
    }

    public
    @Type
    int getContentType() {
        return mContentType;
    }

    public
    @SocialNetworkType
    int getSocialNetworkType() {
        return mSocialNetworkType;
    }

    public void setSocialNetworkType(@SocialNetworkType int socialNetworkType) {
        mSocialNetworkType = socialNetworkType;
    }

    public void setContentType(@Type int contentType) {
        mContentType = contentType;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getUserPhoto() {
        return mUserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        mUserPhoto = userPhoto;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public int getLikes() {
        return mLikes;
    }

    public void setLikes(int likes) {
        mLikes = likes;
    }

    public int getReposts() {
        return mReposts;
    }

    public void setReposts(int reposts) {
        mReposts = reposts;
    }

    /**
     * Offsets count characters of the text after HTML parsing and are clamped, not rejected, when
     * formatting; add them before the first getFormattedText call or they have no effect.
     */
    public void addTextSelection(int start, int end) {
        mTextSelections.add(new Pair<>(start, end));
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    /**
     * Builds the result once and keeps it, so later setText or addTextSelection calls do not
     * change what is returned; mText is parsed as HTML before the spans are applied.
     */
    public @NonNull CharSequence getFormattedText(@NonNull Context context) {
        if (mFormattedText == null) {
            SpannableStringBuilder formattedText = new SpannableStringBuilder(Html.fromHtml(mText));
            int highLightColor = ContextCompat.getColor(context, R.color.social_highlight_color);
            final int length = formattedText.length();
            for (Pair<Integer, Integer> selection : mTextSelections) {
                // Both ends are clamped into 0..length; with length 10, a selection of (-3, 15)
                // becomes (0, 10).
                int start = getCheckedValue(length, selection.first);
                int end = getCheckedValue(length, selection.second);
                // A span whose start lies after its end makes setSpan throw; that selection is
                // skipped and the rest still apply.
                try {
                    formattedText.setSpan(new ForegroundColorSpan(highLightColor), start, end,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception ignore) {}
            }
            // The cache is not written to the parcel, so an unparcelled copy rebuilds it on first
            // use.
            mFormattedText = formattedText;
        }

        return mFormattedText;
    }

    /**
     * Clamps value into 0..len inclusive, so len itself is a valid end offset.
     */
    private int getCheckedValue(int len, int value) {
        if (value < 0) return 0;
        return (value < len) ? value : len;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mContentType);
        dest.writeInt(mSocialNetworkType);
        dest.writeString(mUserPhoto);
        dest.writeString(mUserName);
        // A null date is written as -1 so the reader can restore null.
        dest.writeLong(mCreatedAt != null ? mCreatedAt.getTime() : -1);
        dest.writeInt(mLikes);
        dest.writeInt(mReposts);
        // The count precedes the pairs so the reader knows how many to read.
        dest.writeInt(mTextSelections.size());
        for (Pair<Integer, Integer> selection : mTextSelections) {
            dest.writeInt(selection.first);
            dest.writeInt(selection.second);
        }
        dest.writeString(mText);
        dest.writeString(mImageUrl);
        dest.writeString(mVideoUrl);
    }

    public static final Creator<Social> CREATOR = new Creator<Social>() {
        @Override
        public Social createFromParcel(Parcel in) {
            return new Social(in);
        }

        @Override
        public Social[] newArray(int size) {
            return new Social[size];
        }
    };
}

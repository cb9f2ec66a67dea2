/*
 * Saved-notification variant for videos. Construction copies a ContentVideo into a nested RawData,
 * which wraps the stream URL in Variants/Variant and the thumbnail URL in
 * ImageVariants/ImageVariant, matching the JSON nesting of the saved record. getContentVideo walks
 * the same structure back, skips the stream or thumbnail when a wrapper level is missing, and
 * parses the inherited creation date. Every nested type is both Gson-mapped and Parcelable, and
 * each level writes its own fields and its children in a fixed order.
 */
package com.galvimex.and.foxsports.internal.saveitems;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserNotificationVideo extends UserNotification implements Parcelable {

    @Expose
    @SerializedName("rawData")
    private RawData mRawData;

    public UserNotificationVideo(Context context, ContentVideo contentVideo) {
        super(context, contentVideo);
        this.mRawData = new RawData(context, contentVideo);
    }

    /**
     * super(in) consumes the base fields before RawData, matching the super-first call in
     * writeToParcel.
     */
    protected UserNotificationVideo(Parcel in) {
        super(in);
        mRawData = in.readParcelable(RawData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mRawData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared on this class so that unparcelling by concrete class rebuilds a
     * UserNotificationVideo, RawData included.
     */
    public static final Creator<UserNotificationVideo> CREATOR = new Creator<UserNotificationVideo>() {
        @Override
        public UserNotificationVideo createFromParcel(Parcel in) {
            return new UserNotificationVideo(in);
        }

        @Override
        public UserNotificationVideo[] newArray(int size) {
            return new UserNotificationVideo[size];
        }
    };

    // METHODS
    public ContentVideo getContentVideo() {

        // Builds a new ContentVideo on each call; RawData itself is not null-checked here, only
        // its nested wrappers are.
        ContentVideo contentVideo = new ContentVideo();

        RawData rawData = getRawData();

        // The numeric id goes back as text, so a video whose id could not be parsed when it was
        // saved comes back with the id "-1".
        contentVideo.setContentId(String.valueOf(rawData.getmId()));
        contentVideo.setTitle(rawData.getmTitle());

        // In JSON-loaded data the wrapper and its single image variant may each be absent, so both
        // levels are checked, and the thumbnail stays unset if either is missing.
        ImageVariants imageVariants = rawData.getmImageVariants();
        if (imageVariants != null) {

            ImageVariant imageVariant = imageVariants.getmImageVariant();
            if (imageVariant != null) {
                contentVideo.setThumbnailUrl(imageVariant.getmUrl());
            }

        }

        // The sport code, the three flags and the duration are copied one to one.
        contentVideo.setSportCode(rawData.getmSport());
        contentVideo.setIsLiveStream(rawData.ismIsLiveStream());
        contentVideo.setGeoBlocked(rawData.ismIsGeoblocked());
        contentVideo.setIsPremium(rawData.ismIsPremium());
        contentVideo.setDuration(rawData.getDuration());

        // Uses the same two-level check as the image path: with no Variants or no Variant there is
        // no stream URL.
        if (rawData.getmVariants() != null && rawData.getmVariants().getmVariant() != null) {
            contentVideo.setStreamUrl(rawData.getmVariants().getmVariant().getmUrl());
        }

        try {
            // Same format as for stories, with milliseconds and a numeric offset such as +0000;
            // anything else lands in the catch and leaves the publication date unset.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = dateFormat.parse(getCreationDate());
            contentVideo.setPublicationDate(date);

        } catch (ParseException e) {
            Log.e("article", "parse error when parsing date");
        }

        return contentVideo;
    }

    /**
     * Unlike the setter below, this getter has no m prefix; getContentVideo reads RawData through
     * it.
     */
    public RawData getRawData() {
        return mRawData;
    }

    public void setmRawData(RawData mRawData) {
        this.mRawData = mRawData;
    }

    // SUBCLASS
    public static class RawData implements Parcelable {

        @Expose
        @SerializedName("title")
        private String mTitle;
        @Expose
        @SerializedName("description")
        private String mDescription;
        @Expose
        @SerializedName("sport")
        private String mSport;
        @Expose
        @SerializedName("playerRef")
        private String mPlayerRef;
        /**
         * Duration is copied as the int that ContentVideo reports, with no unit conversion.
         */
        @Expose
        @SerializedName("duration")
        private int mDuration;

        /**
         * Stored as an int, while ContentVideo keeps its id as a String; the constructor handles
         * ids that do not parse.
         */
        @Expose
        @SerializedName("id")
        private int mId;
        @Expose
        @SerializedName("isLiveStream")
        private boolean mIsLiveStream;
        @Expose
        @SerializedName("isPremium")
        private boolean mIsPremium;
        @Expose
        @SerializedName("isGeoblocked")
        private boolean mIsGeoblocked;
        @Expose
        @SerializedName("variants")
        private Variants mVariants;
        @Expose
        @SerializedName("imageVariants")
        private ImageVariants mImageVariants;

        /**
         * The long title and abstract text, like Variant's name and ImageVariant's variant name,
         * are never set from a ContentVideo; they carry data only from JSON or from a parcel.
         */
        @Expose
        @SerializedName("longTitle")
        private String mLongTitle;

        @Expose
        @SerializedName("abstractText")
        private String mAbstractText;

        /**
         * The Context is only passed on to the wrapper constructors, and none of them reads it.
         */
        public RawData(Context context, ContentVideo contentVideo) {

            mTitle = contentVideo.getTitle();
            mDescription = contentVideo.getDescription();
            mSport = contentVideo.getSportCode();
            // The video's link is stored under the playerRef key.
            mPlayerRef = contentVideo.getLink();
            mDuration = contentVideo.getDuration();

            // Any parse failure sets -1, whether the id is null, text such as "abc", or a number
            // beyond int range such as "9999999999"; an id of "12345" becomes 12345.
            try {
                mId = Integer.parseInt(contentVideo.getContentId());
            } catch (Exception e) {
                mId = -1;
            }

            mIsLiveStream = contentVideo.isLiveStream();
            mIsPremium = contentVideo.isPremium();
            mIsGeoblocked = contentVideo.isGeoBlocked();

            // Both wrappers are always created, even when the stream or thumbnail URL is null, so
            // a freshly built record always has the full nesting.
            mVariants = new Variants(context, contentVideo);
            mImageVariants = new ImageVariants(context, contentVideo);

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written as title, long title, description, abstract, sport, player ref,
            // id, the three flags, the two wrappers and finally duration; the Parcel constructor
            // must read them in this same sequence.
            dest.writeString(this.mTitle);
            dest.writeString(this.mLongTitle);
            dest.writeString(this.mDescription);
            dest.writeString(this.mAbstractText);
            dest.writeString(this.mSport);
            dest.writeString(this.mPlayerRef);
            dest.writeInt(this.mId);
            dest.writeByte((byte) (this.mIsLiveStream ? 1 : 0));
            dest.writeInt(this.mIsPremium ? 1 : 0);
            dest.writeByte((byte) (this.mIsGeoblocked ? 1 : 0));
            dest.writeParcelable(this.mVariants, flags);
            dest.writeParcelable(this.mImageVariants, flags);
            // Duration comes last, after the nested wrappers, so it is read only once both
            // wrappers have been consumed.
            dest.writeInt(this.mDuration);
        }

        protected RawData(Parcel in) {
            this.mTitle = in.readString();
            this.mLongTitle = in.readString();
            this.mDescription = in.readString();
            this.mAbstractText = in.readString();
            this.mSport = in.readString();
            this.mPlayerRef = in.readString();
            this.mId = in.readInt();
            this.mIsLiveStream = in.readByte() != 0;
            this.mIsPremium = in.readByte() != 0;
            this.mIsGeoblocked = in.readByte() != 0;
            this.mVariants = in.readParcelable(Variants.class.getClassLoader());
            this.mImageVariants = in.readParcelable(ImageVariants.class.getClassLoader());
            this.mDuration = in.readInt();
        }


        public static final Creator<RawData> CREATOR = new Creator<RawData>() {
            @Override
            public RawData createFromParcel(Parcel source) {
                return new RawData(source);
            }

            @Override
            public RawData[] newArray(int size) {
                return new RawData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Unlike the other accessors this one has no m prefix; getContentVideo calls it to get the
         * duration.
         */
        public int getDuration() {
            return mDuration;
        }

        public String getmTitle() { return mTitle; }

        public void setmTitle(String mTitle) { this.mTitle = mTitle; }

        public String getmLongTitle() { return mLongTitle; }

        public void setmLongTitle(String mLongTitle) { this.mLongTitle = mLongTitle; }

        public String getmDescription() { return mDescription; }

        public void setmDescription(String mDescription) { this.mDescription = mDescription; }

        public String getmAbstractText() { return mAbstractText; }

        public void setmAbstractText(String mAbstractText) { this.mAbstractText = mAbstractText; }

        public String getmSport() { return mSport; }

        public void setmSport(String mSport) { this.mSport = mSport; }

        public String getmPlayerRef() { return mPlayerRef; }

        public void setmPlayerRef(String mPlayerRef) { this.mPlayerRef = mPlayerRef; }

        public int getmId() { return mId; }

        public void setmId(int mId) { this.mId = mId; }

        public boolean ismIsLiveStream() { return mIsLiveStream; }

        public void setmIsLiveStream(boolean mIsLiveStream) { this.mIsLiveStream = mIsLiveStream; }

        public boolean ismIsPremium() { return mIsPremium; }

        public void setmIsPremium(boolean mIsPremium) { this.mIsPremium = mIsPremium; }

        public boolean ismIsGeoblocked() { return mIsGeoblocked; }

        public void setmIsGeoblocked(boolean mIsGeoblocked) { this.mIsGeoblocked = mIsGeoblocked; }

        public Variants getmVariants() { return mVariants; }

        public void setmVariants(Variants mVariants) { this.mVariants = mVariants; }

        public ImageVariants getmImageVariants() { return mImageVariants; }

        public void setmImageVariants(ImageVariants mImageVariants) { this.mImageVariants = mImageVariants; }
    }


    /**
     * Wraps a single Variant, which gives the saved JSON a "variants" object with one "variant"
     * inside.
     */
    public static class Variants implements Parcelable {

        @Expose
        @SerializedName("variant")
        private Variant mVariant;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.mVariant, 0);
        }

        /**
         * Always creates the child Variant, so a Variants built here never has a null variant.
         */
        public Variants(Context context, ContentVideo contentVideo) {
            mVariant = new Variant(context, contentVideo);
        }

        protected Variants(Parcel in) {
            this.mVariant = in.readParcelable(Variant.class.getClassLoader());
        }

        public static final Creator<Variants> CREATOR = new Creator<Variants>() {
            @Override
            public Variants createFromParcel(Parcel source) {
                return new Variants(source);
            }

            @Override
            public Variants[] newArray(int size) {
                return new Variants[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public Variant getmVariant() {
            return mVariant;
        }

        public void setmVariant(Variant mVariant) { this.mVariant = mVariant; }
    }

    /**
     * Holds one stream URL and a name; when built from a ContentVideo only the URL is filled, and
     * the name stays null.
     */
    public static class Variant implements Parcelable {
        @Expose
        @SerializedName("url")
        private String mUrl;

        @Expose
        @SerializedName("name")
        private String mName;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // URL then name, the order in which the Parcel constructor reads them.
            dest.writeString(this.mUrl);
            dest.writeString(this.mName);
        }

        public Variant(Context context, ContentVideo contentVideo) {
            mUrl = contentVideo.getStreamUrl();
        }

        protected Variant(Parcel in) {
            this.mUrl = in.readString();
            this.mName = in.readString();
        }

        public static final Creator<Variant> CREATOR = new Creator<Variant>() {
            @Override
            public Variant createFromParcel(Parcel source) {
                return new Variant(source);
            }

            @Override
            public Variant[] newArray(int size) {
                return new Variant[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getmUrl() { return mUrl; }

        public void setmUrl(String mUrl) { this.mUrl = mUrl; }

        public String getmName() { return mName; }

        public void setmName(String mName) { this.mName = mName; }
    }

    /**
     * Has the same one-child wrapper shape as Variants, for the thumbnail under "imageVariants"
     * and "imageVariant".
     */
    public static class ImageVariants implements Parcelable {

        @Expose
        @SerializedName("imageVariant")
        private ImageVariant mImageVariant;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.mImageVariant, 0);
        }

        public ImageVariants(Context context, ContentVideo contentVideo) {
            mImageVariant = new ImageVariant(context, contentVideo);
        }

        protected ImageVariants(Parcel in) {
            this.mImageVariant = in.readParcelable(ImageVariant.class.getClassLoader());
        }

        public static final Creator<ImageVariants> CREATOR = new Creator<ImageVariants>() {
            @Override
            public ImageVariants createFromParcel(Parcel source) {
                return new ImageVariants(source);
            }

            @Override
            public ImageVariants[] newArray(int size) {
                return new ImageVariants[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public ImageVariant getmImageVariant() {
            return mImageVariant;
        }

        public void setmImageVariant(ImageVariant mImageVariant) { this.mImageVariant = mImageVariant; }
    }

    /**
     * Thumbnail entry: when built from a ContentVideo only the URL is set, and variantName is
     * filled only from JSON or from a parcel.
     */
    public static class ImageVariant implements Parcelable {

        @Expose
        @SerializedName("variantName")
        private String mVariantName;

        @Expose
        @SerializedName("url")
        private String mUrl;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The variant name comes before the URL here, the reverse of Variant's order; the
            // Parcel constructor below follows this order.
            dest.writeString(this.mVariantName);
            dest.writeString(this.mUrl);
        }

        public ImageVariant(Context context, ContentVideo contentVideo) {
            // ContentVideo.getThumbnailUrl takes no Context, unlike the article path, so the
            // Context argument goes unused.
            mUrl = contentVideo.getThumbnailUrl();
        }

        protected ImageVariant(Parcel in) {
            this.mVariantName = in.readString();
            this.mUrl = in.readString();
        }

        public static final Creator<ImageVariant> CREATOR = new Creator<ImageVariant>() {
            @Override
            public ImageVariant createFromParcel(Parcel source) {
                return new ImageVariant(source);
            }

            @Override
            public ImageVariant[] newArray(int size) {
                return new ImageVariant[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getmVariantName() {
            return mVariantName;
        }

        public void setmVariantName(String mVariantName) {
            this.mVariantName = mVariantName;
        }

        public String getmUrl() { return mUrl; }

        public void setmUrl(String mUrl) { this.mUrl = mUrl; }
    }
}

/*
 * Saved-notification variant for articles. On construction it copies the article's title and
 * category into a nested RawData, and its id, thumbnail URL and description into a nested Details.
 * getContentArticle later rebuilds a ContentArticle from those nested values plus the inherited
 * creation date. RawData and Details are each Gson-mapped and Parcelable, and the parcel nests
 * them: the base fields first, then RawData, whose last entry is Details.
 */
package com.galvimex.and.foxsports.internal.saveitems;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.and.foxsports.model.content.ContentArticle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserNotificationStory extends UserNotification implements Parcelable {

    @Expose
    @SerializedName("rawData")
    private RawData mRawData;

    public UserNotificationStory(Context context, ContentArticle contentArticle) {
        super(context, contentArticle);
        this.mRawData = new RawData(context, contentArticle);
    }

    /**
     * The base constructor consumes the type, watched flag and date, so RawData is read only after
     * those three.
     */
    protected UserNotificationStory(Parcel in) {
        super(in);
        mRawData = in.readParcelable(RawData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling super first puts the base fields ahead of RawData, which is the order the Parcel
        // constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mRawData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparcelling looks up CREATOR on the concrete class, so this field makes a story come back
     * as UserNotificationStory with its RawData.
     */
    public static final Creator<UserNotificationStory> CREATOR = new Creator<UserNotificationStory>() {
        @Override
        public UserNotificationStory createFromParcel(Parcel in) {
            return new UserNotificationStory(in);
        }

        @Override
        public UserNotificationStory[] newArray(int size) {
            return new UserNotificationStory[size];
        }
    };

    // METHODS
    public ContentArticle getContentArticle() {

        // Builds a fresh article on each call from RawData and its Details, both of which the
        // constructors set.
        ContentArticle contentArticle = new ContentArticle();

        contentArticle.setContentId(getmRawData().getmDetails().getmId());
        contentArticle.setTitle(getmRawData().getmTitle());
        // The stored value is the full thumbnail URL obtained with getThumbnailUrl(context), and
        // it goes back in through setThumbId.
        contentArticle.setThumbId(getmRawData().getmDetails().getmImageUrl());
        contentArticle.setCategory(getmRawData().getmCategory());
        contentArticle.setDescription(getmRawData().getmDetails().getmDescription());

        try {
            // The format needs milliseconds and a numeric zone offset such as +0000 after the
            // seconds; a string in any other shape throws ParseException.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = dateFormat.parse(getCreationDate());
            contentArticle.setPublicationDate(date);

        } catch (ParseException e) {
            // After a parse failure the article is still returned, only without a publication
            // date.
            Log.e("article", "parse error when parsing date");
        }

        return contentArticle;
    }

    // SUBCLASS
    public static class RawData implements Parcelable {

        @Expose
        @SerializedName("title")
        private String mTitle;
        @Expose
        @SerializedName("category")
        private String mCategory;
        @Expose
        @SerializedName("details")
        private Details mDetails;
        /**
         * The article constructor never sets the alert or the scheme; they get values only from
         * JSON or from a parcel.
         */
        @Expose
        @SerializedName("alert")
        private String mAlert;
        @Expose
        @SerializedName("scheme")
        private String mScheme;

        /**
         * Title and category are copied straight from the article, and the remaining article
         * fields go into a new Details.
         */
        public RawData(Context context, ContentArticle contentArticle) {
            mTitle = contentArticle.getTitle();
            mCategory = contentArticle.getCategory();
            mDetails = new Details(context, contentArticle);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is title, alert, category, scheme, then Details, and the Parcel
            // constructor below reads the same sequence; changing only one side shifts every later
            // field.
            dest.writeString(this.mTitle);
            dest.writeString(this.mAlert);
            dest.writeString(this.mCategory);
            dest.writeString(this.mScheme);
            dest.writeParcelable(this.mDetails, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected RawData(Parcel in) {
            this.mTitle = in.readString();
            this.mAlert = in.readString();
            this.mCategory = in.readString();
            this.mScheme = in.readString();
            this.mDetails = in.readParcelable(Details.class.getClassLoader());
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

        public String getmTitle() {
            return mTitle;
        }

        public void setmTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public String getmAlert() {
            return mAlert;
        }

        public void setmAlert(String mAlert) {
            this.mAlert = mAlert;
        }

        public String getmCategory() {
            return mCategory;
        }

        public void setmCategory(String mCategory) {
            this.mCategory = mCategory;
        }

        public String getmScheme() {
            return mScheme;
        }

        public void setmScheme(String mScheme) {
            this.mScheme = mScheme;
        }

        public Details getmDetails() {
            return mDetails;
        }

        public void setmDetails(Details mDetails) {
            this.mDetails = mDetails;
        }
    }

    /**
     * Keeps the article id, its thumbnail URL and its description; getContentArticle reads all
     * three back.
     */
    public static class Details implements Parcelable {

        @Expose
        @SerializedName("id")
        private String mId;
        @Expose
        @SerializedName("imageUrl")
        private String mImageUrl;
        @Expose
        @SerializedName("description")
        private String mDescription;

        public Details(Context context, ContentArticle contentArticle) {
            mId = contentArticle.getContentId();
            // The Context passed down through the constructors is used only here, to resolve the
            // thumbnail URL at save time.
            mImageUrl = contentArticle.getThumbnailUrl(context);
            mDescription = contentArticle.getDescription();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written and read in the order id, image URL, description.
            dest.writeString(this.mId);
            dest.writeString(this.mImageUrl);
            dest.writeString(this.mDescription);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected Details(Parcel in) {
            this.mId = in.readString();
            this.mImageUrl = in.readString();
            this.mDescription = in.readString();
        }

        public static final Creator<Details> CREATOR = new Creator<Details>() {
            @Override
            public Details createFromParcel(Parcel source) {
                return new Details(source);
            }

            @Override
            public Details[] newArray(int size) {
                return new Details[size];
            }
        };

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public String getmImageUrl() {
            return mImageUrl;
        }

        public void setmImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }

        public String getmDescription() {
            return mDescription;
        }

        public void setmDescription(String mDescription) {
            this.mDescription = mDescription;
        }
    }

    public RawData getmRawData() {
        return mRawData;
    }

    public void setmRawData(RawData mRawData) {
        this.mRawData = mRawData;
    }
}

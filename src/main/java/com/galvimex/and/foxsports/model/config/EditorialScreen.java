/*
 * Describes one configurable screen: its type string, config id and item id, label, favourite
 * flag, colour, icon resources, optional URL and an Access object holding its permission flags.
 * Instances come from the Builder, which checks the type and config id, from the copy constructor,
 * from Gson for the exposed fields, or from a Parcel. equals compares only config id, type, label,
 * URL, the tint flag and the removable and reorderable flags. Screens that differ in icon, colour,
 * name or favourite state therefore still count as equal.
 */
package com.galvimex.and.foxsports.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.and.foxsports.model.Competition;

public class EditorialScreen implements Parcelable {

    /**
     * Type strings that mType is matched against. TYPE_WEB_VIEW is the only type the Builder
     * accepts without a config id.
     */
    public static final String TYPE_HOME = "home";
    public static final String TYPE_TV_GUIDE = "tvguide";
    public static final String TYPE_STREAMS = "streams";
    public static final String TYPE_OLYMPICS = "olympics";
    public static final String TYPE_FANTASY = "fantasy";
    public static final String TYPE_SQUAD = "squad";
    public static final String TYPE_ON_DEMAND = "ondemand";
    public static final String TYPE_ON_DEMAND_EPL = "ondemandepl";
    public static final String TYPE_ON_DEMAND_NRL = "ondemandnrl";
    public static final String TYPE_ON_DEMAND_A_LEAGUE = "ondemandaleague";
    public static final String TYPE_ON_DEMAND_NBL = "ondemandnbl";
    public static final String TYPE_ON_DEMAND_SR = "ondemandsr";
    public static final String TYPE_VIDEO_CENTER = "videoscenter";
    public static final String TYPE_CROWD = "crowd";
    public static final String TYPE_EPG = "epg";
    public static final String TYPE_GAME_OF_THE_WEEK = "gotw";
    public static final String TYPE_MEDIA_ACADEMY = "media_academy";
    public static final String TYPE_WTF = "wtf";
    public static final String TYPE_OPINION = "expertopinion";
    public static final String TYPE_WEB_VIEW = "webview";
    public static final String TYPE_ACTION_SPORT = "actionsports";
    public static final String TYPE_TEAM_SOCIAL = "team_social";
    public static final String TYPE_OTHER_SPORT = "othersports";

    public static final String TYPE_SPORT = "sport";
    public static final String TYPE_COMPETITION = "competition";
    public static final String TYPE_TEAM = "team";

    /**
     * Marks an unset icon resource. hasIcon, hasLargeIcon and hasCircleIcon test for a positive
     * value, so they treat both this and 0 as no icon.
     */
    public static final int ICON_NONE = -1;

    @Expose
    @SerializedName("configId")
    private int mConfigId;

    @Expose
    @SerializedName("type")
    private String mType;

    private String mLabel;
    private String mName;
    private boolean mIsFavorite;

    private @ColorInt int mColor;

    @Expose
    @SerializedName("access")
    private Access mAccess;
    @Expose
    @SerializedName("id")
    private int mId;
    private String url;

    /**
     * Icons are tinted unless a caller turns tinting off through setMustTintIcon or the Builder's
     * tintIcon.
     */
    private boolean mMustTintIcon = true;
    private int mIcon = ICON_NONE;
    private int mLargeIcon = ICON_NONE;

    /**
     * Starts with a fresh Access whose flags are all false, so the delegating getters such as
     * isRemovable have an object to read.
     */
    public EditorialScreen(String label) {
        mLabel = label;
        mAccess = new Access();
    }

    private EditorialScreen(String label, boolean isFavorite, Access access, String type,
                            int configId, int id, String url) {
        // The Access created by this(label) is replaced by the one passed in, which the Builder
        // supplies.
        this(label);
        mIsFavorite = isFavorite;
        mType = type;
        mConfigId = configId;
        mAccess = access;
        mId = id;
        this.url = url;
    }

    // Copy constructor
    public EditorialScreen(EditorialScreen section) {
        mConfigId = section.getConfigId();
        mId = section.getId();
        mType = section.getType();
        mLabel = section.getLabel();
        mName = section.getName();
        mIsFavorite = section.isFavorite();
        mColor = section.getColor();
        mIcon = section.getIcon();
        mCircleIcon = section.getCircleIcon();
        url = section.getUrl();
        mMustTintIcon = section.mustTintIcon();
        mLargeIcon = section.getLargeIcon();

        // Builds a new Access with the same three flags instead of sharing the source's object.
        // Changing the copy's permissions therefore leaves the source unchanged.
        mAccess = new Access();
        mAccess.customizable(section.getAccess().isCustomizable());
        mAccess.removable(section.getAccess().isRemovable());
        mAccess.reorderable(section.getAccess().isReorderable());
    }

    // Parcelable
    private EditorialScreen(Parcel in) {
        // Field order here must match writeToParcel exactly, because a Parcel stores values
        // without names. The Access is nested as its own Parcelable.
        mConfigId = in.readInt();
        mType = in.readString();
        mLabel = in.readString();
        mName = in.readString();
        mIsFavorite = in.readByte() != 0;
        mColor = in.readInt();
        mIcon = in.readInt();
        mCircleIcon = in.readInt();
        mAccess = in.readParcelable(Access.class.getClassLoader());
        mId = in.readInt();
        url = in.readString();
        mMustTintIcon = in.readByte() != 0;
        mLargeIcon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mConfigId);
        dest.writeString(mType);
        dest.writeString(mLabel);
        dest.writeString(mName);
        dest.writeByte((byte) (mIsFavorite ? 1 : 0));
        dest.writeInt(mColor);
        dest.writeInt(mIcon);
        dest.writeInt(mCircleIcon);
        dest.writeParcelable(mAccess, flags);
        dest.writeInt(mId);
        dest.writeString(url);
        dest.writeByte((byte) (mMustTintIcon ? 1 : 0));
        dest.writeInt(mLargeIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EditorialScreen section = (EditorialScreen) o;

        if (mConfigId != section.mConfigId) return false;
        // Access flags are compared through the other section's delegating getters. The
        // customizable flag, name, colour, favourite flag and icons are not compared.
        if (mAccess.isRemovable() != section.isRemovable()) return false;
        if (mAccess.isReorderable() != section.isReorderable()) return false;
        if (!mLabel.equals(section.mLabel)) return false;
        if (!mType.equals(section.mType)) return false;
        // TextUtils.equals treats two null URLs as equal.
        if (!TextUtils.equals(url, section.url)) return false;
        if (mMustTintIcon != section.mMustTintIcon) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses every field that equals compares except the label, so objects that are equal under
        // equals always share a hash code.
        int result = mConfigId;
        result = 31 * result + mType.hashCode();
        result = 31 * result + (mMustTintIcon ? 1 : 0);
        result = 31 * result + (mAccess.isRemovable() ? 1 : 0);
        result = 31 * result + (mAccess.isReorderable() ? 1 : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Section{" +
                "mConfigId=" + mConfigId +
                ", mType='" + mType + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mName='" + mName + '\'' +
                ", mIsFavorite=" + mIsFavorite +
                ", mColor=" + mColor +
                ", mIcon=" + mIcon +
                ", mCircleIcon=" + mCircleIcon +
                ", mAccess=" + mAccess +
                ", url=" + url +
                ", mMustTintIcon=" + mMustTintIcon +
                ", mLargeIcon=" + mLargeIcon +
                '}';
    }

    public int getLargeIcon() {
        return mLargeIcon;
    }

    /**
     * Expects a drawable resource id; a value of 0 or below leaves hasLargeIcon false.
     */
    public void setLargeIcon(@DrawableRes int icon) {
        this.mLargeIcon = icon;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    /**
     * Each permission getter delegates to mAccess, so it needs that object to be non-null.
     */
    public boolean isRemovable() {
        return mAccess.isRemovable();
    }

    public @ColorInt int getColor() {
        return mColor;
    }

    public void setColor(@ColorInt int color) {
        this.mColor = color;
    }

    /**
     * Starts at ICON_NONE like the other icons. It is set only through setCircleIcon, the copy
     * constructor or a Parcel, because the Builder has no option for it.
     */
    private int mCircleIcon = ICON_NONE;

    public int getIcon() {
        return mIcon;
    }

    /**
     * True only for a positive resource id; both ICON_NONE and the Builder's default of 0 count as
     * no icon.
     */
    public boolean hasIcon() {
        return mIcon > 0;
    }

    public void setIcon(@DrawableRes int icon) {
        mIcon = icon;
    }

    public boolean hasLargeIcon() {
        return mLargeIcon > 0;
    }

    public int getCircleIcon() {
        return mCircleIcon;
    }

    public boolean hasCircleIcon() {
        return mCircleIcon > 0;
    }

    public void setCircleIcon(@DrawableRes int circleIcon) {
        mCircleIcon = circleIcon;
    }

    public boolean isReorderable() {
        return mAccess.isReorderable();
    }

    public boolean isCustomizable() {
        return mAccess.isCustomizable();
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getConfigId() {
        return mConfigId;
    }

    public void setConfigId(int configId) {
        mConfigId = configId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    public Access getAccess() {
        return mAccess;
    }

    /**
     * Replaces the Access object; the delegating permission getters then read the new one.
     */
    public void setAccess(Access access) {
        mAccess = access;
    }

    /**
     * Starts with config id -1, id -1, both icons 0, a null type, label and URL, and an Access
     * with all flags false. build then checks the required values.
     */
    public static class Builder {

        private boolean mMustTintIcon = true;
        private boolean mIsFavorite = false;
        private String mLabel = null;
        private String mType = null;
        private int mConfigId = -1;

        /**
         * The built screen receives this same Access object, not a copy, so it shares the object
         * with this Builder.
         */
        private Access mAccess = new Access();
        private int mId;

        private int mIcon;
        private int mLargeIcon;

        private String url;

        public Builder() {
            mAccess.removable(false);
            mAccess.reorderable(false);
            mId = -1;
            mIcon = 0;
            mLargeIcon = 0;
            url = null;
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }

        public Builder configId(int configId) {
            mConfigId = configId;
            return this;
        }

        public Builder label(String label) {
            mLabel = label;
            return this;
        }

        public Builder removable(boolean isRemovable) {
            mAccess.removable(isRemovable);
            return this;
        }

        public Builder reorderable(boolean isReorderable) {
            mAccess.reorderable(isReorderable);
            return this;
        }

        public Builder customizable(boolean isCustomizable) {
            mAccess.customizable(isCustomizable);
            return this;
        }

        public Builder favorite(boolean isFavorite) {
            mIsFavorite = isFavorite;
            return this;
        }

        public Builder id(int id) {
            mId = id;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tintIcon(boolean mustTint) {
            this.mMustTintIcon = mustTint;
            return this;
        }

        public Builder icon(@DrawableRes int icon) {
            this.mIcon = icon;
            return this;
        }

        public Builder largeIcon(@DrawableRes int largeIcon) {
            this.mLargeIcon = largeIcon;
            return this;
        }

        /**
         * Rejects a null type, and rejects a config id still at -1 unless the type is
         * TYPE_WEB_VIEW. For example, type "home" with no configId call throws, while "webview"
         * with none builds with config id -1.
         */
        public EditorialScreen build() {
            if (mType == null) {
                throw new IllegalArgumentException("Section type can't be null.");
            }
            if (mConfigId == -1 && !TextUtils.equals(TYPE_WEB_VIEW, mType)) {
                throw new IllegalArgumentException("Section data id must be set.");
            }

            EditorialScreen section = new EditorialScreen(mLabel, mIsFavorite, mAccess, mType, mConfigId, mId, url);
            // Tint and icon values are assigned after construction because the private constructor
            // takes none of them.
            section.mMustTintIcon = mMustTintIcon;
            section.mIcon = mIcon;
            section.mLargeIcon = mLargeIcon;
            return section;
        }
    }

    public static final Creator<EditorialScreen> CREATOR = new Creator<EditorialScreen>() {
        @Override
        public EditorialScreen createFromParcel(Parcel in) {
            return new EditorialScreen(in);
        }

        @Override
        public EditorialScreen[] newArray(int size) {
            return new EditorialScreen[size];
        }
    };

    private Competition competition;

    /**
     * Derives a fantasy-type screen from an existing one. The config id and label come from the
     * competition, and the icons and tint from the section. Everything else takes Builder
     * defaults, so removable, reorderable and favourite are false. A competition config id of -1
     * makes build throw.
     */
    public static EditorialScreen getFantasyScreenForCompetition(@NonNull EditorialScreen section, @NonNull Competition competition) {
        return new Builder()
                .configId(competition.getConfigId())
                .label(competition.getFantasyName())
                .type(TYPE_FANTASY)
                .tintIcon(section.mustTintIcon())
                .icon(section.getIcon())
                .largeIcon(section.getLargeIcon())
                .build();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean mustTintIcon() {
        return mMustTintIcon;
    }

    public void setMustTintIcon(boolean mustTintIcon) {
        mMustTintIcon = mustTintIcon;
    }
}

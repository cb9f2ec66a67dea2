/*
 * A video filter entry that spinners show by its title and match by its id. It can hold child
 * filters, a linked Sport, a combined id string and two flags. It is passed between components as
 * a Parcelable: writeToParcel and the Parcel constructor handle the shared fields in the same
 * order, and subcategories nest through CREATOR. equals and hashCode cover the same set of fields.
 */
package com.galvimex.and.foxsports.videocenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;

import java.util.ArrayList;

public class VideoFilter implements Parcelable, ITabDropDownItem {

    public static final Creator<VideoFilter> CREATOR = new Creator<VideoFilter>() {
        @Override
        public VideoFilter createFromParcel(Parcel source) {
            return new VideoFilter(source);
        }

        @Override
        public VideoFilter[] newArray(int size) {
            return new VideoFilter[size];
        }
    };

    /**
     * VideoCenterFiltersView checks these ids to keep its secondary spinner hidden.
     */
    public final static int FAVORITE_SPORT = -1;
    public final static int ALL_SPORTS = -3;


    private String title;
    private int id;
    private ArrayList<VideoFilter> subCategories;
    private String allIds;
    private Sport mSportLinked;
    /**
     * Defaults to true, while mIsSubFilter defaults to false; this class only stores and returns
     * both flags.
     */
    private boolean mAllowInfiniteScroll = true;
    private boolean mIsSubFilter = false;

    /**
     * Allocates the empty subcategory list; the Parcel constructor calls this() so readTypedList
     * has a list to fill.
     */
    public VideoFilter() {
        subCategories = new ArrayList<>();
    }

    protected VideoFilter(Parcel in) {
        this();
        this.title = in.readString();
        this.id = in.readInt();
        // Fills the existing list, using CREATOR for each element, so nested subcategories are
        // read recursively.
        in.readTypedList(this.subCategories, CREATOR);
        this.mSportLinked = in.readParcelable(Sport.class.getClassLoader());
        // Booleans are stored as byte 1 or 0; the read order must match writeToParcel.
        this.mAllowInfiniteScroll = in.readByte() == 1;
        this.mIsSubFilter = in.readByte() == 1;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a VideoFilter.
     * Subcategory lists are compared element by element through their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoFilter that = (VideoFilter) o;

        if (id != that.id) return false;
        if (mAllowInfiniteScroll != that.mAllowInfiniteScroll) return false;
        if (mIsSubFilter != that.mIsSubFilter) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subCategories != null ? !subCategories.equals(that.subCategories) : that.subCategories != null)
            return false;
        if (allIds != null ? !allIds.equals(that.allIds) : that.allIds != null) return false;
        return !(mSportLinked != null ? !mSportLinked.equals(that.mSportLinked) : that.mSportLinked != null);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal filters hash alike; change both methods
        // together.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (subCategories != null ? subCategories.hashCode() : 0);
        result = 31 * result + (allIds != null ? allIds.hashCode() : 0);
        result = 31 * result + (mSportLinked != null ? mSportLinked.hashCode() : 0);
        result = 31 * result + (mAllowInfiniteScroll ? 1 : 0);
        result = 31 * result + (mIsSubFilter ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.id);
        // Each child is written with its own writeToParcel, matching the CREATOR-based read in the
        // constructor.
        dest.writeTypedList(this.subCategories);
        dest.writeParcelable(this.mSportLinked, flags);
        dest.writeByte(mAllowInfiniteScroll ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSubFilter ? (byte) 1 : (byte) 0);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<VideoFilter> getSubCategories() {
        return subCategories;
    }

    /**
     * Stores the given list itself, so the caller's later changes show up here.
     */
    public void setSubCategories(ArrayList<VideoFilter> subCategories) {
        this.subCategories = subCategories;
    }

    public void addSubCategory(VideoFilter subCategory) {
        subCategories.add(subCategory);
    }

    /**
     * Falls back to the single id when no combined string is set; for example, id 5 gives "5".
     */
    public String getAllIds() {
        if (allIds == null) {
            return String.valueOf(id);
        }
        return allIds;
    }

    public void setAllIds(String allIds) {
        this.allIds = allIds;
    }

    public Sport getSportLinked() {
        return mSportLinked;
    }

    public void setSportLinked(Sport sport) {
        mSportLinked = sport;
    }

    public boolean isInfiniteScrollAllowed() {
        return mAllowInfiniteScroll;
    }

    public void setInfiniteScrollAllowed(boolean infiniteScrollAllowed) {
        mAllowInfiniteScroll = infiniteScrollAllowed;
    }

    public boolean isSubFilter() {
        return mIsSubFilter;
    }

    public void setSubFilter(boolean isSubFilter) {
        mIsSubFilter = isSubFilter;
    }
}

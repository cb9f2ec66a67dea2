/*
 * Describes one content screen: its config ids, section type, ad settings, ordered sections, a
 * tracked main section, dropdown items and a TV-shows flag. Both constructors start every list
 * non-empty-safe, so the add methods never need null checks. writeToParcel and the Parcel
 * constructor use one fixed field order. Dropdown items are left out of the parcel, equals,
 * hashCode and toString, so they live only in the instance where they were added.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class ContentScreenConfig implements Parcelable
{

    public static final Parcelable.Creator<ContentScreenConfig> CREATOR = new
            Parcelable.Creator<ContentScreenConfig>()
            {
                @Override
                public ContentScreenConfig createFromParcel(Parcel source)
                {
                    return new ContentScreenConfig(source);
                }

                @Override
                public ContentScreenConfig[] newArray(int size)
                {
                    return new ContentScreenConfig[size];
                }
            };
    private int mConfigId;
    private int mCompetitionConfigId;
    /**
     * A separate list from the single mCompetitionConfigId; both are parcelled and compared.
     */
    private ArrayList<Integer> mCompetitionConfigIds;
    private String mSectionType;
    private AdConfig mAdConfig;
    private ArrayList<ContentScreenSection> mSections;
    /**
     * Set only by addSection; it stays null unless a section tagged "main" is added.
     */
    private ContentScreenSection mMainSection;
    /**
     * Never parcelled, so an unparcelled config always starts with no dropdown.
     */
    private List<ContentScreenDropDown> mDropdown;

    private boolean mHasTvShows;

    /**
     * Lists start empty rather than null so that addSection, addCompetitionConfigId and
     * hasDropdown work right away.
     */
    public ContentScreenConfig()
    {
        mSections = new ArrayList<>();
        mMainSection = null;
        mCompetitionConfigIds = new ArrayList<>();
        mDropdown = new ArrayList<>();
    }

    protected ContentScreenConfig(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes: two ints, the id list, the type, the ad
        // config, the sections, the main section and the flag byte.
        this.mConfigId = in.readInt();
        this.mCompetitionConfigId = in.readInt();
        this.mCompetitionConfigIds = new ArrayList<>();
        in.readList(this.mCompetitionConfigIds, Integer.class.getClassLoader());
        this.mSectionType = in.readString();
        this.mAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
        this.mSections = in.createTypedArrayList(ContentScreenSection.CREATOR);
        // The main section is parcelled on its own, so after unparcelling it is a separate
        // instance from its entry in mSections.
        this.mMainSection = in.readParcelable(ContentScreenSection.class.getClassLoader());
        // Decodes the byte written as 1 for true and 0 for false.
        this.mHasTvShows = in.readByte() != 0;
        // The dropdown is not parcelled; start with an empty one
        this.mDropdown = new ArrayList<>();
    }

    @Override
    public String toString()
    {
        // Includes every parcelled field but not the dropdown.
        return "ContentScreenConfig{" +
                "mConfigId=" + mConfigId +
                ", mCompetitionConfigId=" + mCompetitionConfigId +
                ", mSectionType='" + mSectionType + '\'' +
                ", mAdConfig=" + mAdConfig +
                ", mSections=" + mSections +
                ", mMainSection=" + mMainSection +
                ", mCompetitionConfigIds=" + mCompetitionConfigIds +
                ", mHasTvShows=" + mHasTvShows +
                '}';
    }

    public String getSectionType()
    {
        return mSectionType;
    }

    public void setSectionType(String sectionType)
    {
        mSectionType = sectionType;
    }

    public int getConfigId()
    {
        return mConfigId;
    }

    public void setConfigId(int configId)
    {
        mConfigId = configId;
    }

    public int getCompetitionConfigId()
    {
        return mCompetitionConfigId;
    }

    public void setCompetitionConfigId(int competitionConfigId)
    {
        mCompetitionConfigId = competitionConfigId;
    }

    /**
     * Returns the live list, so changes by the caller change this config and its equality.
     */
    public ArrayList<Integer> getCompetitionConfigIds()
    {
        return mCompetitionConfigIds;
    }

    public void addCompetitionConfigId(int id)
    {
        mCompetitionConfigIds.add(id);
    }

    public ArrayList<ContentScreenSection> getSections()
    {
        // Returns the live list. Adding to it directly skips the "main" tag check in addSection.
        return mSections;
    }

    /**
     * Every section goes into the list. A section tagged "main" also becomes the main section, and
     * a later "main" replaces an earlier one while both stay in the list. Putting the literal
     * first means a null tag is simply not main.
     */
    public void addSection(ContentScreenSection section)
    {
        mSections.add(section);
        if ("main".equals(section.getTag())) {
            mMainSection = section;
        }
    }

    public void addDropdownItem(ContentScreenDropDown item)
    {
        mDropdown.add(item);
    }

    public boolean hasDropdown()
    {
        // True once any dropdown item has been added in this instance; always false right after
        // unparcelling.
        return !mDropdown.isEmpty();
    }

    public List<ContentScreenDropDown> getDropdownMenu()
    {
        return mDropdown;
    }

    public boolean isHasTvShows()
    {
        return mHasTvShows;
    }

    public void setHasTvShows(boolean hasTvShows)
    {
        mHasTvShows = hasTvShows;
    }

    public ContentScreenSection getMainSection()
    {
        return mMainSection;
    }

    public AdConfig getAdConfig()
    {
        return mAdConfig;
    }

    public void setAdConfig(AdConfig adConfig)
    {
        mAdConfig = adConfig;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ContentScreenConfig that = (ContentScreenConfig) o;

        if (mConfigId != that.mConfigId)
            return false;
        if (mCompetitionConfigId != that.mCompetitionConfigId)
            return false;
        if (mHasTvShows != that.mHasTvShows)
            return false;
        if (mCompetitionConfigIds != null ? !mCompetitionConfigIds.equals(
                that.mCompetitionConfigIds) : that.mCompetitionConfigIds != null)
            return false;
        if (mSectionType != null ? !mSectionType.equals(that.mSectionType) : that.mSectionType != null)
            return false;
        if (mAdConfig != null ? !mAdConfig.equals(that.mAdConfig) : that.mAdConfig != null)
            return false;
        if (mSections != null ? !mSections.equals(that.mSections) : that.mSections != null)
            return false;
        return mMainSection != null ? mMainSection.equals(
                that.mMainSection) : that.mMainSection == null;

    }

    @Override
    public int hashCode()
    {
        // Mixes the same fields that equals compares, with the usual multiplier of 31, which keeps
        // equal configs at equal hash codes.
        int result = mConfigId;
        result = 31 * result + mCompetitionConfigId;
        result = 31 * result + (mCompetitionConfigIds != null ? mCompetitionConfigIds.hashCode() : 0);
        result = 31 * result + (mSectionType != null ? mSectionType.hashCode() : 0);
        result = 31 * result + (mAdConfig != null ? mAdConfig.hashCode() : 0);
        result = 31 * result + (mSections != null ? mSections.hashCode() : 0);
        result = 31 * result + (mMainSection != null ? mMainSection.hashCode() : 0);
        result = 31 * result + (mHasTvShows ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here is the contract with the Parcel constructor; adding a field means adding
        // the matching read at the same position there.
        dest.writeInt(this.mConfigId);
        dest.writeInt(this.mCompetitionConfigId);
        dest.writeList(this.mCompetitionConfigIds);
        dest.writeString(this.mSectionType);
        dest.writeParcelable(this.mAdConfig, flags);
        dest.writeTypedList(this.mSections);
        dest.writeParcelable(this.mMainSection, flags);
        // Parcel in this code has no boolean write, so the flag goes out as a byte, 1 or 0.
        dest.writeByte(this.mHasTvShows ? (byte) 1 : (byte) 0);
    }
}

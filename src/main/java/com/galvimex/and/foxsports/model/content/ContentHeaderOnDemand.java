/*
 * A header that holds the ContentScreenConfig for an on-demand screen, so whoever reads the header
 * can rebuild that screen. Base header fields are parcelled first, then the config, and the
 * protected constructor reads them in the same order.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentHeaderOnDemand extends ContentHeader
{
    public final static Parcelable.Creator<ContentHeaderOnDemand> CREATOR = new
            Parcelable.Creator<ContentHeaderOnDemand>()
            {
                public ContentHeaderOnDemand createFromParcel(Parcel in)
                {
                    return new ContentHeaderOnDemand(in);
                }

                public ContentHeaderOnDemand[] newArray(int size)
                {
                    return new ContentHeaderOnDemand[size];
                }
            };
    /**
     * Set by ContentHeaderFactory.buildOnDemandHeader; it stays null if it is never set.
     */
    private ContentScreenConfig mContentScreenConfig;

    public ContentHeaderOnDemand()
    {
    }

    protected ContentHeaderOnDemand(Parcel in)
    {
        super(in);
        // The order must match writeToParcel. The config is rebuilt through its own CREATOR, so it
        // loses its dropdown items.
        mContentScreenConfig = in.readParcelable(ContentScreenConfig.class.getClassLoader());
    }

    public ContentScreenConfig getContentScreenConfig()
    {
        return mContentScreenConfig;
    }

    public void setContentScreenConfig(ContentScreenConfig contentScreenConfig)
    {
        mContentScreenConfig = contentScreenConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written last so it lines up with the read in the parcel constructor.
        dest.writeParcelable(mContentScreenConfig, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}

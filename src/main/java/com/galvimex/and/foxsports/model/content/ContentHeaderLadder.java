/*
 * A header that carries a StatsLadder along with the base ContentHeader fields, and it survives
 * parcelling. On write, the base fields go first and the ladder after them; the parcel constructor
 * reads them back in that same order.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.stats.StatsLadder;

public class ContentHeaderLadder extends ContentHeader implements Parcelable
{

    public final static Parcelable.Creator<ContentHeaderLadder> CREATOR = new
            Parcelable.Creator<ContentHeaderLadder>()
            {
                public ContentHeaderLadder createFromParcel(Parcel in)
                {
                    return new ContentHeaderLadder(in);
                }

                public ContentHeaderLadder[] newArray(int size)
                {
                    return new ContentHeaderLadder[size];
                }
            };

    private StatsLadder mLadder;

    public ContentHeaderLadder()
    {
    }

    private ContentHeaderLadder(Parcel in)
    {
        super(in);
        // Must come after super(in) to match the write order in writeToParcel; any change to one
        // side needs the same change on the other.
        mLadder = in.readParcelable(StatsLadder.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Always passes 0 as the flags for the ladder, whatever the caller passed.
        dest.writeParcelable(mLadder, 0);
    }

    public int describeContents()
    {
        return 0;
    }

    public StatsLadder getLadder()
    {
        return mLadder;
    }

    public void setLadder(StatsLadder ladder)
    {
        mLadder = ladder;
    }
}

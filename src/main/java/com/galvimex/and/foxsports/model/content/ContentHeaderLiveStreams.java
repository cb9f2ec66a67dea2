/*
 * A header that carries the Sport whose live streams it introduces. The sport is parcelled after
 * the base header fields and read back in the same order by the protected constructor.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Sport;

public class ContentHeaderLiveStreams extends ContentHeader
{

    public final static Parcelable.Creator<ContentHeaderLiveStreams> CREATOR = new
            Parcelable.Creator<ContentHeaderLiveStreams>()
            {
                public ContentHeaderLiveStreams createFromParcel(Parcel in)
                {
                    return new ContentHeaderLiveStreams(in);
                }

                public ContentHeaderLiveStreams[] newArray(int size)
                {
                    return new ContentHeaderLiveStreams[size];
                }
            };
    private Sport mSport;

    public ContentHeaderLiveStreams()
    {
    }

    protected ContentHeaderLiveStreams(Parcel in)
    {
        super(in);
        // Reads the sport after the base fields, mirroring writeToParcel; a null sport written
        // there comes back as null.
        mSport = in.readParcelable(Sport.class.getClassLoader());
    }

    public void setSport(Sport sport)
    {
        mSport = sport;
    }

    public Sport getSport()
    {
        return mSport;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The caller's flags pass through to the sport's own writeToParcel.
        dest.writeParcelable(mSport, flags);
    }

    public int describeContents()
    {
        return 0;
    }

}

/*
 * Push payload tagged "category-match" that carries a parcelable StatsMatch plus event, title and
 * subtitle strings. It parcels the base type first, then the match and the three strings in field
 * order. The protected Parcel constructor reads them back in the same order, so subclasses can
 * append their own fields after these.
 */
package com.galvimex.and.foxsports.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.stats.StatsMatch;

public class PushMatchEventData extends PushData implements Parcelable {
    public static final String TYPE = "category-match";

    /**
     * Its match id is the key under which PushPersistor stores seen event subtitles.
     */
    private StatsMatch match;
    private String event;
    private String eventTitle;
    private String eventSubtitle;

    public PushMatchEventData() {
        setType(TYPE);
    }

    /**
     * The match is read with StatsMatch's class loader so the parcel can instantiate its concrete
     * class. Any change to the read order here must be mirrored in writeToParcel.
     */
    protected PushMatchEventData(Parcel in) {
        super(in);
        match = in.readParcelable(StatsMatch.class.getClassLoader());
        event = in.readString();
        eventTitle = in.readString();
        eventSubtitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(match, flags);
        dest.writeString(event);
        dest.writeString(eventTitle);
        dest.writeString(eventSubtitle);
    }

    public StatsMatch getMatch() {
        return match;
    }

    public void setMatch(StatsMatch match) {
        this.match = match;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventSubtitle() {
        return eventSubtitle;
    }

    public void setEventSubtitle(String eventSubtitle) {
        this.eventSubtitle = eventSubtitle;
    }

    public static final Creator<PushMatchEventData> CREATOR = new Creator<PushMatchEventData>() {
        @Override
        public PushMatchEventData createFromParcel(Parcel in) {
            return new PushMatchEventData(in);
        }

        @Override
        public PushMatchEventData[] newArray(int size) {
            return new PushMatchEventData[size];
        }
    };
}

/*
 * Keeps an ordered list of MatchEvent items and a count of the events whose code is non-empty, and
 * sends both through a Parcel. The count is recomputed only in setEvents, so events added through
 * the list returned by getEvents do not change it. Equality and the hash depend only on the number
 * of events.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MatchSportCoTimeline implements Parcelable {
    private ArrayList<MatchEvent> mEvents;

    private int mPlayerEventsNumber;

    public static final Creator<MatchSportCoTimeline> CREATOR = new Creator<MatchSportCoTimeline>() {
        @Override
        public MatchSportCoTimeline createFromParcel(Parcel in) {
            return new MatchSportCoTimeline(in);
        }

        @Override
        public MatchSportCoTimeline[] newArray(int size) {
            return new MatchSportCoTimeline[size];
        }
    };

    public MatchSportCoTimeline() {
        mEvents = new ArrayList<>();
    }

    /**
     * this() first creates the empty list that readList then fills.
     */
    private MatchSportCoTimeline(Parcel in) {
        this();

        in.readList(mEvents, MatchEvent.class.getClassLoader());
        mPlayerEventsNumber = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mEvents);
        dest.writeInt(mPlayerEventsNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Any two timelines with the same event count are equal, whatever the events are.
        if (o != null && o instanceof MatchSportCoTimeline) {
            MatchSportCoTimeline sportCoTimeline = (MatchSportCoTimeline) o;

            return getEventsSize() == sportCoTimeline.getEventsSize();
        }

        // Reached only for objects that are not timelines; Object.equals compares identity, which
        // an object of another type never matches, so this yields false.
        return o != null && super.equals(o);
    }

    @Override
    public int hashCode() {
        int result = getEventsSize();
        // Adds a constant 31 after the multiply: 4 events give 4*31+31 = 155.
        result = 31 * result + 31;

        return result;
    }

    public ArrayList<MatchEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<MatchEvent> events) {
        mEvents = events;

        mPlayerEventsNumber = 0;
        int size = events != null ? events.size() : 0;

        for (int i = 0; i < size; i++) {
            MatchEvent timelineElement = events.get(i);

            // Events with an empty code are left out of the player-event count; codes "G", "" and
            // "Y" give a count of 2.
            if (!timelineElement.getCode().isEmpty()) {
                mPlayerEventsNumber++;
            }
        }
    }

    public int getPlayerEventsNumber() {
        return mPlayerEventsNumber;
    }

    public MatchEvent getEvent(int position) {
        int size = mEvents.size();

        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position < 0 || position >= size) {
            return null;
        }

        return mEvents.get(position);
    }

    public int getEventsSize() {
        return mEvents.size();
    }

    public int getIndexOfEvent(MatchEvent event) {
        return mEvents.indexOf(event);
    }
}

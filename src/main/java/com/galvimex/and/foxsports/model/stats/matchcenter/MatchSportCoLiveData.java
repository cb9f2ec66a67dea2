/*
 * Groups the live parts of a match in one holder: the scoreboard, the timeline, event videos and
 * breakdown events, with plain getters and setters. It is not Parcelable, and every field stays
 * null until its setter is called, so callers must check for null before use.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.ArrayList;

public class MatchSportCoLiveData {

    private MatchSportCoScoreboard mScoreboard;

    private MatchSportCoTimeline mTimeline;

    private ArrayList<ContentVideo> mEventsVideos;

    /**
     * Breakdowns are stored as MatchEvent objects, the same type that holds single timeline
     * events.
     */
    private ArrayList<MatchEvent> mBreakdowns;

    public void setScoreboard(final MatchSportCoScoreboard scoreboard) {
        mScoreboard = scoreboard;
    }

    public MatchSportCoScoreboard getScoreboard() {
        return mScoreboard;
    }

    public MatchSportCoTimeline getTimeline() {
        return mTimeline;
    }

    public void setTimeline(final MatchSportCoTimeline timeline) {
        mTimeline = timeline;
    }

    public ArrayList<ContentVideo> getEventsVideos() {
        return mEventsVideos;
    }

    public void setEventsVideos(final ArrayList<ContentVideo> eventsVideos) {
        mEventsVideos = eventsVideos;
    }

    public ArrayList<MatchEvent> getBreakdowns() {
        return mBreakdowns;
    }

    public void setBreakdowns(final ArrayList<MatchEvent> breakdowns) {
        mBreakdowns = breakdowns;
    }
}

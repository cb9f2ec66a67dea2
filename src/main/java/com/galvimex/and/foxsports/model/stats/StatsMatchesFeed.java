/*
 * Flattens matches grouped by round or by day into one position-indexed list, in which header rows
 * and match rows share a single index space. Each add call puts its header at the current size()
 * and then each match at the next size(), so positions stay contiguous as groups are appended.
 * isHeader, getHeaderRound, getHeaderDay and getMatch look rows up by that position.
 * mIsFeedByRound chooses which header map counts in size() and isHeader, so it has to agree with
 * the add method used.
 */
package com.galvimex.and.foxsports.model.stats;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatsMatchesFeed {
    private boolean mIsFeedByRound;

    private boolean mIsMotorsport = false;

    private SparseArray<StatsRound> mHeadersRound;

    private SparseArray<String> mHeadersDay;

    private SparseArray<StatsMatch> mMatches;

    /**
     * For each match position, holds that match's 1-based order among matches alone, with headers
     * not counted.
     */
    private SparseArray<Integer> mOriginalPosition;

    private ArrayList<StatsMatch> mMatchesList;

    private HashMap<Integer, StatsBetting> mBetting;

    public StatsMatchesFeed(boolean isFeedByRound) {
        mIsFeedByRound = isFeedByRound;
        mHeadersRound = new SparseArray<>();
        mHeadersDay = new SparseArray<>();
        mMatches = new SparseArray<>();
        mOriginalPosition = new SparseArray<>();
        mMatchesList = new ArrayList<>();
        mBetting = new HashMap<>();
    }

    /**
     * Example: given a round with two matches, an empty feed puts the header at 0 and the matches
     * at 1 and 2. A second round's header then lands at 3, and that round's first match, at 4,
     * gets original position 3.
     */
    public void addRoundContents(List<StatsMatch> content, StatsRound round) {
        mHeadersRound.put(size(), round);
        // Also keeps a plain list of matches without headers, for getMatchesList.
        mMatchesList.addAll(content);
        for (StatsMatch stats : content) {
            int key = size();
            mMatches.put(key, stats);
            mOriginalPosition.put(key, mMatches.size());
        }
    }

    public void addDayContents(List<StatsMatch> content, String date) {
        addDayContents(content, date, true);
    }

    /**
     * When the flag is false no header row is placed, and the matches continue from the previous
     * group's positions. When it is true, the header is placed even if content is empty.
     */
    public void addDayContents(List<StatsMatch> content, String date, boolean addHeaderIfNotEmpty) {
        if (addHeaderIfNotEmpty) {
            mHeadersDay.put(size(), date);
        }
        mMatchesList.addAll(content);

        for (StatsMatch stats : content) {
            int key = size();
            mMatches.put(key, stats);
            mOriginalPosition.put(key, mMatches.size());
        }
    }

    public boolean isHeader(int position) {
        if (mIsFeedByRound) {
            return mHeadersRound.get(position) != null;
        } else {
            return mHeadersDay.get(position) != null;
        }
    }

    public StatsRound getHeaderRound(int position) {
        return mHeadersRound.get(position);
    }

    public String getHeaderDay(int position) {
        return mHeadersDay.get(position);
    }

    public StatsMatch getMatch(int position) {
        return mMatches.get(position);
    }

    /**
     * Counts only the header map selected by mIsFeedByRound.
     */
    public int size() {
        return mIsFeedByRound ? mHeadersRound.size() + mMatches.size()
                : mHeadersDay.size() + mMatches.size();
    }

    public void clear() {
        mHeadersRound.clear();
        mHeadersDay.clear();
        mMatches.clear();
        mMatchesList.clear();
        mBetting.clear();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean isFeedByRound() {
        return mIsFeedByRound;
    }

    public void setFeedByRound(boolean isFeedByRound) {
        mIsFeedByRound = isFeedByRound;
    }

    public boolean isMotorsport() {
        return mIsMotorsport;
    }

    public void setIsMotorsport(boolean mIsMotorsport) {
        this.mIsMotorsport = mIsMotorsport;
    }

    /**
     * Returns a copy, so a caller can change it without affecting the feed.
     */
    public ArrayList<StatsMatch> getMatchesList() {
        return new ArrayList<>(mMatchesList);
    }

    /**
     * Stores the caller's map itself rather than a copy.
     */
    public void setBetting(HashMap<Integer, StatsBetting> betting) {
        mBetting = betting;
    }

    public StatsBetting getBetting(int id) {
        return mBetting.get(id);
    }
}

/*
 * Flattens TV programmes and alternate schedules into one position-indexed list of header rows and
 * programme rows. Every add appends a type to mItemTypes and stores the item in a SparseArray
 * under its position, which is size() taken before the append. getItemType then gives a row's
 * kind, and getHeader, getTvProgrammeItem or getAlternateScheduleItem fetch its payload. Rows are
 * grouped by the start time's day of month, with a header row opening each new day. Programme and
 * alternate rows share one position sequence, so whichever add runs second continues after the
 * first; clear resets all of it.
 */
package com.galvimex.and.foxsports.model.content.tvguide;

import android.content.Context;
import android.util.SparseArray;

import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Sport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelProgramListFeed {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_PROGRAM = 1;

    /**
     * Maps a day of month to that day's programmes in first-seen order; it is used to spot new
     * days and is walked by mapGenres.
     */
    private LinkedHashMap<Integer, ArrayList<TvProgramme>> mProgrammeContent;
    private LinkedHashMap<Integer, ArrayList<AlternateSchedule>> mAlternateContent;
    private ArrayList<Integer> mItemTypes;
    /**
     * These three arrays are keyed by row position, and each position appears in at most one of
     * them.
     */
    private SparseArray<Date> mHeaders;
    private SparseArray<TvProgramme> mProgramme;
    private SparseArray<AlternateSchedule> mAlternate;
    private Context mContext;

    public ChannelProgramListFeed(Context context) {
        mProgrammeContent = new LinkedHashMap<>();
        mAlternateContent = new LinkedHashMap<>();
        mItemTypes = new ArrayList<>();
        mHeaders = new SparseArray<>();
        mProgramme = new SparseArray<>();
        mAlternate = new SparseArray<>();
        mContext = context;
    }

    public void clear() {
        mProgrammeContent.clear();
        mAlternateContent.clear();
        mItemTypes.clear();
        mHeaders.clear();
        mProgramme.clear();
        mAlternate.clear();
    }

    /**
     * Input is not sorted here, and a header is added only for days after the first. Example:
     * programmes on the 5th, 5th and 6th give rows 0 programme, 1 programme, 2 header, 3
     * programme.
     */
    public void addTvProgrammeItems(ArrayList<TvProgramme> programmes) {
        for (TvProgramme programme : programmes) {
            if (mProgrammeContent.get(programme.getStartTime().getDate()) == null) {
                // no header before the first day's programmes
                if (!mProgrammeContent.isEmpty()) {
                    mHeaders.put(size(), programme.getStartTime());
                    mItemTypes.add(TYPE_HEADER);
                }
                mProgrammeContent.put(programme.getStartTime().getDate(), new ArrayList<TvProgramme>());
            }
            mProgramme.put(size(), programme);
            mProgrammeContent.get(programme.getStartTime().getDate()).add(programme);
            mItemTypes.add(TYPE_PROGRAM);
        }
    }

    public void addAlternateScheduleItems(ArrayList<AlternateSchedule> alternates) {
        // Sorts the caller's list in place by ascending start time before any rows are built.
        Collections.sort(alternates, new AlternateComparator());
        for (AlternateSchedule alternate : alternates) {
            // Unlike programmes, the first day also gets a header. mAlternateContent is separate
            // from mProgrammeContent, so a day already seen among programmes gets another header
            // here.
            if (mAlternateContent.get(alternate.getStartTime().getDate()) == null) {
                mHeaders.put(size(), alternate.getStartTime());
                mItemTypes.add(TYPE_HEADER);
                mAlternateContent.put(alternate.getStartTime().getDate(), new ArrayList<AlternateSchedule>());
            }
            mAlternate.put(size(), alternate);
            mAlternateContent.get(alternate.getStartTime().getDate()).add(alternate);
            mItemTypes.add(TYPE_PROGRAM);
        }
    }

    /**
     * Returns the first header whose day of month equals today's, or -1 if there is none. Month
     * and year are not compared, and the programmes' first day has no header to find.
     */
    public int getTodayHeaderItemPosition() {
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < size(); i++) {
            Date header = mHeaders.get(i);
            if (header != null && header.getDate() == now.get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        return -1;
    }

    public void mapGenres(HashMap<String, Genre> genreMap) {
        // A programme whose genre id is not in genreMap keeps its current sport; one whose genre
        // title is missing from sportsMap gets null.
        HashMap<String, Sport> sportsMap = SportsManager.getSportsMapByTvGenre(mContext);
        for (Map.Entry<Integer, ArrayList<TvProgramme>> tvProgrammes : mProgrammeContent.entrySet()) {
            ArrayList<TvProgramme> programmes = tvProgrammes.getValue();
            for (TvProgramme programme : programmes) {
                Genre genre = genreMap.get(programme.getGenreId());
                if (genre != null) {
                    programme.setSport(sportsMap.get(genre.getTitle()));
                }
            }
        }
    }

    public Date getHeader(int position) {
        return mHeaders.get(position);
    }

    public AlternateSchedule getAlternateScheduleItem(int position) {
        return mAlternate.get(position);
    }

    public TvProgramme getTvProgrammeItem(int position) {
        return mProgramme.get(position);
    }

    public int size() {
        return mItemTypes.size();
    }

    public int getItemType(int position) {
        return mItemTypes.get(position);
    }

    private class AlternateComparator implements Comparator<AlternateSchedule> {
        @Override
        public int compare(AlternateSchedule lhs, AlternateSchedule rhs) {
            return lhs.getStartTime().compareTo(rhs.getStartTime());
        }
    }
}

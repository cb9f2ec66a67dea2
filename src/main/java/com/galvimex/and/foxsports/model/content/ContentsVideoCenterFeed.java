/*
 * Builds the row model behind a video-center list. The row-adding methods append row types to the
 * inherited mItemTypes list and store each row's payload (a video, header, carousel, live cluster
 * or ad) in a side map. The map key is the size() read just before the type is appended, so
 * getItemType, getContent, getCarousel and getLiveContent are all asked with the same adapter
 * position. On-demand sections take two steps: addOnlyOnDemandContent only stages lists, and
 * sortAndAddTypesToOnDemandContent later emits them as rows in expiration order. Loader and
 * no-more markers are type-only rows appended by their own methods.
 */
package com.galvimex.and.foxsports.model.content;

import android.util.SparseArray;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.videocarousel.Carousel;
import com.galvimex.and.foxsports.utils.videos.VideoCenterConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContentsVideoCenterFeed extends AbsContentFeed {
    /**
     * Null until setIntegratedAds is called; clear leaves it as is.
     */
    private List<String> mIntegratedAds;
    /**
     * Video payloads keyed by row position, written by every path that adds individual video rows.
     */
    private SparseArray<Content> mContents;
    /**
     * Carousel payloads keyed by row position, filled only by the tag-collapsed branch of
     * addContent.
     */
    private SparseArray<Carousel> mCarousels;

    /**
     * Written only by addVideosContents; video rows added by the other methods get no entry here.
     */
    private SparseArray<Integer> mOriginalPosition;

    /**
     * Team lookup for getTeamById, merged by addTeams; a later map with the same id overwrites the
     * earlier team.
     */
    private HashMap<Integer, Team> mTeamsMap;
    /**
     * Per competition, its total weeks or its total rounds, as chosen in
     * setCompetitionRoundsWeeks.
     */
    private HashMap<Competition, Integer> mCompetitionRoundsWeeks;

    /**
     * Gates the TYPE_ARROW_DOWN row in addContent; it starts true and clear does not reset it.
     */
    private boolean mIsDownArrowEnabled;

    /**
     * Live clusters keyed by row position, written by setLiveStreams and read by getLiveContent.
     */
    private SparseArray<ContentLiveCluster> mLiveContent;
    /**
     * Staging map: addOnlyOnDemandContent collects lists here without adding rows, and
     * sortAndAddTypesToOnDemandContent turns them into rows later.
     */
    private HashMap<ContentScreenConfig, List<ContentVideo>> mOnDemandContent;

    public ContentsVideoCenterFeed(final EditorialScreen screen) {
        super(screen);

        mIsDownArrowEnabled = true;

        mContents = new SparseArray<>();
        mCarousels = new SparseArray<>();
        mOriginalPosition = new SparseArray<>();
        // The inherited mAdds, mItemTypes and mHeaders collections are created here too, and the
        // add methods below write into them.
        mAdds = new SparseArray<>();
        mItemTypes = new ArrayList<>();
        mTeamsMap = new HashMap<>();
        mCompetitionRoundsWeeks = new HashMap<>();
        mHeaders = new SparseArray<>();

        mLiveContent = new SparseArray<>();
        mOnDemandContent = new HashMap<>();
    }

    /**
     * Appends each video as a plain TYPE_CONTENT_VIDEO row and records its original index. For
     * example, with 3 contents already held and size() at 5, the next video is stored at key 5
     * with original position 3.
     */
    public void addVideosContents(final List<ContentVideo> contents) {
        // Every add method first drops the loader and no-more markers, so new rows are not placed
        // after them.
        removeLoader();
        removeNoMore();
        for (final ContentVideo content : contents) {
            final int index = size();
            mOriginalPosition.put(index, mContents.size());
            mContents.put(index, content);
            mItemTypes.add(VideoCenterConstants.TYPE_CONTENT_VIDEO);
        }
    }

    /**
     * The first video becomes the featured row (TYPE_LARGE_CONTENT_VIDEO) and the rest are
     * TYPE_CONTENT_VIDEO. Null or empty input adds nothing, though the markers are still removed.
     */
    public void addSingleSectionFirstContent(final ContentScreenSection section,
                                             final List<ContentVideo> videos) {
        removeLoader();
        removeNoMore();

        if (section == null || videos == null || videos.isEmpty()) {
            return;
        }

        for (int i = 0; i < videos.size(); i++) {
            final ContentVideo contentVideo = videos.get(i);

            // No original position is recorded here, unlike in addVideosContents.
            mContents.put(size(), contentVideo);
            if (i == 0) {
                mItemTypes.add(VideoCenterConstants.TYPE_LARGE_CONTENT_VIDEO);
            } else {
                mItemTypes.add(VideoCenterConstants.TYPE_CONTENT_VIDEO);
            }
        }
    }

    /**
     * Stages a non-empty list under its section without adding any row; a section equal to one
     * already staged replaces that list. Null or empty input is ignored.
     */
    public void addOnlyOnDemandContent(final ContentScreenConfig section,
                                       final List<ContentVideo> videos) {
        removeLoader();
        removeNoMore();

        if (section == null || videos == null || videos.isEmpty()) {
            return;
        }

        mOnDemandContent.put(section, videos);
    }

    /**
     * Emits a header per section in comparator order, then one row per video. A video missing
     * either team id (0) gets the plain TYPE_CONTENT_VIDEO; otherwise it gets TYPE_ON_DEMAND.
     */
    public void sortAndAddTypesToOnDemandContent() {
        removeLoader();
        removeNoMore();

        // Sorts a copy of the keys because HashMap iteration order is unspecified. The staged map
        // is not emptied, so a second call emits every section again.
        final ArrayList<ContentScreenConfig> sortedLists =
                new ArrayList<>(mOnDemandContent.keySet());
        // For example, sections whose first videos expire on days 9 and 3 come out day 3 first; a
        // section whose first video has no expiration date goes before both.
        Collections.sort(sortedLists, new OnDemandExpirationListsComparator());

        for (final ContentScreenConfig section : sortedLists) {
            final ContentHeaderOnDemand header = ContentHeaderFactory.buildOnDemandHeader(section);
            mHeaders.put(size(), header);
            mItemTypes.add(VideoCenterConstants.TYPE_ON_DEMAND_HEADER);

            final List<ContentVideo> videos = mOnDemandContent.get(section);
            for (int i = 0; i < videos.size(); i++) {
                final ContentVideo video = videos.get(i);
                mContents.put(size(), video);
                if (video.getIdTeamA() == 0 || video.getIdTeamB() == 0) {
                    mItemTypes.add(VideoCenterConstants.TYPE_CONTENT_VIDEO);
                } else {
                    mItemTypes.add(VideoCenterConstants.TYPE_ON_DEMAND);
                }
            }
        }

    }

    /**
     * Orders sections by their staged lists: null or empty lists first, then lists whose first
     * video has no expiration date, then by the first video's expiration date, earliest first.
     * Only the first video of each list is consulted.
     */
    private class OnDemandExpirationListsComparator
            implements Comparator<ContentScreenConfig> {

        @Override
        public int compare(ContentScreenConfig lhs, ContentScreenConfig rhs) {
            List<ContentVideo> left = mOnDemandContent.get(lhs);
            List<ContentVideo> right = mOnDemandContent.get(rhs);
            if ((left == null || left.isEmpty()) && (right == null || right.isEmpty())) {
                return 0;
            } else if ((left != null && !left.isEmpty()) && (right == null || right.isEmpty())) {
                return 1;
            } else if ((left == null || left.isEmpty()) && (right != null && !right.isEmpty())) {
                return -1;
            } else if (left != null && !left.isEmpty() && right != null && !right.isEmpty()) {
                if (left.get(0).getExpirationDate() == null &&
                        right.get(0).getExpirationDate() == null) {
                    return 0;
                } else if (left.get(0).getExpirationDate() == null) {
                    return -1;
                } else if (right.get(0).getExpirationDate() == null) {
                    return 1;
                } else {
                    return left.get(0).getExpirationDate().compareTo(
                            right.get(0).getExpirationDate());
                }
            }
            // The four branches above cover every combination; this return only satisfies the
            // compiler.
            return 0;
        }

    }

    /**
     * Adds one section, either as a single carousel row for the carousel tags or as an optional
     * header, one row per video and an optional down-arrow row. The section's tag must be
     * non-null, since both the tag checks and the switch dereference it.
     */
    public void addContent(final ContentScreenSection section, final List<ContentVideo> videos,
                           final boolean addHeader, final boolean addFeatured) {
        removeLoader();
        removeNoMore();

        if (section == null || videos == null || videos.isEmpty()) {
            return;
        }

        // These tags collapse the whole section into one carousel row holding a copy of the
        // list. The early return skips the header, the per-video rows and the down arrow.
        if (section.getTag().equals("mustwatch") || section.getTag().equals("tvshows") ||
                section.getTag().equals("latestvideos")) {
            final Carousel carousel = new Carousel();
            // The carousel gets a new list, so later changes to the caller's list do not reach it.
            carousel.setVideos(new ArrayList<ContentVideo>(videos));
            carousel.setContentHeader(ContentHeaderFactory.buildCategoryHeader(section, -1));
            carousel.setTitle(section.getName());

            mCarousels.put(size(), carousel);
            mItemTypes.add(VideoCenterConstants.TYPE_CAROUSEL_LARGE);
            return;
        }

        if (addHeader) {
            final ContentHeader header = ContentHeaderFactory.buildCategoryHeader(section);
            // Only the on-demand tag gets this more label; other headers keep whatever label the
            // factory set.
            if ("ondemand".equals(section.getTag())) {
                header.setMoreLabel(R.string.fs_on_demand_more_label);
            }
            mHeaders.put(size(), header);
            mItemTypes.add(VideoCenterConstants.TYPE_HEADER);
        }

        // With addFeatured, the first video is TYPE_LARGE_CONTENT_VIDEO. The remaining videos get a
        // type chosen by the section tag.
        for (int i = 0; i < videos.size(); i++) {
            final ContentVideo contentVideo = videos.get(i);

            mContents.put(size(), contentVideo);
            if (addFeatured && i == 0) {
                mItemTypes.add(VideoCenterConstants.TYPE_LARGE_CONTENT_VIDEO);
            } else {
                final String tag = section.getTag();
                switch (tag) {
                    case "main":
                        mItemTypes.add(VideoCenterConstants.TYPE_WATCH_NOW);
                        break;
                    case "ondemand":
                        // On-demand videos lacking either team id (0) use
                        // TYPE_ON_DEMAND_NO_TEAMS_WITH_HEADER instead of TYPE_ON_DEMAND_WITH_HEADER.
                        if (contentVideo.getIdTeamA() == 0 || contentVideo.getIdTeamB() == 0) {
                            mItemTypes.add(VideoCenterConstants.TYPE_ON_DEMAND_NO_TEAMS_WITH_HEADER);
                        } else {
                            mItemTypes.add(VideoCenterConstants.TYPE_ON_DEMAND_WITH_HEADER);
                        }
                        break;
                    default:
                        // When there are 7 or more videos, the last 4 are marked hidden, so
                        // getItemType reports TYPE_HIDDEN for them. For example, with 7 videos,
                        // indices 3 to 6 are hidden.
                        if (videos.size() >= 7 && i >= videos.size() - 4) {
                            mHiddenItems.put(size(), true);
                        }
                        // Hidden rows still get their type and content entry; only getItemType
                        // masks them.
                        mItemTypes.add(VideoCenterConstants.TYPE_CONTENT_VIDEO);
                        break;
                }
            }
        }

        // The arrow row has no side entry. Only its type is stored.
        if (mIsDownArrowEnabled && section.hasDownArrow()) {
            mItemTypes.add(VideoCenterConstants.TYPE_ARROW_DOWN);
        }
    }

    /**
     * Unlike setLiveStreams, this stores each live or upcoming video as its own row in mContents
     * rather than one row per cluster, so these rows are read through getContent.
     */
    public void addOnlyLiveStreamsContent(List<ContentLiveCluster> clusters) {
        removeLoader();
        removeNoMore();

        if (clusters == null || clusters.isEmpty()) {
            return;
        }

        // For each cluster, adds a header, then its live videos, then its upcoming videos.
        for (ContentLiveCluster cluster : clusters) {
            final ContentHeaderLiveStreams header =
                    ContentHeaderFactory.buildLiveStreamsHeader(cluster.getSport());
            mHeaders.put(size(), header);
            mItemTypes.add(VideoCenterConstants.TYPE_LIVE_STREAMS_HEADER);

            for (final ContentVideo video : cluster.getLives()) {
                mContents.put(size(), video);
                mItemTypes.add(VideoCenterConstants.TYPE_SINGLE_LIVE_VIDEO);
            }

            for (final ContentVideo video : cluster.getUpcoming()) {
                mContents.put(size(), video);
                mItemTypes.add(VideoCenterConstants.TYPE_UPCOMING);
            }
        }
    }

    /**
     * Each cluster takes one row: TYPE_LIVE when its video type is LIVE, otherwise
     * TYPE_UPCOMING_WITH_COUNTER. The header is added only when a section is given.
     */
    public void setLiveStreams(final ContentScreenSection section,
                               final List<ContentLiveCluster> clusters) {
        removeLoader();
        removeNoMore();

        if (clusters == null || clusters.isEmpty()) {
            return;
        }

        if (section != null) {
            final ContentHeader header = ContentHeaderFactory.buildCategoryHeader(section);
            header.setMoreLabel(R.string.fs_live_streams_more_label);
            mHeaders.put(size(), header);
            mItemTypes.add(VideoCenterConstants.TYPE_LIVE_STREAMS_CONTENT_HEADER);
        }

        for (final ContentLiveCluster cluster : clusters) {
            // The cluster itself is the payload, so these rows are read with getLiveContent, and
            // getContent returns null for them.
            mLiveContent.put(size(), cluster);

            if (cluster.getVideoType() == ContentLiveCluster.LIVE) {
                mItemTypes.add(VideoCenterConstants.TYPE_LIVE);
            } else {
                mItemTypes.add(VideoCenterConstants.TYPE_UPCOMING_WITH_COUNTER);
            }
        }

    }

    /**
     * Affects only later addContent calls; rows already added keep or lack their arrow.
     */
    public void setArrowDownEnabled(boolean enabled) {
        mIsDownArrowEnabled = enabled;
    }

    /**
     * Appends an ad row unless an ad is stored at the position just before, so an ad is not placed
     * right after another ad. When size() is 0 the key -1 has no entry, so the ad is added.
     */
    public void addContentAddIfPossible(final ContentAdd add) {
        removeLoader();
        removeNoMore();

        if (mAdds.get(size() - 1) == null) {
            mAdds.put(size(), add);
            mItemTypes.add(VideoCenterConstants.TYPE_ADD);
        }
    }

    /**
     * Only a type is appended; the loader has no payload and the next content add removes it
     * through removeLoader.
     */
    public void addTempLoader() {
        mItemTypes.add(VideoCenterConstants.TYPE_LOADER);
    }

    /**
     * Null for positions that hold no video, such as headers, carousels, live clusters, ads or
     * markers.
     */
    public Content getContent(final int position) {
        return mContents.get(position);
    }

    public ContentLiveCluster getLiveContent(final int position) {
        return mLiveContent.get(position);
    }

    /**
     * The down-arrow flag and the integrated ads list are not reset here.
     */
    @Override
    public void clear() {
        super.clear();
        mContents.clear();
        mCarousels.clear();
        mAdds.clear();
        mTeamsMap.clear();
        mCompetitionRoundsWeeks.clear();
        mLiveContent.clear();
        mOnDemandContent.clear();
        mItemTypes.clear();
    }

    public Carousel getCarousel(int position) {
        return mCarousels.get(position);
    }

    public void addTeams(final HashMap<Integer, Team> teams) {
        mTeamsMap.putAll(teams);
    }

    /**
     * Stores total weeks when the fixture is by week, otherwise total rounds. Null is ignored, and
     * a repeated competition overwrites its value.
     */
    public void setCompetitionRoundsWeeks(final Competition current) {
        if (current != null) {
            mCompetitionRoundsWeeks.put(current,
                    current.isFixtureByWeek() ? current.getTotalWeeks() : current.getTotalRounds());
        }
    }

    /**
     * The competition must have been stored by setCompetitionRoundsWeeks: a missing key yields
     * null, and unboxing that to int throws NullPointerException.
     */
    public int getCompetitionRoundWeeks(final Competition competition) {
        return mCompetitionRoundsWeeks.get(competition);
    }

    public List<String> getIntegratedAds() {
        return mIntegratedAds;
    }

    /**
     * Appends only a type; removeNoMore at the next content add takes it out again.
     */
    public void addNoMoreBlock() {
        mItemTypes.add(VideoCenterConstants.TYPE_NO_MORE);
    }

    public void setIntegratedAds(List<String> integratedAds) {
        mIntegratedAds = integratedAds;
    }

    public void removeLoader() {
        // The cast selects List.remove(Object), which removes the first TYPE_LOADER value; without
        // it the int would be taken as an index. Nothing happens when no loader is present.
        mItemTypes.remove((Integer) VideoCenterConstants.TYPE_LOADER);
    }

    public void removeNoMore() {
        // Same cast as in removeLoader; only the first no-more marker is removed.
        mItemTypes.remove((Integer) VideoCenterConstants.TYPE_NO_MORE);
    }

    /**
     * Returns the stored contents in ascending row order, skipping any whose content id equals
     * that of exclude. With one or no stored content it returns an empty list without comparing;
     * otherwise exclude and every stored content id must be non-null.
     */
    public ArrayList<Content> getOtherContents(final Content exclude) {
        if (mContents.size() <= 1) {
            return new ArrayList<>();
        }

        final ArrayList<Content> contents = new ArrayList<>(mContents.size() - 1);
        for (int i = 0; i < mContents.size(); i++) {
            if (!mContents.valueAt(i).getContentId().equals(exclude.getContentId())) {
                contents.add(mContents.valueAt(i));
            }
        }
        return contents;
    }

    /**
     * Hidden rows report TYPE_HIDDEN. Positions outside the list report TYPE_NO_MORE.
     */
    public int getItemType(int position) {
        return isHidden(position) ? VideoCenterConstants.TYPE_HIDDEN :
                (mItemTypes.size() > position) && position >= 0 ? mItemTypes.get(position) :
                VideoCenterConstants.TYPE_NO_MORE;
    }

    /**
     * Null when no team with that id was added through addTeams.
     */
    public Team getTeamById(final int teamId) {
        return mTeamsMap.get(teamId);
    }

}

/*
 * Describes one match's screen: ordered page view classes with optional title resources, an
 * optional score header, a main and a first page, and an optional service with a minimized view.
 * The Builder collects and checks these, and the result travels between Android components as a
 * Parcelable. Views are built only on request, by reflection, from the stored classes and the
 * match, and start and stop pass the match and minimized view class to the service when one is
 * set.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.view.View;

import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoScoreHeaderView;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public final class MatchCenter implements Parcelable {

    private StatsMatch                        mMatch;
    /**
     * Page view classes in display order; never empty once built.
     */
    private ArrayList<Class<? extends MatchCenterView>> mPages;
    /**
     * Either empty, when every page was added without a title, or one string resource per page at
     * the same index as mPages.
     */
    private ArrayList<Integer>                           mPagesName;

    /**
     * Index of the page that may show the score header; build keeps it within [0, page count).
     */
    private int                               mMainPageIndex;

    /**
     * Not range checked by build, so callers get the value exactly as set, 0 by default.
     */
    private int                               mFirstPageIndex;

    private Class<? extends MatchCenterView> mHeaderScoreView;

    private Class<? extends MatchCenterService> mService;
    private Class<? extends MatchCenterView>   mMinimizedView;

    /**
     * Package-private entry point: the builder starts with the match set, which build requires to
     * be non-null.
     */
    static Builder with(StatsMatch match) {
        return new Builder().forMatch(match);
    }

    @SuppressWarnings("unchecked")
    private MatchCenter(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; changing either side alone
        // shifts every later value.
        mPages = new ArrayList<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            mPages.add((Class<? extends MatchCenterView>) in.readSerializable());
        }

        mPagesName = new ArrayList<>();
        in.readList(mPagesName, Integer.class.getClassLoader());

        mMatch = in.readParcelable(StatsMatch.class.getClassLoader());
        mHeaderScoreView = (Class<? extends MatchCenterView>) in.readSerializable();
        mMainPageIndex = in.readInt();
        mFirstPageIndex = in.readInt();
        mMinimizedView = (Class<? extends MatchCenterView>) in.readSerializable();
        mService = (Class<? extends MatchCenterService>) in.readSerializable();
    }

    private MatchCenter(StatsMatch match, Class<? extends MatchCenterService> service, Class<? extends MatchCenterView> headerScoreView, ArrayList<Class<? extends MatchCenterView>> pages, ArrayList<Integer> pagesName, int mainPageIndex, int firstPageIndex, Class<? extends MatchCenterView>
                                  minimizedView) {
        mMatch = match;
        mHeaderScoreView = headerScoreView;
        mPages = pages;
        mPagesName = pagesName;
        mMainPageIndex = mainPageIndex;
        mFirstPageIndex = firstPageIndex;
        mMinimizedView = minimizedView;
        mService = service;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class objects are Serializable, so the page, header, minimized view and service classes
        // all go through writeSerializable, and null entries read back as null.
        dest.writeInt(mPages.size());
        for(Class<? extends MatchCenterView> klass : mPages) {
            dest.writeSerializable(klass);
        }

        dest.writeList(mPagesName);
        dest.writeParcelable(mMatch, 0);
        dest.writeSerializable(mHeaderScoreView);
        dest.writeInt(mMainPageIndex);
        dest.writeInt(mFirstPageIndex);
        dest.writeSerializable(mMinimizedView);
        dest.writeSerializable(mService);
    }

    public static final Creator<MatchCenter> CREATOR = new Creator<MatchCenter>() {
        @Override
        public MatchCenter createFromParcel(Parcel in) {
            return new MatchCenter(in);
        }

        @Override
        public MatchCenter[] newArray(int size) {
            return new MatchCenter[size];
        }
    };

    public StatsMatch getMatch() {
        return mMatch;
    }

    /**
     * True for the main page and the last page. Example: with four pages and main page 1, indices
     * 1 and 3 return true, 0 and 2 false.
     */
    public boolean canShowHeaderView(int pageIndex) {
        return pageIndex == mMainPageIndex || pageIndex == (mPages.size() - 1);
    }

    public int getFirstPageIndex() {
        return mFirstPageIndex;
    }

    public int getPageCount() {
        return mPages.size();
    }

    /**
     * Builds a fresh view on each call and returns null when no header class was set or none of
     * its constructors takes this match; sport-co headers also get the match through
     * setStatsMatch.
     */
    public MatchCenterView getHeaderScoreView(Context context) {
        MatchCenterView matchCenterView = instantiateView(context, mHeaderScoreView);
        if (matchCenterView instanceof MatchCenterSportCoScoreHeaderView) {
            ((MatchCenterSportCoScoreHeaderView)matchCenterView).setStatsMatch(mMatch);
        }
        return matchCenterView;
    }

    public MatchCenterView getPage(Context context, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= mPages.size()) {
            throw new IllegalStateException("requested index doesn't match any pages :  " + pageIndex + " pages size : " + mPages.size());
        }

        return instantiateView(context, mPages.get(pageIndex));
    }

    @StringRes
    public int getPageName(int pageIndex) {
        // Valid only when titles were given; with an empty name list any index throws, so callers
        // check getPageNameCount first.
        return mPagesName.get(pageIndex);
    }

    public int getPageNameCount() {
        return mPagesName.size();
    }

    public void start(Context context) {
        // Without a service class both start and stop do nothing.
        if (mService != null) {
            MatchCenterService.start(context, mMatch, mService, mMinimizedView);
        }
    }
    public void stop(Context context) {
        if (mService != null) {
            MatchCenterService.stop(context, mService);
        }
    }

    public Class<? extends MatchCenterService> getService() {
        return mService;
    }

    /**
     * A null class, as for an unset header view, or a class with no constructor for this match,
     * yields null instead of a view.
     */
    private MatchCenterView instantiateView(Context context, Class<? extends View> viewClass) {
        if (viewClass == null) {
            return null;
        }

        try {
            // The view class needs a (Context, X) constructor where X is the runtime class of the
            // match or one of its supertypes, as a header shared by several sports takes the
            // common match type. A view with no such constructor cannot show this match: none is
            // built.
            Constructor<? extends MatchCenterView> constructor = null;
            for (Constructor<?> candidate : viewClass.getDeclaredConstructors()) {
                Class<?>[] types = candidate.getParameterTypes();
                // Takes a candidate only if it has a Context first and a type the match is an
                // instance of second, and replaces the current choice only by one whose type is
                // the same or narrower. Example: with (Context, StatsMatch) and (Context, S) for a
                // match of subclass S, S wins in either order, since
                // StatsMatch.isAssignableFrom(S) is true but S.isAssignableFrom(StatsMatch) is
                // false.
                if (types.length == 2 && types[0] == Context.class && types[1].isInstance(mMatch)
                        && (constructor == null || constructor.getParameterTypes()[1].isAssignableFrom(types[1]))) {
                    constructor = (Constructor<? extends MatchCenterView>) candidate;
                }
            }
            if (constructor == null) {
                return null;
            }
            // getDeclaredConstructors also lists non-public ones; an inaccessible one raises
            // IllegalAccessException, which, like failures thrown inside the constructor, is
            // rethrown below as a RuntimeException.
            return constructor.newInstance(context, mMatch);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Can't instantiate header view due to : InvocationTargetException " + viewClass, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Can't instantiate header view due to :  InstantiationException " + viewClass, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Can't instantiate header view due to IllegalAccessException : " + viewClass, e);
        }
    }

    /**
     * Only build checks the collected values, so each setter accepts anything.
     */
    static final class Builder {
        private ArrayList<Class<? extends MatchCenterView>> pages = new ArrayList<>();
        private ArrayList<Integer>                           pagesName = new ArrayList<>();

        private int    mainPageIndex  = 0;
        private int    firstPageIndex = 0;

        private Class<? extends MatchCenterView> headerScoreView = null;
        private Class<? extends MatchCenterView>   miniView    = null;

        private StatsMatch match = null;

        private Class<? extends MatchCenterService> service;

        private Builder() {
        }

        private Builder forMatch(StatsMatch matchData) {
            this.match = matchData;
            return this;
        }

        public Builder managedBy(Class<? extends MatchCenterService> service) {
            this.service = service;
            return this;
        }

        /**
         * With show false the call changes nothing, leaving any header set by an earlier call in
         * place.
         */
        public Builder scoreHeaderView(Class<? extends MatchCenterView> view, boolean show) {
            if (show) {
                this.headerScoreView = view;
            }
            return this;
        }

        public Builder minimizedView(Class<? extends MatchCenterView> view) {
            this.miniView = view;
            return this;
        }

        public Builder addPage(Class<? extends MatchCenterView> view, @StringRes int resId) {
            if (view == null) {
                throw new IllegalStateException("Match center page can't be null.");
            }

            pages.add(view);
            pagesName.add(resId);

            return this;
        }

        /**
         * Adds a page without a title; mixing this with the titled overload makes build fail,
         * since the title count is then neither zero nor the page count.
         */
        public Builder addPage(Class<? extends MatchCenterView> view) {
            if (view == null) {
                throw new IllegalStateException("Match center page can't be null.");
            }

            pages.add(view);

            return this;
        }

        public Builder mainPage(int pageIndex) {
            this.mainPageIndex = pageIndex;
            return this;
        }

        public Builder firstPage(int pageIndex) {
            this.firstPageIndex = pageIndex;
            return this;
        }

        /**
         * The lists are handed over, not copied, so further addPage calls on this builder would
         * change the built object's pages.
         */
        public MatchCenter build() {
            if (match == null) {
                throw new IllegalStateException("Match can't be null");
            }

            if (pages.size() == 0) {
                throw new IllegalStateException("Match center must contains at least one page." );
            }

            if (pagesName.size() > 0 && pages.size() != pagesName.size()) {
                throw new IllegalStateException("Match center does not contain the same number of pages and pages name");
            }

            if (mainPageIndex < 0 || mainPageIndex >= pages.size()) {
                throw new IllegalStateException("Page index range must be [0,pagesNumber[");
            }
            return new MatchCenter(match, service, headerScoreView, pages, pagesName, mainPageIndex, firstPageIndex, miniView);
        }
    }
}

package com.galvimex.and.foxsports.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Team screen with feed, squad and social tabs. For competitions in CUT_COMPETITIONS the feed tab
 * is left out.
 */
public class TeamFragment extends Fragment {

    private static final String BUNDLE_KEY_FEED_SECTION = "com.galvimex.and.foxsports.key_feed_section";

    /**
     * Codes are stored in upper case and compared with Competition.getCode() unchanged.
     */
    private static final Set<String> CUT_COMPETITIONS;

    private EditorialScreen mScreen;
    private Competition mCompetition;
    private Sport mSport;

    private EditorialScreen mSquadScreen;
    private EditorialScreen mSocialScreen;

    private ViewPager mPager;

    public static TeamFragment newInstance(@NonNull EditorialScreen feedSection) {
        TeamFragment fragment = new TeamFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_FEED_SECTION, feedSection);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the argument set by newInstance.
        mScreen = getArguments().getParcelable(BUNDLE_KEY_FEED_SECTION);
        mCompetition = SportsManager.getCompetition(getActivity(), mScreen.getConfigId());
        mSport = SportsManager.getSport(getActivity(), mCompetition.getSportId());

        // The squad and social tabs reuse the team screen's config id and id.
        mSquadScreen = new EditorialScreen(getString(R.string.fs_team_squad_tab_title));
        mSquadScreen.setType("squad");
        mSquadScreen.setConfigId(mScreen.getConfigId());
        mSquadScreen.setId(mScreen.getId());

        mSocialScreen = new EditorialScreen(getString(R.string.fs_social));
        mSocialScreen.setType("team_social");
        mSocialScreen.setConfigId(mScreen.getConfigId());
        mSocialScreen.setId(mScreen.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        TeamPagerAdapter adapter = new TeamPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);

        // In the two-tab layout, position 1 is the social tab.
        if (mCompetition != null && CUT_COMPETITIONS.contains(mCompetition.getCode())) {
            mPager.setCurrentItem(1);
        }
    }

    public ViewPager getPager() {
        return mPager;
    }


    /**
     * Fixed at TEAM_SOCIAL, the social tab's position in the three-tab layout.
     */
    public int getSocialPageIndex() {
        return TeamPagerAdapter.TEAM_SOCIAL;
    }

    private class TeamPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * In the full layout these types equal the tab positions, so getItemType returns the
         * position unchanged.
         */
        private static final int TEAM_FEED = 0;
        private static final int TEAM_SQUAD = 1;
        private static final int TEAM_SOCIAL = 2;

        TeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            int itemType = getItemType(position);
            if (itemType == TEAM_FEED) {
                return ContentFeedFragment.newInstance(mScreen);
            } else if (itemType == TEAM_SOCIAL) {
                return TeamSocialFragment.newInstance(mSocialScreen.getId(), mSocialScreen.getConfigId());
            } else {
                return TeamSquadFragment.newInstance(mSport, mCompetition, mSquadScreen);
            }
        }

        @Override
        public int getCount() {
            // This must use the same condition as getItemType, or positions and tabs fall out of
            // step.
            if (mCompetition != null && CUT_COMPETITIONS.contains(mCompetition.getCode())) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int itemType = getItemType(position);
            if (itemType == TEAM_FEED) {
                return mScreen.getLabel();
            } else if (itemType == TEAM_SOCIAL) {
                return mSocialScreen.getLabel();
            } else {
                return mSquadScreen.getLabel();
            }
        }

        /**
         * In the cut layout, position 0 is squad and position 1 is social.
         */
        private int getItemType(int position) {
            if (mCompetition != null && CUT_COMPETITIONS.contains(mCompetition.getCode())) {
                if (position == 0) {
                    return TEAM_SQUAD;
                }
                return TEAM_SOCIAL;
            } else
                return position;
        }
    }

    static {
        Set<String> cut = new HashSet<>();
        cut.add("nbl".toUpperCase());
        cut.add("t20".toUpperCase());
        CUT_COMPETITIONS = Collections.unmodifiableSet(cut);
    }
}

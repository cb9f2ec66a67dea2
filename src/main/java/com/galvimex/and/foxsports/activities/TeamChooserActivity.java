package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.onboarding.OnboardingChooseSportsFragment;
import com.galvimex.and.foxsports.onboarding.TeamChooserFragment;
import com.galvimex.and.foxsports.onboarding.adapter.SportItemViewHolder;
import com.galvimex.and.foxsports.onboarding.adapter.SportTabAdapter;
import com.galvimex.and.foxsports.onboarding.ui.CustomViewPager;

/**
 * Team chooser. The sport tiles on top show which sports are in the user's menu; tapping one shows
 * its teams below, one page per section competition, plus a first page for the sport itself when
 * the sport is a section. The hosted fragments edit sections through getPreferencesManager and call
 * redrawSportList so the tiles follow.
 */
public class TeamChooserActivity extends ToasterActivity {

    private static final String EXTRA_SPORT = "extra_sport";
    /**
     * Read by TeamChooserFragment from this activity's intent.
     */
    private static final String EXTRA_IS_FROM_ONBOARDING = "is_from_onboarding";
    private static final String EXTRA_IN_APP_MESSAGE = "in_app_message";
    /**
     * Same sentinel as TeamChooserFragment: a competition with this config id stands for the whole
     * sport, so its page adds or removes the sport screen.
     */
    private static final int ALL_COMPS_FAKE_ID = -1234;

    private Toolbar mToolbar;
    private OnboardingChooseSportsFragment mSportChooserFragment;
    private SportTabAdapter mTabAdapter;
    private PreferencesManager mPreferencesManager;

    /**
     * A null sport opens the screen with no sport selected; the teams appear once a tile is
     * tapped.
     */
    public static void startActivity(Context context, Sport sport, boolean isOnboarding, boolean inAppMessage) {
        Intent intent = new Intent(context, TeamChooserActivity.class);
        intent.putExtra(EXTRA_SPORT, sport);
        intent.putExtra(EXTRA_IS_FROM_ONBOARDING, isOnboarding);
        intent.putExtra(EXTRA_IN_APP_MESSAGE, inAppMessage);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_chooser);

        mPreferencesManager = PreferencesManager.getInstance(this);

        mToolbar = (Toolbar) findViewById(R.id.activity_team_chooser_toolbar);
        mToolbar.setTitle(R.string.team_chooser_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTabAdapter = new SportTabAdapter(getSupportFragmentManager());
        CustomViewPager pager = (CustomViewPager) findViewById(R.id.activity_team_chooser_pager);
        pager.setAdapter(mTabAdapter);
        ((TabLayout) findViewById(R.id.activity_team_chooser_tabs)).setupWithViewPager(pager);

        // The fragment is declared in the layout, so it exists only after setContentView. Its
        // replacement adapter loses the line flag, which is set again so the checked state shows.
        mSportChooserFragment = (OnboardingChooseSportsFragment) getSupportFragmentManager().findFragmentById(R.id.sport_chooser_fragment);
        mSportChooserFragment.setSportsAdapter(new BaseRecyclerAdapter.OnItemClickListener<SportItemViewHolder>() {
            @Override
            public void onClick(Context context, SportItemViewHolder holder, int position) {
                Sport sport = (Sport) mSportChooserFragment.getAdapter().getItem(position);
                if (sport != null) {
                    selectSport(sport);
                }
            }
        }).setShowLine(true);

        Sport sport = getIntent().getParcelableExtra(EXTRA_SPORT);
        if (sport != null) {
            selectSport(sport);
        }
    }

    /**
     * Rebuilds the pages for the sport. Each page gets its sport and competition before the pager
     * creates its view.
     */
    private void selectSport(Sport sport) {
        mToolbar.setTitle(sport.getName());
        mSportChooserFragment.setSelectedSport(sport);
        redrawSportList();

        mTabAdapter.clearFragmentList();
        if (sport.isSection()) {
            Competition allCompetitions = new Competition();
            allCompetitions.setConfigId(ALL_COMPS_FAKE_ID);
            allCompetitions.setFullName(sport.getName());
            addCompetitionPage(sport, allCompetitions);
        }
        for (Competition competition : sport.getSectionCompetitions()) {
            addCompetitionPage(sport, competition);
        }
        // clearFragmentList doesn't notify, so a sport without pages still empties the pager.
        mTabAdapter.notifyDataSetChanged();
    }

    private void addCompetitionPage(Sport sport, Competition competition) {
        TeamChooserFragment fragment = new TeamChooserFragment();
        fragment.setSport(sport);
        fragment.setCompetition(competition);
        mTabAdapter.addFragment(fragment, competition.getTitle());
    }

    /**
     * Called by TeamChooserFragment after it added or removed a section, so the tiles' check marks
     * follow.
     */
    public void redrawSportList() {
        mSportChooserFragment.redrawList();
    }

    public PreferencesManager getPreferencesManager() {
        return mPreferencesManager;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getCroutonContainer() {
        return R.id.activity_team_chooser_container;
    }
}

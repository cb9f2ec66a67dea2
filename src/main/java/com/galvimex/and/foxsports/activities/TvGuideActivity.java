/*
 * Picks one of three guide pages from the extras on the launch intent and places it in the
 * layout's container. Each static starter sets only the extras its page needs. onCreate checks
 * them in order: schedule, then programme, then channel id.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.model.content.tvguide.Schedule;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.tvguide.AlternateListFragment;
import com.galvimex.and.foxsports.tvguide.ChannelProgramListFragment;
import com.galvimex.and.foxsports.tvguide.TvProgrammePage;

/**
 * TV guide details: one programme, the next days of one channel, or the other airings of a
 * schedule. Each page has its own toolbar and close button, so this screen only hosts it.
 */
public class TvGuideActivity extends FoxActivity {

    /**
     * Extra keys shared by the starters and onCreate; whether each key is present, not its value,
     * selects the page.
     */
    private static final String EXTRA_TV_PROGRAMME = "extra_tv_programme";
    private static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    private static final String EXTRA_SCHEDULE = "extra_schedule";

    public static void startForTvProgramme(@NonNull Context context, @NonNull TvProgramme tvProgramme) {
        Intent intent = new Intent(context, TvGuideActivity.class);
        intent.putExtra(EXTRA_TV_PROGRAMME, tvProgramme);
        context.startActivity(intent);
    }

    public static void startForChannel(@NonNull Context context, int channelId) {
        Intent intent = new Intent(context, TvGuideActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity rather than a Context, and sends the programme along with the schedule so
     * the alternate list gets both.
     */
    public static void startForTvSchedule(@NonNull Activity activity, @NonNull Schedule schedule, @NonNull TvProgramme tvProgramme) {
        Intent intent = new Intent(activity, TvGuideActivity.class);
        intent.putExtra(EXTRA_SCHEDULE, schedule);
        intent.putExtra(EXTRA_TV_PROGRAMME, tvProgramme);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold activity_tv_guide_fragment_container before the transaction below
        // runs.
        setContentView(R.layout.activity_tv_guide);

        // The schedule is checked first, because the alternate airings also carry the programme.
        Fragment fragment;
        if (getIntent().hasExtra(EXTRA_SCHEDULE)) {
            Schedule schedule = getIntent().getParcelableExtra(EXTRA_SCHEDULE);
            TvProgramme tvProgramme = getIntent().getParcelableExtra(EXTRA_TV_PROGRAMME);
            fragment = AlternateListFragment.newInstance(tvProgramme, schedule);
        } else if (getIntent().hasExtra(EXTRA_TV_PROGRAMME)) {
            TvProgramme tvProgramme = getIntent().getParcelableExtra(EXTRA_TV_PROGRAMME);
            fragment = TvProgrammePage.newInstance(tvProgramme);
        } else {
            // Reached only when neither parcelable extra is present; a launch without a channel id
            // hands the list -1.
            fragment = ChannelProgramListFragment.newInstance(getIntent().getIntExtra(EXTRA_CHANNEL_ID, -1));
        }

        // replace rather than add, so when a recreated activity runs this again it swaps in a
        // fresh page instead of stacking a second one in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_tv_guide_fragment_container, fragment)
                .commit();
    }
}

/*
 * Lets the user pick favourite sports from a horizontal list that feeds their navigation sections.
 * The list holds real sports from SportsManager that are sections or have a section competition,
 * followed by extra sports built from editorial screens of the action, other and olympics types.
 * Checked state comes from the user sections in PreferencesManager: sports are keyed by config id
 * as a string, competitions by full name, and the extra types by their fixed negative id.
 * addSportToNav writes a toggle into the preferences and refreshes both sets. It relies on
 * buildIdSets having run in onCreateView and on the adapter created there.
 */
package com.galvimex.and.foxsports.onboarding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseRecyclerAdapter;
import com.galvimex.and.foxsports.activities.TeamChooserActivity;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.onboarding.adapter.SportItemViewHolder;
import com.galvimex.and.foxsports.onboarding.adapter.SportListAdapter;
import com.galvimex.and.foxsports.onboarding.ui.CustomRecyclerView;
import com.galvimex.and.foxsports.onboarding.ui.SportItemView;
import com.galvimex.and.foxsports.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OnboardingChooseSportsFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener<SportItemViewHolder> {

    /**
     * Maps an editorial screen type to the fixed config id given to its extra sport. The same id,
     * as a string, marks that sport as enabled in both enabled sets.
     */
    private static final Map<String, Integer> FAKE_IDS_MAP = new HashMap<>();
    private static final int OTHER_SPORT_FAKE_ID = -123;
    private static final int ACTION_SPORT_FAKE_ID = -124;
    private static final int OLYMPICS_FAKE_ID = -125;
    private CustomRecyclerView recyclerView;
    private SportsAdapter adapter;
    private Sport selectedSport;
    private View view;
    private LinearLayoutManager layoutManager;
    /**
     * Config ids of section screens of type sport and competition, filled once by buildIdSets.
     * addSportToNav uses them to decide which screen a sport toggles.
     */
    private Set<Integer> sportScreensIds = new HashSet<>();
    private Set<Integer> compsScreensIds = new HashSet<>();

    static {
        FAKE_IDS_MAP.put("actionsports", ACTION_SPORT_FAKE_ID);
        FAKE_IDS_MAP.put("othersports", OTHER_SPORT_FAKE_ID);
        FAKE_IDS_MAP.put("olympics", OLYMPICS_FAKE_ID);
    }

    /**
     * Only the layout, the id sets and an empty adapter are set up here; list data and enabled
     * sets are loaded in onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.onboarding_sports_fragment, container, false);
        buildIdSets();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SportsAdapter(this);
        recyclerView.setAdapter(adapter);

        // The line, and with it the checked state, is shown only when the host is
        // TeamChooserActivity; otherwise every item binds unchecked.
        boolean isTeamChooserActivity = getActivity() instanceof TeamChooserActivity;

        adapter.setShowLine(isTeamChooserActivity);

        AnalyticsHelper.trackPage(getActivity(), "My Collection", "", "", "", "choose-favourite-sports");

        return view;
    }

    @Override
    public void onClick(Context context, SportItemViewHolder holder, int position) {
        Sport item = adapter.getItem(position);
    }

    /**
     * Toggles the section behind a sport in the preferences and refreshes the adapter. An extra
     * sport inserts or removes its own screen directly. For a real sport, a sport-level screen
     * takes priority. Otherwise the competitions are scanned with no break, so the last matching
     * one wins: with competitions 10 and 20 both in compsScreensIds, the screen for 20 is used. If
     * nothing matches, nothing is stored, but the sets are still refreshed.
     */
    public void addSportToNav(Sport sport, boolean isChecked) {
        // Analytics are sent only while the fragment is attached, but the preference change below
        // happens either way.
        if (!isDetached()) {
            AnalyticsHelper.trackActionAddToFavorite(getContext(), sport, isChecked);
        }
        if (sport instanceof FakeSport) {
            EditorialScreen screen = ((FakeSport) sport).getScreen();
            if (isChecked) {
                getPreferencesManager().insertUserSection(screen);
            } else {
                getPreferencesManager().removeUserSection(screen);
            }
            adapter.setEnabledIds(getEnabledSports());
            adapter.setEnabledCompIds(getEnabledComps());
            return;
        }

        EditorialScreen item = null;
        if (sportScreensIds.contains(sport.getConfigId())) {
            item = getPreferencesManager().getSportEditorialScreen(sport.getConfigId());
        } else {
            for (Competition competition : sport.getCompetitions()) {
                if (compsScreensIds.contains(competition.getConfigId())) {
                    item = getPreferencesManager().getCompetitionEditorialScreen(competition.getConfigId());
                }
            }
        }

        if (item != null) {
            if (isChecked) {
                getPreferencesManager().insertUserSection(item);
            } else {
                getPreferencesManager().removeUserSection(item);
            }
        }

        adapter.setEnabledIds(getEnabledSports());
        adapter.setEnabledCompIds(getEnabledComps());
    }

    /**
     * Uses the activity's own manager when hosted by TeamChooserActivity, so edits go to the
     * instance that activity holds. Otherwise a new manager is created on each call.
     */
    private PreferencesManager getPreferencesManager() {
        PreferencesManager preferences = new PreferencesManager(getContext(), false);
        if (getActivity() instanceof TeamChooserActivity) {
            preferences = ((TeamChooserActivity) getActivity()).getPreferencesManager();
        }
        return preferences;
    }

    /**
     * Saving and restoring the RecyclerView state around the adapter reset keeps the scroll
     * position when the list is redrawn.
     */
    public void redrawList() {
        Parcelable state = recyclerView.onSaveInstanceState();
        adapter.setEnabledIds(getEnabledSports());
        adapter.setEnabledCompIds(getEnabledComps());
        recyclerView.setAdapter(adapter);
        recyclerView.onRestoreInstanceState(state);
    }

    /**
     * Returns the inflated view kept in the field, which is null before onCreateView has run.
     */
    @Nullable
    @Override
    public View getView() {
        return view;
    }

    /**
     * The returned view is the one the adapter bound most recently, not one looked up for the
     * given sport.
     */
    public SportItemView setSelectedSport(Sport sport) {
        selectedSport = sport;

        return adapter.setSelectedSport(selectedSport);
    }

    public SportListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the adapter with a new one whose enabled sets start empty. Data reaches it only
     * through the next onResume or an explicit call.
     */
    public SportsAdapter setSportsAdapter(BaseRecyclerAdapter.OnItemClickListener<SportItemViewHolder> listener) {
        adapter = new SportsAdapter(listener);
        recyclerView.setAdapter(adapter);

        return adapter;
    }

    /**
     * True when the user has at least one enabled sport, competition or extra section.
     */
    public boolean hasItems() {
        return !getEnabledComps().isEmpty() || !getEnabledSports().isEmpty();
    }

    /**
     * Reloads the list and both enabled sets on every resume, so changes made elsewhere show up
     * when returning to the screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        adapter.setData(getSports());
        adapter.setEnabledIds(getEnabledSports());
        adapter.setEnabledCompIds(getEnabledComps());
    }

    /**
     * Screen types other than sport and competition are ignored here.
     */
    private void buildIdSets() {
        List<EditorialScreen> screens = PreferencesManager.getSection(getActivity());
        for (EditorialScreen screen : screens) {
            switch (screen.getType()) {
                case "sport":
                    sportScreensIds.add(screen.getConfigId());
                    break;

                case "competition":
                    compsScreensIds.add(screen.getConfigId());
                    break;
            }
        }
    }

    /**
     * A sport is kept if it is a section itself or if any of its competitions is one. The break
     * stops a sport from being added once per section competition. Extra sports are appended after
     * all real ones.
     */
    private List<Sport> getSports() {
        List<Sport> result = new ArrayList<>();
        List<Sport> sports = SportsManager.getSports(getActivity());
        for (Sport sport : sports) {
            if (sport.isSection()) {
                result.add(sport);
                continue;
            } else {
                for (Competition c : sport.getCompetitions()) {
                    if (c.isSection()) {
                        result.add(sport);
                        break;
                    }
                }
            }
        }

        result.addAll(getFakeSports());

        return result;
    }

    /**
     * Builds one extra sport per section screen whose type is in FAKE_IDS_MAP and gives it that
     * type's fixed id. Two screens of the same type would give two items with the same id.
     */
    private List<Sport> getFakeSports() {
        List<Sport> result = new ArrayList<>();
        List<EditorialScreen> screens = PreferencesManager.getSection(getActivity());
        for (EditorialScreen screen : screens) {
            if (FAKE_IDS_MAP.keySet().contains(screen.getType())) {
                Sport sport = new FakeSport(screen);
                sport.setConfigId(FAKE_IDS_MAP.get(screen.getType()));
                result.add(sport);
            }
        }
        return result;
    }

    /**
     * Collects ids as strings, for example config id 7 gives "7" and an olympics section gives
     * "-125". Competition screens are skipped here because they are matched by name in
     * getEnabledComps.
     */
    public Set<String> getEnabledSports() {
        Set result = new HashSet<>();
        PreferencesManager manager = PreferencesManager.getInstance(getActivity());
        List<EditorialScreen> screens = manager.getUserSections();
        for (EditorialScreen screen : screens) {
            switch (screen.getType()) {
                case "sport":
                    result.add(screen.getConfigId() + "");
                    break;

                case "competition":
                    break;

                default:
                    if (FAKE_IDS_MAP.keySet().contains(screen.getType())) {
                        result.add(FAKE_IDS_MAP.get(screen.getType()) + "");
                    }
            }
        }

        return result;
    }

    /**
     * Competitions are keyed by full name, matching how onBindViewHolder checks them. Competition
     * screens that SportsManager cannot resolve are dropped. Extra types are also added here as
     * their id string.
     */
    public Set<String> getEnabledComps() {
        Set result = new HashSet<>();
        PreferencesManager manager = PreferencesManager.getInstance(getActivity());
        List<EditorialScreen> screens = manager.getUserSections();
        for (EditorialScreen screen : screens) {
            switch (screen.getType()) {
                case "sport":
                    break;

                case "competition":
                    int configId = screen.getConfigId();
                    Competition competition = SportsManager.getCompetition(getActivity(), configId);
                    if (competition != null) {
                        result.add(competition.getFullName());
                    }
                    break;

                default:
                    if (FAKE_IDS_MAP.keySet().contains(screen.getType())) {
                        result.add(FAKE_IDS_MAP.get(screen.getType()) + "");
                    }
            }
        }

        return result;
    }

    private int getSectionCountForSport(Sport sport) {
        int sectionCount = 0;
        for (Competition comp : sport.getCompetitions()) {
            if (compsScreensIds.contains(comp.getConfigId())) {
                sectionCount++;
            }
        }

        if (sportScreensIds.contains(sport.getConfigId())) {
            sectionCount++;
        }

        return sectionCount;
    }

    /**
     * Wraps an editorial screen as a Sport so extra sections can sit in the same list. The
     * constructor marks it as a section, so getSports and the adapter treat it like a real
     * section.
     */
    @SuppressLint("ParcelCreator")
    private static class FakeSport extends Sport {
        private EditorialScreen screen;

        public FakeSport(EditorialScreen screen) {
            this.screen = screen;
            setSection(true);
        }

        @Override
        public String getName() {
            return screen.getLabel();
        }

        @Override
        public int getSportIcon(Context context) {
            return screen.getIcon();
        }

        /**
         * Tints only when the screen asks for it and has a non-zero colour; otherwise the plain
         * drawable is loaded. Returns null when the screen has no icon.
         */
        @Override
        public Drawable getTintedIcon(Context context) {
            if (screen.hasIcon()) {
                return (screen.mustTintIcon() && screen.getColor() != 0 ?
                        DrawableUtils.tintDrawable(context, screen.getIcon(), screen.getColor()) :
                        ContextCompat.getDrawable(context, screen.getIcon()));
            }
            return null;
        }

        public EditorialScreen getScreen() {
            return screen;
        }
    }

    /**
     * Adds checked and selected state on top of SportListAdapter. Both enabled sets start empty,
     * so nothing is checked until the fragment supplies them.
     */
    public static class SportsAdapter extends SportListAdapter<Sport> {

        private Set<String> enabledIds = Collections.emptySet();
        private Set<String> enabledCompIds = Collections.emptySet();
        private SportItemView sportItemView;
        private String selectedSport;

        public SportsAdapter(BaseRecyclerAdapter.OnItemClickListener<SportItemViewHolder> listener) {
            super(listener);
        }

        /**
         * Each setter triggers a full rebind, so the fragment's usual pair of calls rebinds the
         * list twice.
         */
        public void setEnabledIds(Set<String> enabledIds) {
            this.enabledIds = enabledIds;
            notifyDataSetChanged();
        }

        public void setEnabledCompIds(Set<String> enabledCompIds) {
            this.enabledCompIds = enabledCompIds;
            notifyDataSetChanged();
        }

        /**
         * The item is selected when its name equals the stored selected name. An icon is shown
         * only for a positive resource id; it is tinted or set from the resource depending on
         * mustTintIcon. The bound view is kept for setSelectedSport. With the line hidden, items
         * are always unchecked. Otherwise an item is checked if its config id string is in
         * enabledIds or any section competition's full name is in enabledCompIds. Once one
         * competition matches, the rest are not looked up.
         */
        @Override
        public void onBindViewHolder(SportItemViewHolder holder, final int position) {
            Context context = holder.getItem().getContext();
            Sport item = getItem(position);

            boolean isSelected = item.getName().equals(selectedSport);
            holder.getItem().setSelected(isSelected);

            int iconRes = item.getSportIcon(context);
            if (iconRes > 0) {
                if (item.mustTintIcon()) {
                    holder.getItem().setIcon(item.getTintedIcon(context));
                } else {
                    holder.getItem().setIconRes(iconRes);
                }
            } else {
                holder.getItem().setIcon(null);
            }

            sportItemView = holder.getItem();

            if (!isShowingLine()) {
                holder.getItem().setChecked(false);
                return;
            }

            boolean isIdEnabled = enabledIds.contains("" + item.getConfigId());

            boolean isCompEnabled = false;

            for (Competition competition : item.getCompetitions()) {
                if (!competition.isSection()) {
                    continue;
                }
                if (!isCompEnabled) {
                    isCompEnabled = enabledCompIds.contains(competition.getFullName());
                    System.out.println(isCompEnabled);
                }
            }

            holder.getItem().setChecked(isIdEnabled || isCompEnabled);
        }

        /**
         * Only the name is stored and no refresh is issued, so the highlight changes on the next
         * bind. The returned view is the last one bound, possibly null.
         */
        public SportItemView setSelectedSport(Sport sport) {
            selectedSport = sport.getName();

            return sportItemView;
        }
    }
}

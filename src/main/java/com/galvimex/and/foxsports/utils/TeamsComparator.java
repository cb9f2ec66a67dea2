/*
 * Orders teams so that the user's favourite teams for a sport come after all other teams.
 * Favourites are sorted among themselves by name, ignoring case, and any two non-favourites
 * compare as equal.
 */
package com.galvimex.and.foxsports.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsTeamSmall;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;

import java.util.Comparator;
import java.util.List;

public class TeamsComparator implements Comparator<StatsTeamSmall> {
    private List<Integer> favouriteTeams;

    public TeamsComparator(@NonNull Context context, Sport sport) {
        // Favourite ids are read once, here, using the sport name in lower case.
        favouriteTeams = SubscriptionManager.getUserSubscriptionConfig(context)
                .getFavoriteTeamsId(sport.getName().toLowerCase());
    }

    @Override
    public int compare(StatsTeamSmall lhs, StatsTeamSmall rhs) {
        if (favouriteTeams.contains(lhs.getId()) && favouriteTeams.contains(rhs.getId())) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        } else if (favouriteTeams.contains(lhs.getId())) {
            // In an ascending sort, a positive value puts the favourite after the non-favourite.
            return 1;
        } else if (favouriteTeams.contains(rhs.getId())) {
            return -1;
        }
        return 0;
    }
}

/*
 * Turns stats feed keys and match-status text into localized strings, and builds the
 * "sport=CODE:id,id;" filter strings used in stats requests. Lookups by key build a resource name
 * and resolve it through Resources.getIdentifier, returning an empty string when no such resource
 * exists. Status text is matched first against a fixed table, then against an overtime pattern.
 * getMatchesBySport filters matches by comparing sport names.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatHelper {
    private static final String PREFIX_STAT = "fs_stats_";
    private static final String SUFFIX_STAT_ABBREV = "_abbrev";
    private static final String PREFIX_MATCH_STATUS = "fs_match_status_";
    private static final String SPORT = "sport=";
    private static final String COLON = ":";
    private static final String COMMA = ",";
    private static final String SEMI_COLON = ";";
    /**
     * This table maps exact, case-sensitive status text to string resources, and several entries
     * share one resource, for example "3 Qtr Time" and "3rd Qtr".
     */
    private static Map<String, Integer> sStatusNames = new HashMap<>();

    /**
     * The pattern matches ordinals ending in nd, rd or th followed by " Overtime", and group 2
     * holds the number, so "3rd Overtime" gives "3".
     */
    private static final Pattern OVERTIME_PATTERN = Pattern.compile("((\\d+)((nd)|(rd)|(th)))( Overtime)");

    static {
        sStatusNames.put("1st Qtr", R.string.fs_match_status_1stqtr);
        sStatusNames.put("Qtr Time", R.string.fs_match_status_qtrtime);
        sStatusNames.put("2nd Qtr", R.string.fs_match_status_2ndqtr);
        sStatusNames.put("Half Time", R.string.fs_match_status_halftime);
        sStatusNames.put("3rd Qtr", R.string.fs_match_status_3rdqtr);
        sStatusNames.put("3 Qtr Time", R.string.fs_match_status_3rdqtr);
        sStatusNames.put("4th Qtr", R.string.fs_match_status_4thqtr);
        sStatusNames.put("Extra Time First Half", R.string.fs_match_status_et_first_half);
        sStatusNames.put("Extra Time Half Time", R.string.fs_match_status_et_half_time);
        sStatusNames.put("Extra Time 2nd Half", R.string.fs_match_status_et_second_half);
        sStatusNames.put("Extra Time FT", R.string.fs_match_status_fulltime);
        sStatusNames.put("Extra-Time", R.string.fs_match_status_extra_time);
        sStatusNames.put("Play Suspended", R.string.fs_match_status_playsuspended);
        sStatusNames.put("Shoot Out", R.string.fs_match_status_shoot_out);
        sStatusNames.put("1st Half", R.string.fs_match_status_1sthalf);
        sStatusNames.put("2nd Half", R.string.fs_match_status_2ndhalf);
        sStatusNames.put("Shoot Out FT", R.string.fs_match_status_shoot_out_ft);
        sStatusNames.put("Final", R.string.fs_match_status_final);
        sStatusNames.put("Final - (After Suspension)", R.string.fs_match_status_final);
        sStatusNames.put("Final - (After Postponed)", R.string.fs_match_status_final);
        sStatusNames.put("Postponed", R.string.fs_match_status_postponed);
        sStatusNames.put("Cancelled", R.string.fs_match_status_canceled);
        sStatusNames.put("Delayed", R.string.fs_match_status_delayed);
        sStatusNames.put("Overtime", R.string.fs_match_status_overtime);
    }

    private StatHelper() {
    }

    /**
     * The key becomes a resource name such as fs_stats_goals for the key "goals". getIdentifier
     * returns 0 when that resource is missing, and then an empty string is returned.
     */
    public static String getStatTranslation(Resources r, String key, String packageName) {
        String statResName = PREFIX_STAT + key;
        int resourceId = r.getIdentifier(statResName, "string", packageName);
        if (resourceId > 0) {
            return r.getString(resourceId);
        } else {
            return "";
        }
    }

    /**
     * Spaces are removed and the key is lowercased, so "Half Time" looks up
     * fs_match_status_halftime.
     */
    public static String getMatchStatusTranslation(Resources r, String key, String packageName) {
        String statResName = PREFIX_MATCH_STATUS + key.replace(" ", "").toLowerCase(Locale.ROOT);
        int resourceId = r.getIdentifier(statResName, "string", packageName);
        if (resourceId > 0) {
            return r.getString(resourceId);
        } else {
            return "";
        }
    }

    /**
     * The table is checked first, then the overtime pattern, whose number is formatted into the
     * overtime string, and otherwise defaultValue is returned. A null status reaches the matcher,
     * so status must not be null.
     */
    public static String getLocalizedMatchStatus(Context context, String status, String defaultValue) {
        if (sStatusNames.containsKey(status)) {
            return context.getString(sStatusNames.get(status));
        }
        final Matcher matcher = OVERTIME_PATTERN.matcher(status);
        if (matcher.find()) {
            return context.getString(R.string.fs_match_status_overtime_more, matcher.group(2));
        }
        return defaultValue;
    }

    /**
     * The resource name gains a suffix, so the key "goals" looks up fs_stats_goals_abbrev.
     */
    public static String getStatAbbrevTranslation(Resources r, String key, String packageName) {
        String statResName = PREFIX_STAT + key + SUFFIX_STAT_ABBREV;
        int resourceId = r.getIdentifier(statResName, "string", packageName);
        if (resourceId > 0) {
            return r.getString(resourceId);
        } else {
            return "";
        }
    }

    /**
     * Competitions are grouped by sport code. For example, afl/5, afl/7 and nrl/3 produce
     * "sport=afl:5,7;sport=nrl:3;", but the groups follow HashMap iteration order. A null sport
     * gives an empty string.
     */
    public static String getSportStringForCall(Sport sport) {
        if (sport != null) {
            String sportString = "";
            HashMap<String, String> statsIdMap = new HashMap<>();
            List<Competition> competitions = sport.getCompetitionsByUserPrefs();
            for (Competition competition : competitions) {
                if (statsIdMap.containsKey(competition.getSportCode())) {
                    String sportIds = statsIdMap.get(competition.getSportCode()) + COMMA + competition.getStatsId();
                    statsIdMap.put(competition.getSportCode(), sportIds);
                } else {
                    statsIdMap.put(competition.getSportCode(), String.valueOf(competition.getStatsId()));
                }
            }
            Iterator<Map.Entry<String, String>> it = statsIdMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                sportString += (SPORT + pair.getKey() + COLON + pair.getValue() + SEMI_COLON);
                it.remove();
            }
            return sportString;
        } else {
            return "";
        }
    }

    /**
     * Entries from each sport with a non-empty code are joined with no separator, since each entry
     * already ends in a semicolon.
     */
    public static String getAllSportsStringForCall(ArrayList<Sport> sports) {
        String sportsString = "";
        for (int i = 0; i < sports.size(); i++) {
            if (!TextUtils.isEmpty(sports.get(i).getCode())) {
                sportsString += getSportStringForCall(sports.get(i));
            }
        }

        return sportsString;
    }

    /**
     * Configuration ids are mapped to stats ids, so ids mapping to 5 and 7 give "sport=afl:5,7;"
     * and an empty list gives "sport=afl:;". Every id must resolve to a competition, because the
     * result is used without a null check.
     */
    public static String getSelectedCompetitionsStringForCall(@NonNull List<Integer> competitionsIds, @NonNull Sport sport) {
        final StringBuilder idsBuilder = new StringBuilder();
        for (Integer competitionId : competitionsIds) {
            final Competition competition = sport.getCompetitionByConfigId(competitionId);
            if (idsBuilder.length() > 0) {
                idsBuilder.append(COMMA);
                idsBuilder.append(competition.getStatsId());
            } else {
                idsBuilder.append(competition.getStatsId());
            }

        }
        return SPORT + sport.getCode() + COLON + idsBuilder.toString() + SEMI_COLON;
    }

    /**
     * Matches are kept when their round's sport name equals the sport's name, ignoring case. With
     * a null sport or sport code the input list itself is returned, and a null list with a valid
     * sport gives an empty list.
     */
    public static ArrayList<StatsMatch> getMatchesBySport(Sport sport, ArrayList<StatsMatch> newData) {
        if (sport == null || sport.getCode() == null) {
            return newData;
        }
        ArrayList<StatsMatch> homeMatches = new ArrayList<>();
        if (newData != null) {
            for (StatsMatch data : newData) {
                if (data.getRound().getSportName().equalsIgnoreCase(sport.getName())) {
                    homeMatches.add(data);
                }
            }
        }

        return homeMatches;
    }
}

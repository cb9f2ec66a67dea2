/*
 * A Parcelable pair of squads for teams A and B: player lists, formations and team ids. It also
 * keeps a map per team from player id to player, which getPlayer uses for lookups. The maps are
 * rebuilt from the lists whenever a list is set and after unparcelling, so they are never written
 * to the Parcel. The formation setters ignore null and the literal text null.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.stats.StatsPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchSportCoSquads implements Parcelable {
    /**
     * Literal text compared against formation input, so the word null is treated like a missing
     * value.
     */
    private static final String NULL = "null";
    private ArrayList<StatsPlayer> mPlayersTeamA;
    private ArrayList<StatsPlayer> mPlayersTeamB;
    private HashMap<Integer, StatsPlayer> mSquadPlayerIdTeamA;
    private HashMap<Integer, StatsPlayer> mSquadPlayerIdTeamB;
    private String mFormationTeamA;
    private String mFormationTeamB;
    private int mTeamAId;
    private int mTeamBId;

    public MatchSportCoSquads() {
    }

    @SuppressWarnings("unchecked")
    private MatchSportCoSquads(Parcel in) {
        mPlayersTeamA = new ArrayList<>();
        mPlayersTeamB = new ArrayList<>();
        in.readList(mPlayersTeamA, StatsPlayer.class.getClassLoader());
        in.readList(mPlayersTeamB, StatsPlayer.class.getClassLoader());
        mFormationTeamA = in.readString();
        mFormationTeamB = in.readString();
        mTeamAId = in.readInt();
        mTeamBId = in.readInt();
        // The id maps are derived here from the lists just read rather than being parcelled.
        mSquadPlayerIdTeamA = buildMapPlayerId(mPlayersTeamA);
        mSquadPlayerIdTeamB = buildMapPlayerId(mPlayersTeamB);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mPlayersTeamA);
        dest.writeList(mPlayersTeamB);
        dest.writeString(mFormationTeamA);
        dest.writeString(mFormationTeamB);
        dest.writeInt(mTeamAId);
        dest.writeInt(mTeamBId);
    }

    public static final Creator<MatchSportCoSquads> CREATOR = new Creator<MatchSportCoSquads>() {
        @Override
        public MatchSportCoSquads createFromParcel(Parcel in) {
            return new MatchSportCoSquads(in);
        }

        @Override
        public MatchSportCoSquads[] newArray(int size) {
            return new MatchSportCoSquads[size];
        }
    };

    /**
     * A null or "null" argument leaves any earlier formation in place instead of clearing it.
     */
    public void setFormationTeamA(String formationA) {
        if (formationA != null && !formationA.equals(NULL)) {
            mFormationTeamA = formationA;
        }
    }

    public void setFormationTeamB(String formationB) {
        if (formationB != null && !formationB.equals(NULL)) {
            mFormationTeamB = formationB;
        }
    }

    public HashMap<Integer, StatsPlayer> getSquadPlayerIdTeamA() {
        return mSquadPlayerIdTeamA;
    }

    public HashMap<Integer, StatsPlayer> getSquadPlayerIdTeamB() {
        return mSquadPlayerIdTeamB;
    }

    /**
     * Setting the list rebuilds the id map at once, so getPlayer always matches the current list.
     */
    public void setPlayersTeamA(ArrayList<StatsPlayer> players) {
        mPlayersTeamA = players;
        mSquadPlayerIdTeamA = buildMapPlayerId(mPlayersTeamA);
    }

    public void setPlayersTeamB(ArrayList<StatsPlayer> players) {
        mPlayersTeamB = players;
        mSquadPlayerIdTeamB = buildMapPlayerId(mPlayersTeamB);
    }

    public ArrayList<StatsPlayer> getPlayersTeamA() {
        return mPlayersTeamA;
    }

    public ArrayList<StatsPlayer> getPlayersTeamB() {
        return mPlayersTeamB;
    }

    public String getFormationTeamA() {
        return mFormationTeamA;
    }

    public String getFormationTeamB() {
        return mFormationTeamB;
    }

    public int getTeamAId() {
        return mTeamAId;
    }

    public void setTeamAId(int teamAId) {
        mTeamAId = teamAId;
    }

    public int getTeamBId() {
        return mTeamBId;
    }

    public void setTeamBId(int teamBId) {
        mTeamBId = teamBId;
    }

    /**
     * Any teamId other than mTeamAId, including an unknown one, is looked up in team B's map, and
     * an unknown player id returns null. Both player lists must have been set, or the object
     * unparcelled, because the maps stay null until then.
     */
    public StatsPlayer getPlayer(int teamId, int playerId) {
        if (teamId == mTeamAId) {
            return mSquadPlayerIdTeamA.get(playerId);
        }

        return mSquadPlayerIdTeamB.get(playerId);
    }

    /**
     * Players are put in list order, so a later player with a duplicate id replaces an earlier
     * one. A null list throws.
     */
    private HashMap<Integer, StatsPlayer> buildMapPlayerId(ArrayList<StatsPlayer> playersTeam) {
        HashMap<Integer, StatsPlayer> map = new HashMap<>();
        for (int i = 0; i < playersTeam.size(); i++) {
            StatsPlayer player = playersTeam.get(i);
            map.put(player.getId(), player);
        }

        return map;
    }
}

/*
 * Holds the game-of-the-week data that Gson fills from the JSON keys sport, matchId and alertText;
 * only getters exist, so values arrive through deserialization.
 */
package com.galvimex.and.foxsports.model.gameoftheweek;

import com.google.gson.annotations.SerializedName;

public class GameOfTheWeek {

    @SerializedName("sport")
    private String sportCode;
    @SerializedName("matchId")
    private String matchId;
    @SerializedName("alertText")
    private String alertText;

    public String getSportCode() {
        return sportCode;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getAlertText() {
        return alertText;
    }

}

/*
 * Holds one side's score in one tennis set, plus its tie-break points, each as an int and as
 * display text, and moves them through a Parcel in field order.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsTennisSet implements Parcelable {

    /**
     * StatsTennisMatch decides from the int tie-break points whether to show a tie-break, but
     * prints only the textual fields.
     */
    private int score;
    private int tieBreakPoints;
    private String textualScore;
    private String textualTieBreakPoints;

    public StatsTennisSet() {}

    private StatsTennisSet(Parcel in) {
        score = in.readInt();
        tieBreakPoints = in.readInt();
        textualScore = in.readString();
        textualTieBreakPoints = in.readString();
    }

    public static final Creator<StatsTennisSet> CREATOR = new Creator<StatsTennisSet>() {
        @Override
        public StatsTennisSet createFromParcel(Parcel in) {
            return new StatsTennisSet(in);
        }

        @Override
        public StatsTennisSet[] newArray(int size) {
            return new StatsTennisSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(score);
        dest.writeInt(tieBreakPoints);
        dest.writeString(textualScore);
        dest.writeString(textualTieBreakPoints);
    }

    public int getScore() {
        return score;
    }

    /**
     * Also overwrites textualScore with the number's text, so 6 becomes "6". setTextualScore
     * changes only the text and leaves score as it was, so calling it afterwards lets the two
     * differ.
     */
    public void setScore(int score) {
        this.score = score;
        this.textualScore = String.valueOf(score);
    }

    public int getTieBreakPoints() {
        return tieBreakPoints;
    }

    /**
     * Keeps the text in step the same way, so 0 sets the text to "0".
     */
    public void setTieBreakPoints(int tieBreakPoints) {
        this.tieBreakPoints = tieBreakPoints;
        this.textualTieBreakPoints = String.valueOf(tieBreakPoints);
    }

    public String getTextualScore() {
        return textualScore;
    }

    public void setTextualScore(String mTextualScore) {
        this.textualScore = mTextualScore;
    }

    public String getTextualTieBreakPoints() {
        return textualTieBreakPoints;
    }

    public void setTextualTieBreakPoints(String mTextualTieBreakPoints) {
        this.textualTieBreakPoints = mTextualTieBreakPoints;
    }
}

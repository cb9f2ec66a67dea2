/*
 * Holds three betting figures as preformatted strings plus a provider URL, and moves them through
 * a Parcel. The numeric setters take doubles and store them already formatted, so the getters
 * return display text. Only the four strings are parceled; the formatter comes from the field
 * initializer on every construction.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

public class StatsBetting implements Parcelable {
    private String mTeamAWin;
    private String mTeamBWin;
    private String mProviderUrl;
    private String mDraw;
    /**
     * The pattern #.00 always gives two decimals and no forced integer digit, e.g. 1.857 becomes
     * 1.86 and 0.5 becomes .50; the decimal separator follows the default locale.
     */
    private DecimalFormat mDecimalFormatter = new DecimalFormat("#.00");

    public StatsBetting() {
    }

    private StatsBetting(Parcel in) {
        mTeamAWin = in.readString();
        mTeamBWin = in.readString();
        mProviderUrl = in.readString();
        mDraw = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTeamAWin);
        dest.writeString(mTeamBWin);
        dest.writeString(mProviderUrl);
        dest.writeString(mDraw);
    }

    public static final Creator<StatsBetting> CREATOR = new Creator<StatsBetting>() {
        @Override
        public StatsBetting createFromParcel(Parcel in) {
            return new StatsBetting(in);
        }

        @Override
        public StatsBetting[] newArray(int size) {
            return new StatsBetting[size];
        }
    };

    public String getTeamAWin() {
        return mTeamAWin;
    }

    public void setTeamAWin(double teamAWin) {
        mTeamAWin = mDecimalFormatter.format(teamAWin);
    }

    public String getTeamBWin() {
        return mTeamBWin;
    }

    public void setTeamBWin(double teamBWin) {
        mTeamBWin = mDecimalFormatter.format(teamBWin);
    }

    public String getProviderUrl() {
        return mProviderUrl;
    }

    public void setProviderUrl(String providerUrl) {
        // Null and the text null in any letter case are ignored, leaving any earlier URL in place.
        if (providerUrl != null && !providerUrl.equalsIgnoreCase("null")) {
            mProviderUrl = providerUrl;
        }
    }

    public String getDraw() {
        return mDraw;
    }

    public void setDraw(double draw) {
        mDraw = mDecimalFormatter.format(draw);
    }
}

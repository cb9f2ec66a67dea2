/*
 * Holds the survey settings read from one JSON object: an on/off flag, two integer thresholds, a
 * heading, a message and a hash string. The JSON constructor fills every field once and only
 * getters follow, so an instance does not change after it is created. Parcelable support carries
 * the same values between Android components.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import org.json.JSONObject;

public class SurveyConfig implements Parcelable {

    /**
     * JSON keys read by the constructor; if a key is renamed on either side, that field silently
     * falls back to its default.
     */
    private static final String IS_ENABLED = "enabled_android";
    private static final String NUMBER_OF_USES = "number_of_uses_before_survey";
    private static final String SESSION_TIME = "session_time_before_survey";

    private static final String TITLE = "survey_heading";
    private static final String MESSAGE = "survey_message";
    private static final String HASH = "survey_hash_android";

    private boolean mIsEnabled;
    private int mNumberOfUsesBeforeSurvey;
    private int mSessionTimeBeforeSurvey;
    private String mTitle;
    private String mMessage;
    private String mHash;

    /**
     * Uses the opt* readers, so a missing or wrongly typed key never throws. The flag becomes
     * false, the counts 0 and the strings empty. For example, {"enabled_android":true} gives an
     * enabled config with 0 for both thresholds and an empty title, message and hash.
     */
    public SurveyConfig(@NonNull JSONObject object) {
        mIsEnabled = object.optBoolean(IS_ENABLED);

        mNumberOfUsesBeforeSurvey = object.optInt(NUMBER_OF_USES);
        mSessionTimeBeforeSurvey = object.optInt(SESSION_TIME);

        mTitle = object.optString(TITLE);
        mMessage = object.optString(MESSAGE);

        mHash = object.optString(HASH);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The boolean travels as one
     * byte, and any nonzero byte means true.
     */
    protected SurveyConfig(Parcel in) {
        mIsEnabled = in.readByte() != 0;
        mNumberOfUsesBeforeSurvey = in.readInt();
        mSessionTimeBeforeSurvey = in.readInt();
        mTitle = in.readString();
        mMessage = in.readString();
        mHash = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
        dest.writeInt(mNumberOfUsesBeforeSurvey);
        dest.writeInt(mSessionTimeBeforeSurvey);
        dest.writeString(mTitle);
        dest.writeString(mMessage);
        dest.writeString(mHash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SurveyConfig> CREATOR = new Creator<SurveyConfig>() {
        @Override
        public SurveyConfig createFromParcel(Parcel in) {
            return new SurveyConfig(in);
        }

        @Override
        public SurveyConfig[] newArray(int size) {
            return new SurveyConfig[size];
        }
    };

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public int getNumberOfUsesBeforeSurvey() {
        return mNumberOfUsesBeforeSurvey;
    }

    public int getSessionTimeBeforeSurvey() {
        return mSessionTimeBeforeSurvey;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getHash() {
        return mHash;
    }
}

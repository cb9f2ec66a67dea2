/*
 * Holds event rules and a path template, parcelled as the template first and then the events, and
 * mapped to JSON through Gson names.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class SubscriptionRules implements Parcelable {

  @SerializedName("events")
  private ArrayList<SubscriptionEvent> mEvents;

  @SerializedName("path_template")
  private String mPathTemplate;

  /**
   * Fills a list created first through readTypedList, matching writeTypedList in writeToParcel.
   */
  protected SubscriptionRules(Parcel in) {
    this.mPathTemplate = in.readString();
    this.mEvents = new ArrayList<>();
    in.readTypedList(mEvents, SubscriptionEvent.CREATOR);
  }

  public static final Creator<SubscriptionRules> CREATOR = new Creator<SubscriptionRules>() {
    @Override
    public SubscriptionRules createFromParcel(Parcel in) {
      return new SubscriptionRules(in);
    }

    @Override
    public SubscriptionRules[] newArray(int size) {
      return new SubscriptionRules[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mPathTemplate);
    dest.writeTypedList(mEvents);
  }

  /**
   * Starts with an empty event list. mPathTemplate stays null until Gson or a parcel sets it.
   */
  public SubscriptionRules() {
    this.mEvents = new ArrayList<>();
  }

  /**
   * Returns the live list typed as List, so changes made by callers reach this object.
   */
  public List<SubscriptionEvent> getEvents() {
    return mEvents;
  }

}

/*
 * Wraps the profile list that SubscriptionPersistor stores as JSON under its profile keys. Only
 * this list is parcelled, compared and hashed.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionProfileConfig implements Parcelable {

  @SerializedName("profiles")
  private ArrayList<SubscriptionProfile> mProfiles;

  private static final String ANDROID_PLATFORM_TYPE = "android";
  private static final String PARSE_DEVICE_TOKEN = "deviceToken";

  private String userId;

  /**
   * Rebuilds the profiles with SubscriptionProfile.CREATOR, mirroring writeTypedList in
   * writeToParcel.
   */
  protected SubscriptionProfileConfig(Parcel in) {
    this.mProfiles = new ArrayList<>();
    this.mProfiles = in.createTypedArrayList(SubscriptionProfile.CREATOR);
  }

  public static final Creator<SubscriptionProfileConfig> CREATOR =
      new Creator<SubscriptionProfileConfig>() {
        @Override
        public SubscriptionProfileConfig createFromParcel(Parcel in) {
          return new SubscriptionProfileConfig(in);
        }

        @Override
        public SubscriptionProfileConfig[] newArray(int size) {
          return new SubscriptionProfileConfig[size];
        }
      };

  /**
   * Delegates to ArrayList.equals, so two configs match when their profiles agree pairwise and in
   * order, by type ignoring case. A list set to null through setProfiles makes this throw.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SubscriptionProfileConfig config = (SubscriptionProfileConfig) o;

    return mProfiles.equals(config.mProfiles);

  }

  /**
   * ArrayList.hashCode combines each profile's case-insensitive type hash, which keeps it
   * consistent with equals.
   */
  @Override
  public int hashCode() {
    return mProfiles.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(mProfiles);
  }

  /**
   * This is the empty default that retrieveProfile returns when nothing is stored.
   */
  public SubscriptionProfileConfig() {
    this.mProfiles = new ArrayList<>();
  }

  public ArrayList<SubscriptionProfile> getProfiles() {
    return mProfiles;
  }

  public void setProfiles(ArrayList<SubscriptionProfile> profiles) {
    this.mProfiles = profiles;
  }

}

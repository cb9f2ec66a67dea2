package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * "What's new" screen content from the init config: a title, a subtitle, the changes (HTML
 * strings) and the version they belong to. Gson stores it with these field names.
 */
public class WhatsNew implements Parcelable {
    private String title;
    private String subtitle;
    private int version;
    private ArrayList<String> changes;

    public WhatsNew() {
        changes = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes: title, subtitle, version, changes.
     */
    protected WhatsNew(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        version = in.readInt();
        changes = in.createStringArrayList();
    }

    public static final Creator<WhatsNew> CREATOR = new Creator<WhatsNew>() {
        @Override
        public WhatsNew createFromParcel(Parcel in) {
            return new WhatsNew(in);
        }

        @Override
        public WhatsNew[] newArray(int size) {
            return new WhatsNew[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<String> getChanges() {
        return changes;
    }

    public void setChanges(ArrayList<String> changes) {
        this.changes = changes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(version);
        dest.writeStringList(changes);
    }
}

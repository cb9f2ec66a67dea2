/*
 * Holds a titled list of videos with a marbleIds string, a header and the competition or sport it
 * belongs to. Only the videos, title, marbleIds and header go through a Parcel. Competition and
 * sport are not written, so a carousel rebuilt from a parcel has both null, and getMappedObject
 * then returns null.
 */
package com.galvimex.and.foxsports.model.videocarousel;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.ArrayList;
import java.util.List;

public class Carousel implements Parcelable {

    private ArrayList<ContentVideo> videos;
    private String title;
    private String marbleIds;
    private Competition competition;
    private Sport sport;
    private ContentHeader contentHeader;

    public Carousel() {
        videos = new ArrayList<>();
    }

    public ArrayList<ContentVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<ContentVideo> videos) {
        // Copies into the existing list instead of keeping the caller's list, so later changes to
        // the argument do not reach this carousel.
        this.videos.clear();
        this.videos.addAll(videos);
    }

    public void setVideos(List<Content> videos) {
        this.videos.clear();
        for (Content content : videos) {
            // Each element is cast to ContentVideo. Any other Content subtype throws
            // ClassCastException, and because the list was already cleared it is left holding only
            // the items copied before that element.
            this.videos.add((ContentVideo) content);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarbleIds() {
        return marbleIds;
    }

    public void setMarbleIds(String marbleIds) {
        this.marbleIds = marbleIds;
    }

    public Object getMappedObject() {
        // A sport that is set takes precedence; the competition is returned only when no sport is
        // set.
        if (sport == null) {
            return competition;
        } else {
            return sport;
        }
    }

    public Competition getCompetition() {
        return competition;
    }

    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    public ContentHeader getContentHeader() {
        return contentHeader;
    }

    public void setContentHeader(ContentHeader contentHeader) {
        this.contentHeader = contentHeader;
    }

    public Sport getSport() {
        return sport;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Carousel(Parcel) constructor: videos, title,
        // marbleIds, header.
        dest.writeTypedList(videos);
        dest.writeString(this.title);
        dest.writeString(this.marbleIds);
        dest.writeParcelable(this.contentHeader, flags);
    }

    protected Carousel(Parcel in) {
        // Replaces the list made by the field initialiser path with one built by
        // ContentVideo.CREATOR.
        this.videos = in.createTypedArrayList(ContentVideo.CREATOR);
        this.title = in.readString();
        this.marbleIds = in.readString();
        this.contentHeader = in.readParcelable(ContentHeader.class.getClassLoader());
    }

    public static final Parcelable.Creator<Carousel> CREATOR = new Parcelable.Creator<Carousel>() {
        @Override
        public Carousel createFromParcel(Parcel source) {
            return new Carousel(source);
        }

        @Override
        public Carousel[] newArray(int size) {
            return new Carousel[size];
        }
    };
}

package com.galvimex.and.foxsports.model.content.tvguide;

/**
 * A TV guide genre. A sub-genre names its parent genre by id; the title of a genre is also the name
 * of the sport it maps to.
 */
public class Genre {
    private String mId;
    private String mParentId;
    private String mTitle;

    public Genre() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}

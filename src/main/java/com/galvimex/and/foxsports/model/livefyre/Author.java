/*
 * A plain holder for one comment author, filled by setters and linked to a comment through
 * Comment.setAuthor. Only the display name and avatar have getters, so the id, profile URL and
 * type are stored but cannot be read from outside.
 */
package com.galvimex.and.foxsports.model.livefyre;

/**
 * A LiveFyre comment author from the "authors" collection of the head document.
 */
public class Author {
    private String id;
    private String displayName;
    private String avatar;
    private String profileUrl;
    private String type;

    public Author() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * A plain holder for one comment, filled by setters as the comment is read, with its author object
 * linked in by setAuthor alongside the separate authorId. Only the author, attachments, created
 * time and body HTML have getters, so the other fields can be written but not read from outside
 * this class.
 */
package com.galvimex.and.foxsports.model.livefyre;

import java.util.ArrayList;

/**
 * A LiveFyre comment. The created time is epoch seconds as text. The attachment list starts empty
 * and setAttachments adds one attachment to it.
 */
public class Comment {
    private String id;
    private String authorId;
    private Author author;
    private String parentId;
    private String isModerator;
    private boolean isFeatured;
    private ArrayList<Vote> vote;
    /**
     * The count is stored as given, and nothing here recomputes it from the vote list, so the two
     * are independent.
     */
    private int helpfulcount;
    private ArrayList<Attachment> attachments;
    private String createdAt;
    private String updatedAt;
    private String ancestorId;
    private String title;
    private String bodyHtml;
    private String type;

    public Comment() {
        // setAttachments adds straight to this list, so creating it here keeps the first add from
        // throwing a NullPointerException.
        attachments = new ArrayList<>();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setIsModerator(String isModerator) {
        this.isModerator = isModerator;
    }

    public void setIsFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    /**
     * Unlike setAttachments, this replaces the whole vote list with the caller's reference, and
     * null is stored as it is.
     */
    public void setVote(ArrayList<Vote> vote) {
        this.vote = vote;
    }

    public void setHelpfulcount(int helpfulcount) {
        this.helpfulcount = helpfulcount;
    }

    public ArrayList<Attachment> getAttachments() {
        // The list is never null, since only the constructor assigns it, and callers get the live
        // list rather than a copy.
        return attachments;
    }

    /**
     * Adds the attachment to the list; the parser calls it once per attachment.
     */
    public void setAttachments(Attachment attachment) {
        attachments.add(attachment);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        // No parsing happens here, so the string is stored as given and any conversion is left to
        // the reader.
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setAncestorId(String ancestorId) {
        this.ancestorId = ancestorId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public void setType(String type) {
        this.type = type;
    }
}

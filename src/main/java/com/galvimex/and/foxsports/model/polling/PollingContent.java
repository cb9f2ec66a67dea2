package com.galvimex.and.foxsports.model.polling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A social poll. Serializable, because it travels in a ContentWrapper. Its id is the encoded id
 * (the parser falls back to the plain id). Two polls are equal when slug and id match, so a poll
 * fetched again after a vote replaces the listed one.
 */
public class PollingContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mEncodedId;
    private String mName;
    private String mText;
    private String mSlug;
    private String mDescription;
    private int mVotes;
    private Date mCreatedAt;
    private Date mFinishDate;
    /**
     * Display type, set with the options: 0 shows the results as a chart, which draws exactly two
     * options; 1 shows them as one line per option.
     */
    private int mType;
    private ArrayList<Option> mOptions;

    public PollingContent() {
    }

    public String getId() {
        return mEncodedId;
    }

    public void setEncodedId(String encodedId) {
        mEncodedId = encodedId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getVotes() {
        return mVotes;
    }

    public void setVotes(int votes) {
        mVotes = votes;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    /**
     * Null when the poll has no end.
     */
    public Date getFinishDate() {
        return mFinishDate;
    }

    public void setFinishDate(Date finishDate) {
        mFinishDate = finishDate;
    }

    public int getType() {
        return mType;
    }

    public ArrayList<Option> getOptions() {
        return mOptions;
    }

    public void setOptions(ArrayList<Option> options) {
        mOptions = options;
        mType = options != null && options.size() == 2 ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PollingContent that = (PollingContent) o;

        if (mEncodedId != null ? !mEncodedId.equals(that.mEncodedId) : that.mEncodedId != null) return false;
        return mSlug != null ? mSlug.equals(that.mSlug) : that.mSlug == null;
    }

    @Override
    public int hashCode() {
        int result = mEncodedId != null ? mEncodedId.hashCode() : 0;
        result = 31 * result + (mSlug != null ? mSlug.hashCode() : 0);
        return result;
    }
}

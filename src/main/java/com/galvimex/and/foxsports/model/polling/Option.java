/*
 * Holds one poll answer with its ids, text, counts, media URLs and a list of sources, each a
 * nested Source with its own ids and counts. Both classes use default Java serialization with a
 * fixed serialVersionUID, so every non-transient field is written, and any field added later must
 * itself be serializable. The media URLs and sources stay null until their setters run.
 */
package com.galvimex.and.foxsports.model.polling;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer of a poll with its vote counts. Serializable, because a poll travels in a
 * ContentWrapper. A vote is sent with the option's encoded id and the encoded id of its first
 * source.
 */
public class Option implements Serializable {

    /**
     * A fixed serialVersionUID keeps older streams readable after compatible changes; without it
     * the JVM derives one from the class shape, and a mismatch throws InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String mId;
    private String mEncodedId;
    private String mText;
    private int mTotal;
    private int mPercent;
    private int mUserIndex;
    /**
     * ArrayList and String are Serializable, so these lists serialize as long as their elements
     * do, which Source makes true by implementing Serializable.
     */
    private ArrayList<String> mMediaUrls;
    private ArrayList<Source> mSources;

    public Option() {
    }

    public void setId(String id) {
        mId = id;
    }

    public String getEncodedId() {
        return mEncodedId;
    }

    public void setEncodedId(String encodedId) {
        mEncodedId = encodedId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getPercent() {
        return mPercent;
    }

    public void setPercent(int percent) {
        mPercent = percent;
    }

    public void setUserIndex(int userIndex) {
        mUserIndex = userIndex;
    }

    public ArrayList<String> getMediaUrls() {
        return mMediaUrls;
    }

    public void setMediaUrls(ArrayList<String> mediaUrls) {
        mMediaUrls = mediaUrls;
    }

    public ArrayList<Source> getSources() {
        // This returns null before setSources is called, and the list it returns may be empty, so
        // check it before reading the first source.
        return mSources;
    }

    public void setSources(ArrayList<Source> sources) {
        mSources = sources;
    }

    /**
     * A stream the option's votes come from, with its own counts.
     */
    public static class Source implements Serializable {

        /**
         * Source is a static nested class, so serializing it writes no hidden reference to an
         * enclosing Option, and it carries its own fixed version id.
         */
        private static final long serialVersionUID = 1L;

        private String mId;
        private String mEncodedId;
        private String mStreamId;
        private String mType;
        /**
         * The total and percent are stored as given, and nothing here checks them against the
         * owning option's counts.
         */
        private int mTotal;
        private int mPercent;

        public Source() {
        }

        public void setId(String id) {
            mId = id;
        }

        public String getEncodedId() {
            return mEncodedId;
        }

        public void setEncodedId(String encodedId) {
            mEncodedId = encodedId;
        }

        public void setStreamId(String streamId) {
            mStreamId = streamId;
        }

        public void setType(String type) {
            mType = type;
        }

        public void setTotal(int total) {
            mTotal = total;
        }

        public void setPercent(int percent) {
            mPercent = percent;
        }
    }
}

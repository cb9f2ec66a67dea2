package com.galvimex.and.foxsports.model.livefyre;

/**
 * One vote on a comment: its value ("1" counts as helpful) and the voting author's id.
 */
public class Vote {
    private String value;
    private String author;

    public Vote() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}

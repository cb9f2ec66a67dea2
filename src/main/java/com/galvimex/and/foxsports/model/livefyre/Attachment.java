/*
 * A plain holder for one comment attachment, filled field by field through setters and read back
 * through getters. It implements neither Parcelable nor Serializable. thumbnailUrl has a setter
 * but no getter, so only this class can read it.
 */
package com.galvimex.and.foxsports.model.livefyre;

/**
 * An oEmbed attachment of a comment. The type (photo, url, rich, video) decides which of url,
 * link and html is shown.
 */
public class Attachment {
    private String url;
    private String link;
    private String providerName;
    private String thumbnailUrl;
    /**
     * The type is kept as raw text, and nothing here checks it against the four expected values.
     */
    private String type;
    private String html;

    public Attachment() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}

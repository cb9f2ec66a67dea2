/*
 * An article that also carries a promotion link, plus a match id and a sport taken from that link.
 * It can be built from an existing ContentArticle by copying that article's fields.
 * setPromoLinkUrl parses the link once and stores the Uri and the derived values. Parcelling
 * writes the base article first, then the link, match id and sport, and the Parcel constructor
 * reads them back in that same order.
 */
package com.galvimex.and.foxsports.model.content;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class ContentPromo extends ContentArticle {

    public static final Parcelable.Creator<ContentPromo> CREATOR = new Parcelable.Creator<ContentPromo>() {
        @Override
        public ContentPromo createFromParcel(Parcel in) {
            return new ContentPromo(in);
        }

        @Override
        public ContentPromo[] newArray(int size) {
            return new ContentPromo[size];
        }
    };
    private static final String TAG = ContentPromo.class.getSimpleName();
    private static final String MATCH_ID = "matchid";
    private Uri promoLinkUri;
    private String matchId;
    private String sport;

    public ContentPromo() {
    }

    /**
     * Copies the source article field by field through setters. The category list is appended to
     * the inherited one rather than replaced. The promo link, match id and sport stay null until
     * setPromoLinkUrl is called.
     */
    public ContentPromo(ContentArticle object) {
        setContentId(object.getContentId());
        setTitle(object.getTitle());
        setLink(object.getLink());
        setWebPlayerLink(object.getWebPlayerLink());
        setContentCategoryColor(object.getContentCategoryColor());
        setContentCategoryTextColor(object.getContentCategoryTextColor());
        setContentCategory(object.getContentCategory());
        setPublicationDate(object.getPublicationDate());
        setUpdateDate(object.getDateUpdate());
        setIsPremium(object.isPremium());
        setIsEplContent(object.isEplContent());
        setBody(object.getBody());
        setAuthors(object.getAuthors());
        setCategory(object.getCategory());
        setDescription(object.getDescription());
        setPrimaryCategory(object.getPrimaryCategory());
        setThumbId(object.getThumbId());
        setByline(object.getByline());
        setCreditedSource(object.getCreditedSource());
        categories.addAll(object.getContentCategories());
        setBlocks(object.getBlocks());
        setHeadBlock(object.getHeadBlock());
        setReferenceThumbId(object.getReferenceThumbId());
    }

    /**
     * Reads the base article fields, then the link, match id and sport, matching writeToParcel.
     */
    public ContentPromo(Parcel in) {
        super(in);
        promoLinkUri = in.readParcelable(Uri.class.getClassLoader());
        matchId = in.readString();
        sport = in.readString();
    }

    public void setPromoLinkUrl(String promoLinkUrl) {
        try {
            if (!TextUtils.isEmpty(promoLinkUrl)) {
                promoLinkUri = Uri.parse(promoLinkUrl);
                matchId = promoLinkUri.getQueryParameter(MATCH_ID);
                if (TextUtils.isEmpty(matchId)) {
                    List<String> pathSegments = promoLinkUri.getPathSegments();
                    for (int i = 0; i < pathSegments.size(); i++) {
                        String pathSegment = pathSegments.get(i);
                        // The i + 1 check stops a trailing "match-centre" segment from reading
                        // past the end of the list.
                        if (TextUtils.equals("match-centre", pathSegment) && (i + 1)
                                < pathSegments.size()) {
                            matchId = pathSegments.get(i + 1);
                            break;
                        }
                    }
                }
                sport = promoLinkUri.getPathSegments().get(0);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Can't parse promotion link");
        }
    }

    public String getPromoLinkUrl() {
        // Returns null until a non-empty link has been parsed.
        return promoLinkUri == null ? null : promoLinkUri.toString();
    }

    public String getMatchId() {
        return matchId;
    }

    public String getSport() {
        return sport;
    }

    /**
     * Field order must stay in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(promoLinkUri, flags);
        dest.writeString(matchId);
        dest.writeString(sport);
    }

    public int describeContents() {
        return 0;
    }
}

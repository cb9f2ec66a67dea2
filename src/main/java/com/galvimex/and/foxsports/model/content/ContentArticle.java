/*
 * Holds an article's text, authors, categories, blocks and image ids, and derives from them
 * thumbnail URLs, a joined author line, video ids, a count of text blocks with visible text and an
 * ad id. setBlocks splits the block list: video blocks (mode 2) and live video blocks (mode 4) go
 * into their own lists, video ids are appended to a comma string, and mode-0 blocks with visible
 * text are counted. The parcel constructor and writeToParcel must keep the same field order after
 * the superclass's fields. sportOrCompetition and scribbleBlocks are not written, so an unparceled
 * copy keeps them at their initial values.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.AdConfig;
import com.galvimex.and.foxsports.model.ArticleBlock;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;

import java.util.ArrayList;
import java.util.List;

public class ContentArticle extends Content implements Parcelable {

    /**
     * Rebuilds articles through the parcel constructor, so that constructor must stay in step with
     * writeToParcel.
     */
    public static final Creator<ContentArticle>         CREATOR                  = new Creator<ContentArticle>() {
                                                                                     @Override
                                                                                     public ContentArticle createFromParcel(Parcel in) {
                                                                                         return new ContentArticle(in);
                                                                                     }

                                                                                     @Override
                                                                                     public ContentArticle[] newArray(int size) {
                                                                                         return new ContentArticle[size];
                                                                                     }
                                                                                 };

    /**
     * The lists are allocated at declaration so the parcel constructor can fill them with
     * readStringList and readTypedList, which fill an existing list and do not create one.
     */
    protected ArrayList<String>                         authors                  = new ArrayList<>();
    protected ArrayList<ArticleBlock>                   blocks                   = new ArrayList<>();
    protected ArrayList<ArticleBlock>                   videoBlocks              = new ArrayList<>();
    protected ArrayList<ArticleBlock>                   liveVideoBlocks          = new ArrayList<>();
    protected ArrayList<ArticleBlock>                   scribbleBlocks           = new ArrayList<>();
    protected ArrayList<String>                         categories               = new ArrayList<>();

    private String                                      primaryCategory;
    /**
     * Comma-joined ids of the mode-2 blocks seen by setBlocks, each followed by a comma, for
     * example "7,9,".
     */
    private String                                      videoIds;
    private String                                      body;
    private String                                      category;
    private String                                      description;
    private String                                      byline;
    private String                                      caption;
    private String                                      creditedSource;
    private String                                      referenceThumbId;
    private String                                      thumbId;
    /**
     * Counts mode-0 blocks whose HTML renders to non-empty text; only setBlocks and the parcel
     * constructor change it.
     */
    private int textBlocksCount;

    /**
     * Held as a plain Object and not written to the parcel.
     */
    private Object                                      sportOrCompetition;

    private ArticleBlock headBlock;

    private int carouselPosition;

    private int revision;

    /**
     * Leaves referenceThumbId null so getThumbnailUrl falls through to the head block or thumbId.
     * It starts videoIds empty so hasVideosIds is false until setBlocks adds a video block.
     */
    public ContentArticle() {
        authors = new ArrayList<>();
        categories = new ArrayList<>();
        blocks = new ArrayList<>();
        videoBlocks = new ArrayList<>();
        liveVideoBlocks = new ArrayList<>();
        videoIds = "";
        referenceThumbId = null;
    }

    /**
     * Reads in exactly the order writeToParcel writes. This class's field initializers have
     * already run once super(in) returns, so the list reads fill allocated lists. Any new field
     * must be read and written at the same position.
     */
    protected ContentArticle(Parcel in) {
        super(in);
        body = in.readString();
        in.readStringList(authors);
        in.readStringList(categories);
        thumbId = in.readString();
        category = in.readString();
        description = in.readString();
        byline = in.readString();
        caption = in.readString();
        creditedSource = in.readString();
        primaryCategory = in.readString();
        in.readTypedList(blocks, ArticleBlock.CREATOR);
        in.readTypedList(videoBlocks, ArticleBlock.CREATOR);
        in.readTypedList(liveVideoBlocks, ArticleBlock.CREATOR);
        videoIds = in.readString();
        headBlock = in.readParcelable(ArticleBlock.class.getClassLoader());
        referenceThumbId = in.readString();
        textBlocksCount = in.readInt();
        carouselPosition = in.readInt();
        revision = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(body);
        dest.writeStringList(authors);
        dest.writeStringList(categories);
        dest.writeString(thumbId);
        dest.writeString(category);
        dest.writeString(description);
        dest.writeString(byline);
        dest.writeString(caption);
        dest.writeString(creditedSource);
        dest.writeString(primaryCategory);
        dest.writeTypedList(blocks);
        dest.writeTypedList(videoBlocks);
        dest.writeTypedList(liveVideoBlocks);
        dest.writeString(videoIds);
        // A null headBlock round-trips as null through writeParcelable and readParcelable, so
        // hasHeadBlock stays false after unparceling.
        dest.writeParcelable(headBlock, 0);
        dest.writeString(referenceThumbId);
        dest.writeInt(textBlocksCount);
        dest.writeInt(carouselPosition);
        dest.writeInt(revision);
    }

    /**
     * Picks the first available source: referenceThumbId through ImageHelper, then the head
     * block's photo URL unchanged, then thumbId through ImageHelper. A non-null head block wins
     * over thumbId even when thumbId is set.
     */
    @Override
    public String getThumbnailUrl(Context context) {
        if (referenceThumbId != null) {
            return ImageHelper.getImageUrl(context, referenceThumbId);
        } else if (getHeadBlock() != null) {
            return getHeadBlock().getPhotoUrl();
        }
        return ImageHelper.getImageUrl(context, thumbId);
    }

    /**
     * The head-block branch appends a fixed "?width=650" to the photo URL, so width reaches
     * ImageHelper only when there is no head block. This form does not consult referenceThumbId.
     */
    @Override
    public String getThumbnailUrl(Context context, int width) {
        if (getHeadBlock() != null) {
            return getHeadBlock().getPhotoUrl() + "?width=650";
        }
        return ImageHelper.getImageUrl(context, thumbId, width);
    }

    // /////////////////////////////////////////////////////////////////
    // getters below this comment
    // ///////////////////////////////////////////////////////////////

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ArrayList<String> getAuthors() {
        return authors;
    }

    public void setAuthors(ArrayList<String> authors) {
        this.authors = authors;
    }

    /**
     * Joins the names with ", " and then cuts the last two characters, which are the trailing
     * separator. For example, ["A", "B"] builds "A, B, " and returns "A, B". A null or empty list
     * gives "".
     */
    public String getFormattedAuthors() {
        String author = "";
        if (authors != null && authors.size() > 0) {
            for (String name : authors) {
                author += name + ", ";
            }
            author = author.substring(0, author.length() - 2);
        }
        return author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrimaryCategory() {
        return primaryCategory;
    }

    /**
     * Lower-cases the value and turns each space into "%20", so "Rugby League" becomes
     * "rugby%20league". A null argument is ignored and the earlier value is kept.
     */
    public void setPrimaryCategory(String primaryCategory) {
        if (primaryCategory != null) {
            this.primaryCategory = primaryCategory.toLowerCase().replaceAll(" ", "%20");
        }
    }

    public String getThumbId() {
        return thumbId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public String getByline() {
        return byline;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }

    public String getCreditedSource() {
        return creditedSource;
    }

    public void setCreditedSource(String creditedSource) {
        this.creditedSource = creditedSource;
    }

    /**
     * Normalises the same way as setPrimaryCategory and appends. Nulls are skipped and duplicates
     * are kept.
     */
    public void addContentCategory(String category) {
        if (category != null) {
            this.categories.add(category.toLowerCase().replaceAll(" ", "%20"));
        }
    }

    /**
     * Returns the live list, so a caller's changes alter this article.
     */
    public ArrayList<String> getContentCategories() {
        return categories;
    }

    public ArrayList<ArticleBlock> getBlocks() {
        return blocks;
    }

    public List<ArticleBlock> getVideoBlocks() {
        return videoBlocks;
    }

    public List<ArticleBlock> getLiveVideoBlocks() {
        return liveVideoBlocks;
    }

    /**
     * True once videoIds is non-empty, meaning setBlocks has seen at least one mode-2 block or a
     * parcel carried ids. TextUtils.isEmpty also treats null as empty.
     */
    public boolean hasVideosIds() {
        return !TextUtils.isEmpty(videoIds);
    }

    public Object getSportOrCompetition() {
        return sportOrCompetition;
    }

    public void setSportOrCompetition(Object sportOrCompetition) {
        this.sportOrCompetition = sportOrCompetition;
    }

    public String getFormatedVideoIds() {
        return videoIds;
    }

    /**
     * Replaces blocks but only appends to videoBlocks, liveVideoBlocks, videoIds and
     * textBlocksCount, so a second call adds to the totals from the first. The argument must not
     * be null because the loop iterates it. Example: blocks with modes 2 (id 7), 0 with text "", 0
     * with text "Hi" and 4 give videoIds "7,", one video block, one live block and textBlocksCount
     * 1.
     */
    public void setBlocks(ArrayList<ArticleBlock> blocks) {
        this.blocks = blocks;
        for (ArticleBlock b : this.blocks) {
            // mode 2: video block
            if (b.getMode() == 2) {
                videoBlocks.add(b);
                videoIds += b.getId() + ",";
            }
            // mode 4: live video block
            if (b.getMode() == 4) {
                liveVideoBlocks.add(b);
            }
            // mode 0: text block, counted only when it has visible text
            if (b.getMode() == 0) {
                final Spanned block = Html.fromHtml(b.getText());
                if (!block.toString().isEmpty()) {
                    textBlocksCount++;
                }
            }
        }
    }

    public ArticleBlock getHeadBlock() {
        return headBlock;
    }

    public void setHeadBlock(ArticleBlock headBlock) {
        this.headBlock = headBlock;
    }

    public void setReferenceThumbId(String referenceThumbId) {
        this.referenceThumbId = referenceThumbId;
    }

    public String getReferenceThumbId() {
        return referenceThumbId;
    }

    public boolean hasHeadBlock() {
        return headBlock != null;
    }

    public int getTextBlocksCount() {
        return textBlocksCount;
    }

    /**
     * Looks up the lower-cased content category first as a competition name. If it matches, the
     * competition's story ad config is used, or its sport's config (found by sport id) when the
     * competition has none. If no competition matches, the same name is tried as a sport. Returns
     * the first mrec of the chosen config, or "" when the category is null, nothing matches or the
     * config has no mrecs.
     */
    public String getAdId(Context context) {
        final String cat = getContentCategory();
        if (cat != null) {
            final String category = cat.toLowerCase();
            Competition competition = SportsManager.getCompetitionsMapByName(context).get(category);
            if (competition != null) {
                AdConfig storyAdConfig = competition.getStoryAdConfig();
                // Falls back to the sport only when the competition has no config at all. A
                // competition config with an empty mrec list returns "" without trying the sport.
                if (storyAdConfig == null) {
                    final Sport sport = SportsManager.getSportsMapById(context).get(competition.getSportId());
                    if (sport != null) {
                        storyAdConfig = sport.getStoryAdConfig();
                    }
                }
                if (storyAdConfig != null && storyAdConfig.getMrecs().size() > 0) {
                    return storyAdConfig.getMrecs().get(0);
                }
            } else {
                final Sport sport = SportsManager.getSportsMapByName(context).get(category);
                if (sport != null) {
                    final AdConfig articleAdConfig = sport.getStoryAdConfig();
                    if (articleAdConfig != null && articleAdConfig.getMrecs().size() > 0) {
                        return articleAdConfig.getMrecs().get(0);
                    }
                }
            }
        }
        return "";
    }

    public int getCarouselPosition() {
        return carouselPosition;
    }

    public void setCarouselPosition(int carouselPosition) {
        this.carouselPosition = carouselPosition;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}

/*
 * Builds the on-demand page as an Rx feed. When the content config has an on-demand config for the
 * given id, buildScreenByConfigSections adds one block per configured section. Otherwise
 * buildDefaultScreen combines a live-now block with one full-match block per on-demand config.
 * Both paths start from a seed that emits an empty feed for the screen and then wrap or zip it
 * with each section's request. The result therefore emits only after the section requests it waits
 * on have emitted.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func2;

class OnDemandPageFiller extends AbsPageFiller {

    /**
     * Key passed to getOnDemandConfig; the factory supplies the team filter here.
     */
    private final int mConfigId;

    OnDemandPageFiller(Context context, EditorialScreen editorialScreen, int configId) {
        super(context, editorialScreen);
        mConfigId = configId;
    }

    @Override
    public Observable<ContentsVideoCenterFeed> generateObservable() {
        Observable<ContentsVideoCenterFeed> observable = Observable.just(new ContentsVideoCenterFeed(mEditorialScreen));
        ContentScreenConfig screenConfig = ContentConfigManager.getOnDemandConfig(mContext, mConfigId);
        // A null config for this id falls back to the default screen built from all on-demand
        // configs.
        if (screenConfig != null) {
            observable = buildScreenByConfigSections(observable, screenConfig);
        } else {
            observable = buildDefaultScreen(observable);
        }
        return observable;
    }

    private Observable<ContentsVideoCenterFeed> buildDefaultScreen(@NonNull Observable<ContentsVideoCenterFeed> observable) {
        // HashMap value order is unspecified, so competitions are chained in no fixed order; the
        // final sortOnDemandCategories map sets the shown order.
        HashMap<Integer, ContentScreenConfig> onDemandConfigs = ContentConfigManager.getOnDemand(mContext);

        // Requests up to 50 live videos under the site-wide tag to fill the live-now block.
        Observable<ArrayList<ContentVideo>> allLivesObservable = VideoCenterContentUtils.buildVideoCategoryLiveObservable(mContext, "site=foxsports", 50);
        Observable<ContentsVideoCenterFeed> liveObservable = VideoCenterContentUtils.buildLiveNowObservable(mContext, observable, allLivesObservable, null);

        // one full matches section per on-demand config
        for (ContentScreenConfig screenConfig : onDemandConfigs.values()) {
            ContentScreenSection screenSection = null;
            // Only the first section tagged "fullmatchs" in each config is used.
            for (ContentScreenSection section : screenConfig.getSections()) {
                if ("fullmatchs".equals(section.getTag())) {
                    screenSection = section;
                    break;
                }
            }
            if (screenSection != null) {
                Observable<ArrayList<ContentVideo>> fullMatchObservable = null;
                for (ContentScreenTag screenTag : screenSection.getContentTags()) {
                    // The default label shares the marble-category case, so every tag type asks
                    // for 2 videos starting at offset 0.
                    switch (screenTag.getType()) {
                        case "marble-category":
                        default:
                            Observable<ArrayList<ContentVideo>> matchObservable = VideoCenterContentUtils.buildVideoCategoryObservable(mContext, screenTag.getApiTag(), 2, 0);
                            if (fullMatchObservable == null) {
                                fullMatchObservable = matchObservable;
                            } else {
                                fullMatchObservable = fullMatchObservable.mergeWith(matchObservable);
                            }
                            break;
                    }
                }
                if (fullMatchObservable != null) {
                    // A single tag emits one list, so no reduce is needed to combine results.
                    if (screenSection.getContentTags().size() > 1) {
                        fullMatchObservable = fullMatchObservable.reduce(new Func2<ArrayList<ContentVideo>, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                            @Override
                            public ArrayList<ContentVideo> call(ArrayList<ContentVideo> result, ArrayList<ContentVideo> latestVideos) {
                                // Appends into the accumulator list in place, so the first emitted
                                // list grows to hold all tags' videos.
                                result.addAll(latestVideos);
                                return result;
                            }
                        });
                    }
                    // Sorting happens after the tags are combined, so the order is by expiry date
                    // across all of them.
                    fullMatchObservable = fullMatchObservable.map(VideoCenterContentUtils.sortVideosByExpDate());
                    Competition competition = SportsManager.getCompetition(mContext, screenConfig.getCompetitionConfigId());
                    // Each competition wraps the previous live observable, so the chain holds the
                    // live block plus every competition that has a full-match section.
                    liveObservable = VideoCenterContentUtils.buildOnDemandObservableForCompetition(mContext, liveObservable, fullMatchObservable, screenConfig, competition);
                }
            }
        }
        // Categories are sorted once, after every competition has been added.
        return liveObservable.map(VideoCenterContentUtils.sortOnDemandCategories());
    }

    private Observable<ContentsVideoCenterFeed> buildScreenByConfigSections(@NonNull Observable<ContentsVideoCenterFeed> observable, @NonNull ContentScreenConfig screenConfig) {
        for (ContentScreenSection section : screenConfig.getSections()) {
            // Skips "faketop" sections and sections whose tags are null or empty, so get(0) below
            // always has an element.
            if ("faketop".equals(section.getTag()) || (section.getContentTags() == null || section.getContentTags().isEmpty())) {
                continue;
            }
            // For example, "live" gives 12, which the live branch splits into 6 per live or
            // upcoming tag.
            int count = getItemsCountForSectionTag(section.getTag());
            Observable<ArrayList<ContentVideo>> sectionObservable = null;
            // Section tags not listed leave sectionObservable null and add nothing to the feed.
            switch (section.getTag()) {
                case "fullmatchs":
                case "highlights":
                case "highlightsandshows":
                case "fullmatchreplay":
                case "shows":
                    // Only the first content tag of these sections is requested.
                    sectionObservable = VideoCenterContentUtils.buildVideoCategoryObservable(mContext, section.getContentTags().get(0).getApiTag(), count, 0);
                    break;
                case "live":
                    for (ContentScreenTag screenTag : section.getContentTags()) {
                        Observable<ArrayList<ContentVideo>> streamObservable = null;
                        // Tag types other than the two live ones produce no request.
                        switch (screenTag.getType()) {
                            case "marble-live-category":
                            case "marble-upcoming-category":
                                streamObservable = VideoCenterContentUtils.buildVideoCategoryLiveObservable(mContext, screenTag.getApiTag(), count / 2);
                                break;
                        }
                        if (streamObservable != null) {
                            if (sectionObservable == null) {
                                sectionObservable = streamObservable;
                            } else {
                                sectionObservable = sectionObservable.mergeWith(streamObservable);
                            }
                        }
                    }
                    if (sectionObservable != null) {
                        // Reduces even for a single stream, in which case that one list passes
                        // through unchanged; otherwise all lists are joined into a new list.
                        sectionObservable = sectionObservable.reduce(new Func2<ArrayList<ContentVideo>, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                            @Override
                            public ArrayList<ContentVideo> call(ArrayList<ContentVideo> result, ArrayList<ContentVideo> latestVideos) {
                                ArrayList<ContentVideo> finalArray = new ArrayList<>();
                                finalArray.addAll(result);
                                finalArray.addAll(latestVideos);
                                return finalArray;
                            }
                        });
                    }
                    break;
            }
            if (sectionObservable != null) {
                // zip waits for both the feed so far and this section; mergeContents receives the
                // section to place its videos.
                observable = observable.zipWith(sectionObservable, VideoCenterContentUtils.mergeContents(section));
            }
        }
        return observable;
    }

    /**
     * Page size per section tag; any tag not listed gets 0.
     */
    private int getItemsCountForSectionTag(String sectionTag) {
        switch (sectionTag) {
            case "live":
                return 12;
            case "fullmatchs":
                return 12;
            case "shows":
                return 8;
            case "highlights":
            case "highlightsandshows":
                return 8;
            case "fullmatchreplay":
                return 8;
            default:
                return 0;
        }
    }
}

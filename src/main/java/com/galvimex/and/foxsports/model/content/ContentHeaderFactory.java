/*
 * Builds the ContentHeader subtypes used to label content screens. Each static method creates a
 * fresh header, then sets a label, a payload, a more-button flag or a text colour, depending on
 * the kind of header. The class keeps no state and its private constructor blocks instances, so
 * calls can be made in any order.
 */
package com.galvimex.and.foxsports.model.content;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsLadder;

public final class ContentHeaderFactory
{

    private ContentHeaderFactory()
    {

    }

    public static ContentHeaderLiveStreams buildLiveStreamsHeader(Sport sport)
    {
        ContentHeaderLiveStreams header = new ContentHeaderLiveStreams();
        header.setSport(sport);

        return header;
    }

    public static ContentHeaderOnDemand buildOnDemandHeader(ContentScreenConfig contentScreenConfig)
    {
        ContentHeaderOnDemand header = new ContentHeaderOnDemand();
        header.setContentScreenConfig(contentScreenConfig);

        return header;
    }

    public static ContentHeader buildLadderHeader(StatsLadder ladder, Competition competition)
    {
        ContentHeaderLadder header = new ContentHeaderLadder();
        header.setLabel(R.string.fs_stats_ladder);
        header.setLadder(ladder);
        // The more button appears only when the competition has fixtures or results to open; a
        // null competition throws here.
        header.setHasMoreButton(competition.hasFixturesResults());

        return header;
    }

    /**
     * Motorsport codes get a "races" label and every other code gets "games". The comparison is
     * case-sensitive, so "Motor" falls through to "games". A null sport or code throws.
     */
    public static ContentHeader buildMatchesHeader(Competition competition, Sport currentSport)
    {
        ContentHeader header = new ContentHeaderMatches();
        String sportCode = currentSport.getCode();
        if (sportCode.equals("motorsportevent") || sportCode.equals("motorsport") || sportCode.equals("motor"))
        {
            header.setLabel(R.string.fs_stats_races);
        } else
        {
            header.setLabel(R.string.fs_stats_games);
        }
        header.setHasMoreButton(competition.hasFixturesResults());

        return header;
    }

    public static ContentHeader buildCategoryHeader(ContentScreenSection section)
    {
        ContentHeaderCategory header = new ContentHeaderCategory();
        header.setLabel(section.getName());
        header.setContentCategory(section);
        // Transparent text is the only difference from the overload below that takes a colour.
        header.setTextColor(Color.TRANSPARENT);

        return header;
    }

    /**
     * Unlike the category builders, this sets no text colour and takes the label as given, not
     * from the section name.
     */
    public static ContentHeaderCategory buildSingleLineHeader(ContentScreenSection section, final String label)
    {
        ContentHeaderCategory header = new ContentHeaderCategory();
        header.setLabel(label);
        header.setContentCategory(section);
        return header;
    }

    public static ContentHeader buildCategoryHeader(ContentScreenSection category, @ColorInt int textColor)
    {
        ContentHeaderCategory header = new ContentHeaderCategory();
        header.setLabel(category.getName());
        header.setContentCategory(category);
        header.setTextColor(textColor);

        return header;
    }

    /**
     * A plain ContentHeader with only a label: no subtype payload and no more-button flag is set.
     */
    public static ContentHeader buildTVGuideHeader(int textResId)
    {
        ContentHeader header = new ContentHeader();
        header.setLabel(textResId);

        return header;
    }

    public static ContentHeader buildGameOfTheWeekHeader()
    {
        // Uses the matches type for its layout, but the more button is always off.
        ContentHeader header = new ContentHeaderMatches();
        header.setLabel(R.string.fs_menu_gotw);
        header.setHasMoreButton(false);

        return header;
    }

}

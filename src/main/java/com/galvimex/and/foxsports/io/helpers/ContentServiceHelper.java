/*
 * Builds filter strings of the form field:value joined by " AND ", for content-type plus category
 * or keyword searches. Category text is escaped before insertion. Keywords are inserted unchanged.
 */
package com.galvimex.and.foxsports.io.helpers;

public final class ContentServiceHelper {

    private static final String OMNITURE = "origin:omniture";

    private static final String CATEGORIES_VALUE = "categories.value:";

    private static final String KEYWORDS = "keywords:";

    private static final String CONTENT_TYPE_NEWS_STORY = "contentType:NEWS_STORY";

    private static final String CONTENT_TYPE_COLLECTION = "contentType:collection";

    private static final String SEPARATOR = " AND ";

    private static final String PARENTHESIS_OPEN = "(";

    private static final String PARENTHESIS_CLOSE = ")";

    private static final String STAR = "*";

    /**
     * Captures one character from the set; the replacement puts a backslash before it, e.g.
     * "la-liga" becomes "la\-liga".
     */
    private static final String SPECIAL_CHARACTERS = "([\\/\\[\\{\\(\\]\\}\\)\\*\\+\\-\\~\\?\\^\\\\|])";

    private ContentServiceHelper() {
    }

    public static String buildCategoryQueryParam(String category) {
        // E.g. "nfl" gives "contentType:NEWS_STORY AND categories.value:(nfl*)", so the star makes
        // a prefix match.
        return CONTENT_TYPE_NEWS_STORY + SEPARATOR + CATEGORIES_VALUE + PARENTHESIS_OPEN
                + escapeSpecialCharacters(category) + STAR + PARENTHESIS_CLOSE;
    }

    public static String buildCollectionOmnitureQueryParam(String category) {
        // No parentheses or star here, so the category must match exactly.
        return CONTENT_TYPE_COLLECTION + SEPARATOR + CATEGORIES_VALUE + escapeSpecialCharacters(category)
                + SEPARATOR + OMNITURE;
    }

    /**
     * Trace "a%20AND%20b(c)": brackets are escaped to "a%20AND%20b\(c\)", encoded spaces become
     * "a\ AND\ b\(c\)", and the escaped AND is restored to an operator, giving "a AND b\(c\)". OR
     * is restored the same way.
     */
    private static String escapeSpecialCharacters(String category) {
        return category
                .replaceAll(SPECIAL_CHARACTERS, "\\\\$1")
                .replaceAll("%20", "\\\\ ")
                .replaceAll("\\\\ AND\\\\ ", SEPARATOR)
                .replaceAll("\\\\ OR\\\\ ", " OR ");
    }

    public static String buildKeywordQueryParam(String keyword) {
        return CONTENT_TYPE_NEWS_STORY + SEPARATOR + KEYWORDS + keyword;
    }
}

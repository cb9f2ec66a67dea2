package com.galvimex.and.foxsports.model.content;

/**
 * Adds no fields or overrides; only its type sets it apart from ContentHeader.
 */
public class ContentHeaderMatches extends ContentHeader {
}

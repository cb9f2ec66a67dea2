/*
 * Exposes an integer id and a title string for an item.
 */
package com.galvimex.and.foxsports.ui.tabs;

public interface ITabDropDownItem {

    int getId();

    String getTitle();
}

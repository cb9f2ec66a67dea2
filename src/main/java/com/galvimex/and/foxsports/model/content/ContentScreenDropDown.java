package com.galvimex.and.foxsports.model.content;

import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;

/**
 * A dropdown entry of a content screen: a name shown as the item title and a URL opened in a web
 * view. It is stored with the screen config by Gson but not parcelled. The entry has no id of its
 * own, so getId gives 0.
 */
public class ContentScreenDropDown implements ITabDropDownItem {
    private String mName;
    private String mUrl;

    public ContentScreenDropDown() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return mName;
    }
}

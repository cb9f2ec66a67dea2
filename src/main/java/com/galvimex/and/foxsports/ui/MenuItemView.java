/*
 * Base class for menu row views. The constructor inflates the subclass layout, gives the row
 * list-item layout params, then calls onViewInflated for view lookups. Both hooks run from this
 * constructor, before subclass field initializers run. A subclass field assigned in onViewInflated
 * must therefore have no initializer of its own, or it would be overwritten.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class MenuItemView<T> extends LinearLayout {

    protected T mModel;

    public MenuItemView(Context context) {
        super(context);
        if (!isInEditMode()) init(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) init(context);
    }

    protected abstract int getLayoutId();

    public abstract void setModel(T model);

    public T getModel() {
        return mModel;
    }

    protected abstract void onViewInflated();

    private void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        // AbsListView params let an adapter return the row directly; it fills the width and wraps
        // its content height.
        this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        onViewInflated();
    }

}

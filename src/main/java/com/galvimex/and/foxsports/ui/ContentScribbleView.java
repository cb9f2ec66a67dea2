/*
 * Wraps a single button that, when clicked, hands the current ArticleBlock to a registered
 * ContentScribbleViewListner. setModel only stores the block and nothing is drawn from it. Clicks
 * made before setListner is called are ignored.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.ArticleBlock;

public class ContentScribbleView extends FrameLayout implements CompoundView<ArticleBlock> {
    private ArticleBlock mModel;
    private ContentScribbleViewListner listner;
    public ContentScribbleView(Context context) {
        super(context);
        init();
    }

    public ContentScribbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentScribbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_scribble_btn, this);
        findViewById(R.id.view_scribble_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    // Passes the model as it is at click time, which is null if setModel was never
                    // called.
                    listner.onLoadUrl(mModel);
                }
            }
        });
    }

    @Override
    public void setModel(ArticleBlock model) {
        mModel = model;
    }

    @Override
    public ArticleBlock getModel() {
        return mModel;
    }

    public void setListner(ContentScribbleViewListner listner) {
        this.listner = listner;
    }
}

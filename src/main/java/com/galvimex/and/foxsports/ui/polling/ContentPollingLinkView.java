/*
 * Polling card variant with two extra controls, a more button and a close button, and both report
 * to the shared polling listener. The base constructors call init(), so the buttons get their
 * listeners during construction, right after the base class has inflated the layout named by
 * getLayoutId().
 */
package com.galvimex.and.foxsports.ui.polling;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.and.foxsports.R;

public class ContentPollingLinkView extends ContentPollingView {

    private View mMoreButton;
    private View mClose;

    public ContentPollingLinkView(Context context) {
        super(context);
    }

    public ContentPollingLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentPollingLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mMoreButton = findViewById(R.id.more_button);
        mClose = findViewById(R.id.close);
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each tap, not when init() runs, so setPollingListener
                // may be called at any time after construction; section stays null until
                // setSection has been called.
                if(pollingListener != null) {
                    pollingListener.onPollingMorePressed(section);
                }
            }
        });
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pollingListener != null) {
                    pollingListener.onPollingClose(getModel());
                }
            }
        });
    }

    /**
     * Called from the base init() during construction; the layout must contain views with ids
     * more_button and close, because init() attaches listeners to them without null checks.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.content_polling_view_link;
    }
}

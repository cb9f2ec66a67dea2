/*
 * Pages a list of comments into a container five at a time, creating and binding a
 * LiveFyreCommentView for each one. setComments resets paging and shows the first batch; the more
 * button, wired in the constructor, calls showNext for each further batch and is hidden once the
 * last comment is shown. startIndex holds the position where the next batch begins.
 */
package com.galvimex.and.foxsports.ui.livefyre;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.model.livefyre.Comment;

import java.util.ArrayList;

public class LiveFyreCommentsDirector {
    private static final int STEP = 5;
    private ArrayList<Comment> comments;
    private LinearLayout commentsContainer;
    private View moreButton;
    private int startIndex = 0;
    private Context context;

    public LiveFyreCommentsDirector(@NonNull Context context, @NonNull LinearLayout commentsContainer, @NonNull View moreButton) {
        this.context = context;
        this.commentsContainer = commentsContainer;
        this.moreButton = moreButton;
        this.moreButton.setVisibility(View.GONE);
        this.moreButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNext();
                    }
                });
    }

    /**
     * Replaces any previously shown comments and restarts paging from the first one; an empty list
     * hides both the container and the button.
     */
    public void setComments(@NonNull ArrayList<Comment> comments) {
        startIndex = 0;
        this.comments = comments;
        commentsContainer.removeAllViews();

        if (comments.isEmpty()) {
            commentsContainer.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            commentsContainer.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            // The button is made visible first; showNext hides it again when the first batch
            // already reaches the end of the list.
            showNext();
        }
    }

    /**
     * Adds views for comments startIndex to startIndex+4, skipping positions past the end. With 12
     * comments: the first call shows 0–4 and moves startIndex to 5, the next shows 5–9 and moves
     * it to 10, and the third shows 10–11; since 15 >= 12, the button is hidden and startIndex
     * stays at 10.
     */
    private void showNext() {

        for (int i = startIndex; i < startIndex + STEP; i++) {
            if (i < comments.size()) {
                final LiveFyreCommentView item = new LiveFyreCommentView(context);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The view is added to the container before setModel runs, so the image listeners
                // it registers belong to an attached hierarchy.
                commentsContainer.addView(item, layoutParams);
                item.setModel(comments.get(i));
            }
        }

        if ((startIndex + STEP) >= comments.size()) {
            moreButton.setVisibility(View.GONE);
        } else {
            startIndex += STEP;
        }
    }
}

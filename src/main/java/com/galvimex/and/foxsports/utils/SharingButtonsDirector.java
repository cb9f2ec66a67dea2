/*
 * Wires a round main floating button and two secondary buttons, share and save, that it finds
 * inside a given view. The factory stores the context, view, content and sharing mode, then
 * attaches click listeners. Tapping the main button flips mainFabOpened, rotates the button and
 * fades and slides the secondary buttons in or out. Save stores the content through
 * PreferencesManager and shows a toast with the result. Share passes the current editorial screen
 * and content to a SharingHelper. The listeners read the fields when they are clicked, so
 * setContent and setEditorialScreen change what later taps act on.
 */
package com.galvimex.and.foxsports.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.helpers.SharingHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.ui.FloatingActionButton;

public final class SharingButtonsDirector {

    /**
     * Delay in milliseconds before the second secondary button starts to fade, so the two buttons
     * move one after the other.
     */
    private static final int FAB_ANIM_DELAY = 60;

    /**
     * Length in milliseconds of each secondary button's fade and slide.
     */
    private static final int FAB_ANIM_DURATION = 160;

    private EditorialScreen editorialScreen;

    private Context context;

    private int sharingMode;

    private View mainView;

    private Content content;

    private View mMainFab;
    private FloatingActionButton shareFab, saveFab;
    private SharingHelper mSharingHelper;

    /**
     * True while the secondary buttons are shown and the main button is turned 45 degrees; only
     * the main button's click listener changes it.
     */
    private boolean mainFabOpened = false;


    private SharingButtonsDirector() {
    }

    /**
     * Returns null when the view is null, so callers must check the result. The view must contain
     * fab_plus, fab_share and fab_save, because initFab sets listeners on all three.
     */
    public static SharingButtonsDirector newInstance(@NonNull Context context, @Nullable View view, @NonNull Content content, int sharingMode) {
        if (view == null) return null;
        SharingButtonsDirector instance = new SharingButtonsDirector();
        instance.mainView = view;
        instance.context = context;
        instance.content = content;
        instance.sharingMode = sharingMode;
        instance.initFab();
        return instance;
    }

    public void setEditorialScreen(EditorialScreen editorialScreen) {
        this.editorialScreen = editorialScreen;
    }

    /**
     * It will change reference to opening content
     *
     * @param content content to save or share
     */
    public void setContent(Content content) {
        this.content = content;
    }

    public void showMainFab() {
        // performClick runs the main listener, which closes the secondary buttons and resets the
        // rotation, so the button always comes back in its closed state.
        if (mainFabOpened) {
            mMainFab.performClick();
        }
        // Places the button 300 pixels below its layout position and slides it up to 0.
        // hideMainFab slides it back down by 300 pixels.
        mMainFab.setTranslationY(300);
        mMainFab.setVisibility(View.VISIBLE);
        mMainFab.animate()
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setStartDelay(50);
    }

    public void hideMainFab() {
        // getAnimation returns an Animation started with startAnimation, not the animate()
        // property animator used below.
        if (mMainFab.getAnimation() != null) {
            mMainFab.getAnimation().cancel();
        }
        // The button stays VISIBLE; it is only moved 300 pixels down, the opposite of showMainFab.
        mMainFab.animate()
                .translationY(300)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setStartDelay(50);
    }

    private void initFab() {
        mMainFab = findViewById(R.id.fab_plus);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_share);
        saveFab = (FloatingActionButton) findViewById(R.id.fab_save);
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any result other than the two below is treated as a plain successful save.
                final int result = PreferencesManager.getInstance(context).saveContentInUserNotification(content);
                String toastString;
                if (result == PreferencesManager.SAVE_STATUS_ALREADY_SAVED_ITEM) {
                    toastString = context.getResources().getString(R.string.fs_content_already_exist);
                } else if (result == PreferencesManager.SAVE_STATUS_TOO_MANY_ITEMS) {
                    toastString = context.getResources().getString(R.string.fs_notifications_added) + " - "
                            + context.getResources().getString(R.string.fs_notifications_limit_reached);
                } else {
                    toastString = context.getResources().getString(R.string.fs_notifications_added);
                }
                toast(toastString);
            }
        });
        mMainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing turns the button back to 0 degrees and hides the secondary buttons.
                // Opening turns it 45 degrees and shows them.
                if (mainFabOpened) {
                    mMainFab.animate().rotation(0);
                    hideAdditionalsFab(true);
                    mainFabOpened = false;
                } else {
                    mMainFab.animate().rotation(45);
                    hideAdditionalsFab(false);
                    mainFabOpened = true;
                }
            }
        });
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is created on the first share tap and reused after that.
                if (mSharingHelper == null) {
                    mSharingHelper = new SharingHelper();
                }
                // If setEditorialScreen was never called, this passes null.
                mSharingHelper.setEditorialScreen(editorialScreen);
                mSharingHelper.shareContent(context, content, sharingMode, mainView);
            }
        });
    }

    private void toast(String text) {
        // A ToasterActivity shows the message through its own toast method; any other context gets
        // a short system Toast.
        if (context instanceof ToasterActivity) {
            ((ToasterActivity) context).toast(text);
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * hide=true fades both buttons to alpha 0 and slides them back to translation 0, share first
     * and save 60 ms later. hide=false shows save first and share 60 ms later. Save goes up by its
     * bottom margin plus 56dp, and share by 56dp. For example, with density 2 and a 16px margin,
     * 56dp is 112px, so save moves to -128 and share to -112.
     */
    private void hideAdditionalsFab(boolean hide) {
        if (hide) {
            animateFab(shareFab, 0, 0, 0.f);
            animateFab(saveFab, 0, FAB_ANIM_DELAY, 0.f);
        } else {
            animateFab(saveFab, 1, 0, -((ViewGroup.MarginLayoutParams) saveFab.getLayoutParams()).bottomMargin - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics()));
            animateFab(shareFab, 1, FAB_ANIM_DELAY, -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics()));
        }
    }

    /**
     * Only the fade is delayed. The slide on the view's property animator starts at once and lasts
     * the same 160 ms.
     */
    private void animateFab(final View fab, final float alpha, int delay, float translationYTo) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "alpha", alpha);
        animator.setDuration(FAB_ANIM_DURATION);
        animator.setStartDelay(delay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A faded-out button becomes GONE when the fade ends, so it takes no taps while
                // hidden. A faded-in button becomes VISIBLE when the fade starts, so it can be
                // seen while it fades in.
                if (Float.compare(alpha, 0) == 0) fab.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (Float.compare(alpha, 1) == 0) fab.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        animator.start();
        fab.animate().translationY(translationYTo)
                .setDuration(FAB_ANIM_DURATION);

    }

    /**
     * Looks only inside mainView, not in the whole window.
     */
    private View findViewById(int id) {
        return mainView.findViewById(id);
    }
}

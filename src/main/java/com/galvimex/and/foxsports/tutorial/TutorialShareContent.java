/*
 * Share-content tutorial that points a ShowcaseView at the more button inside the given content
 * view, with the share/save/follow title. Its id, TUTORIAL_ID_CONTENT_DROP_DOWN_MENU, serves both
 * this package's watched flag and the ShowcaseView single-shot record.
 */
package com.galvimex.and.foxsports.tutorial;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.galvimex.and.foxsports.R;

class TutorialShareContent extends TutorialShowCase {

    public TutorialShareContent(Activity activity, View contentView) {
        super(activity, contentView);
    }

    @Override
    protected ShowcaseView onCreateShowcaseView(Activity activity, View contentView) {
        // Without the button there is no target, so no view is built and isShowing stays false.
        if (contentView.findViewById(R.id.more_button) == null) {
            return null;
        }

        ViewTarget target = new ViewTarget(contentView.findViewById(R.id.more_button));

        final Resources resources = activity.getResources();

        // singleShot keeps ShowcaseView's own one-time record.
        ShowcaseView showcaseView = new ShowcaseView.Builder(activity, true)
                .setTarget(target)
                .setContentTitle(resources.getString(R.string.fs_tutorial_home_share_save_follow))
                .singleShot(TutorialUtils.TUTORIAL_ID_CONTENT_DROP_DOWN_MENU)
                .build();
        showcaseView.setButtonText(resources.getString(R.string.fs_tutorial_got_it));
        return showcaseView;
    }

    @Override
    protected int onCreateTutorialId() {
        return TutorialUtils.TUTORIAL_ID_CONTENT_DROP_DOWN_MENU;
    }
}

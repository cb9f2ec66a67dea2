/*
 * Handles in-app messages from the Appboy UI: every message is displayed at once. A tap on a
 * message's body shows a toast and closes it. A tap on a button closes the message, and for the
 * button with id 0 it then opens the sport selection onboarding screen.
 */
package com.galvimex.and.foxsports.internal;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.galvimex.and.foxsports.onboarding.OnboardingMySportActivity;

public class AppBoyMessageManager implements IInAppMessageManagerListener {

    /**
     * Used both for the toast and for launching the onboarding activity.
     */
    private final Context mContext;
    private boolean openMySports;

    public AppBoyMessageManager(Context context) {
        this.mContext = context;
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        return InAppMessageOperation.DISPLAY_NOW;
    }

    @Override
    public boolean onInAppMessageReceived(IInAppMessage inAppMessage) {
        return false;
    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {
        Toast.makeText(mContext, "The click was ignored.", Toast.LENGTH_LONG).show();
        inAppMessageCloser.close(true);
        return true;
    }

    @Override
    public boolean onInAppMessageButtonClicked(final MessageButton button, InAppMessageCloser inAppMessageCloser) {
        inAppMessageCloser.close(true);
        // Wait briefly for the message to close before opening the sports selection
        new Handler().postDelayed(new Runnable() {
            // Runs on the looper of the thread that created the Handler, 200 ms after the close
            // was requested.
            @Override
            public void run() {
                // Only the button with id 0 opens the screen; any other button just closes the
                // message.
                if (button.getId() == 0) {
                    OnboardingMySportActivity.launch(mContext, false);
                }
            }
        }, 200);
        return true;
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
    }

}

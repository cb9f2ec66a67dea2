package com.galvimex.and.foxsports.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Registered by {@link FoxVideoPlayer} for {@link TelephonyManager#ACTION_PHONE_STATE_CHANGED}
 * while a video is loaded: a ringing or answered call hides the player (which keeps the position),
 * and the end of that call shows it again.
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set once the player is hidden for a call, so a call going from ringing to off-hook hides it
     * only once, and only a call that hid it shows it again.
     */
    private boolean mIsPlayerHidden;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!mIsPlayerHidden) {
                mIsPlayerHidden = true;
                FoxVideoPlayer.hidePlayer(context);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (mIsPlayerHidden) {
                mIsPlayerHidden = false;
                FoxVideoPlayer.showPlayerAfterPhoneCall(context);
            }
        }
    }
}

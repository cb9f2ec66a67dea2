/*
 * Runs a started service that keeps a match's live data updating and can place a floating
 * match-center overlay above other apps. Callers use the static helpers. Start and stop go through
 * startService to onStartCommand. Force-stop, create, show, hide and destroy are local broadcasts
 * caught by the receiver registered in onCreate. An update cancels the idle countdown and hands
 * the match to the subclass's onStartUpdating, while stop and hide start a countdown that ends the
 * service unless something resets it first. The overlay must be created before show has any
 * effect, and its appearance is broadcast to MatchCenterListener receivers.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.lang.reflect.Constructor;

/**
 * Subclasses supply the updating work through the three abstract hooks; mMatch is the match the
 * overlay view is built from, read reflectively by minimizeMatchCenter.
 */
public abstract class MatchCenterService<T extends StatsMatch> extends Service {

    private static final String TAG = MatchCenterService.class.getSimpleName();

    /**
     * Extra keys shared by the static helpers, onStartCommand and the receivers; sender and
     * receiver must use the same constants.
     */
    private static final String BUNDLE_KEY_MATCH = "match_center_service_match";
    private static final String BUNDLE_KEY_ANIMATE = "bundle_key_animate";
    private static final String BUNDLE_KEY_FLOATING_VIEW = "bundle_key_floating_view";
    private static final String BUNDLE_KEY_SERVICE = "bundle_key_service";

    /**
     * Update and stop arrive as service start intents; the other actions travel only over
     * LocalBroadcastManager, so they reach only a service already created in this process.
     */
    private static final String ACTION_UPDATE = "match_center_service_force_update";
    private static final String ACTION_STOP = "match_center_service_stop";
    private static final String ACTION_FORCE_STOP = "match_center_service_force_stop";
    private static final String ACTION_SHOW_FLOATING_MATCH_CENTER = "action_show_floating_match_center";
    private static final String ACTION_HIDE_FLOATING_MATCH_CENTER = "action_hide_floating_match_center";
    private static final String ACTION_MATCH_CENTER_MINIMIZED = "action_on_match_center_minimized";
    private static final String ACTION_CREATE_FLOATING_MATCH_CENTER = "action_create_floating_match_center";
    private static final String ACTION_DESTROY_FLOATING_MATCH_CENTER = "action_destroy_floating_match_center";

    /**
     * Idle delays before stopSelf: 60000 ms (one minute) after a stop request, and 5 * 60000 =
     * 300000 ms (five minutes) after the overlay is hidden.
     */
    private static final int IDLE_PERIOD_IN_MILLI = 60000;
    private static final int IDLE_PERIOD_IN_MILLI_FLOATING_CENTER = 5 * 60000;

    /**
     * Passed as the overlay view's constructor argument; its runtime class decides which
     * constructor is looked up.
     */
    protected T mMatch;

    private MatchCenterFloatingView mFloatingMatchCenterView;
    /**
     * True between a create request and the next force-stop or destroy; show requests are ignored
     * while false, and while true a stop does not call onStopUpdating.
     */
    private boolean mFloatingMatchCenterCreated = false;
    /**
     * Set while the animated hide runs so repeated hide requests don't start a second animation or
     * idle countdown.
     */
    private boolean mIsHideAnimating = false;
    private CountDownTimer mIdleTimer;
    private BroadcastReceiver mServiceReceiver;
    private WindowManager mWindowManager;
    /**
     * Taken from the update intent; it must be set before a create request, or the reflective
     * lookup fails and the error is only logged.
     */
    private Class<? extends MatchCenterFloatingView> mFloatingViewClass;

    /**
     * Force-stop is broadcast first, carrying serviceClass: any running service of another class
     * stops itself, while a running instance of this class only drops its overlay and then
     * receives the new match through ACTION_UPDATE.
     */
    public static void start(final Context context, StatsMatch match, Class<? extends MatchCenterService> serviceClass, Class<? extends MatchCenterView> floatingViewClass) {
        forceStop(context, serviceClass);

        final Intent serviceIntent = new Intent(context, serviceClass);
        serviceIntent.setAction(ACTION_UPDATE);
        serviceIntent.putExtra(BUNDLE_KEY_MATCH, match);
        serviceIntent.putExtra(BUNDLE_KEY_FLOATING_VIEW, floatingViewClass);
        context.startService(serviceIntent);
    }

    /**
     * Does not stop the service at once; it starts the one-minute idle countdown that later calls
     * stopSelf.
     */
    public static void stop(final Context context, Class<? extends MatchCenterService> serviceClass) {
        final Intent serviceIntent = new Intent(context, serviceClass);
        serviceIntent.setAction(ACTION_STOP);
        context.startService(serviceIntent);
    }

    /**
     * A null serviceClass makes every running service treat the request as foreign and stop
     * itself.
     */
    public static void forceStop(final Context context, Class<? extends MatchCenterService> serviceClass) {
        final Intent serviceIntent = new Intent(ACTION_FORCE_STOP);
        serviceIntent.putExtra(BUNDLE_KEY_SERVICE, serviceClass);
        LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
    }

    public static void showFloatingMatchCenter(final Context context) {
        final Intent serviceIntent = new Intent(ACTION_SHOW_FLOATING_MATCH_CENTER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
    }

    public static void hideFloatingMatchCenter(final Context context) {
        hideFloatingMatchCenter(context, false);
    }

    /**
     * With animate false the overlay is removed at once; either way a five-minute idle countdown
     * starts.
     */
    public static void hideFloatingMatchCenter(final Context context, boolean animate) {
        final Intent serviceIntent = new Intent(ACTION_HIDE_FLOATING_MATCH_CENTER);
        serviceIntent.putExtra(BUNDLE_KEY_ANIMATE, animate);
        LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
    }

    public static void destroyFloatingMatchCenter(final Context context) {
        final Intent serviceIntent = new Intent(ACTION_DESTROY_FLOATING_MATCH_CENTER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
    }

    /**
     * Marks the overlay created and adds it with the entry animation; later show requests re-add
     * it without animation.
     */
    public static void createFloatingMatchCenter(final Context context) {
        final Intent serviceIntent = new Intent(ACTION_CREATE_FLOATING_MATCH_CENTER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
    }

    /**
     * Removes the overlay and forgets it before reopening the full match center in its own task.
     */
    public static void restartMatchCenter(final Context context, StatsMatch match) {
        destroyFloatingMatchCenter(context);
        MatchCenterActivity.startInNewTaskWithoutParent(context, match);
    }

    /**
     * Listeners receive only the minimized action, broadcast each time the overlay window is
     * added.
     */
    public static void registerListener(Context context, MatchCenterListener listener) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MATCH_CENTER_MINIMIZED);
        LocalBroadcastManager.getInstance(context).registerReceiver(listener, filter);
    }

    public static void unregisterListener(Context context, MatchCenterListener listener) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(listener);
    }

    /**
     * Returning null makes the service start-only; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for adding and removing the overlay window later.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Registered for the service's whole lifetime so broadcasts reach it between start
        // commands.
        registerServiceReceiver();
    }

    @Override
    public void onDestroy() {
        // Without this the overlay window would outlive the service.
        if (mFloatingMatchCenterView != null) {
            mWindowManager.removeView(mFloatingMatchCenterView);
        }

        if (mServiceReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mServiceReceiver);
        }

        // Cancelling the countdown keeps onFinish from calling stopSelf on a destroyed service.
        resetIdleState();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system recreates the sticky service, so no action runs then.
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_UPDATE:
                    // Remove running countdown requesting first before sending
                    // request to update score.
                    resetIdleState();

                    // Start loading or update score (if already loading)
                    final T match = intent.getParcelableExtra(BUNDLE_KEY_MATCH);
                    // Stored for the reflective overlay construction in minimizeMatchCenter.
                    mFloatingViewClass = (Class<? extends MatchCenterFloatingView>) intent.getSerializableExtra(BUNDLE_KEY_FLOATING_VIEW);
                    onStartUpdating(match);
                    break;
                case ACTION_STOP:
                    goToIdleState();
                    break;
                default:
                    Log.e(TAG, "Action not handle by the match center service : " + intent.getAction());
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    private void registerServiceReceiver() {
        mServiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case ACTION_FORCE_STOP:
                        removeFloatingMatchCenterView(true);
                        mFloatingMatchCenterCreated = false;

                        // Stop service only if the request isn't coming from this service.
                        final Class<? extends MatchCenterService> serviceSender = (Class<? extends MatchCenterService>) intent.getSerializableExtra(BUNDLE_KEY_SERVICE);
                        // Example: start for class A broadcasts A; a running A keeps going, while
                        // a running B stops, as does any service when the sender is null.
                        if (serviceSender == null || !serviceSender.equals(MatchCenterService.this.getClass())) {
                            MatchCenterService.this.stopSelf();
                        }
                        break;
                    // Clears any pending idle stop so the service keeps running while the overlay
                    // is up.
                    case ACTION_CREATE_FLOATING_MATCH_CENTER:
                        mFloatingMatchCenterCreated = true;
                        resetIdleState();
                        minimizeMatchCenter(true);
                        break;
                    case ACTION_SHOW_FLOATING_MATCH_CENTER:
                        // Ignored until a create request; re-adding also cancels the idle
                        // countdown a hide started.
                        if (mFloatingMatchCenterCreated) {
                            minimizeMatchCenter(false);
                            resetIdleState();
                        }
                        break;
                    case ACTION_HIDE_FLOATING_MATCH_CENTER:
                        if (mFloatingMatchCenterView != null && !mIsHideAnimating) {
                            // Defaults to false when the extra is missing.
                            if (!intent.getBooleanExtra(BUNDLE_KEY_ANIMATE, false)) {
                                // clearCreated false keeps the overlay marked created so a later
                                // show can re-add it.
                                removeFloatingMatchCenterView(false);
                            } else {
                                mIsHideAnimating = true;
                                // mFloatingMatchCenterView is never null here
                                mFloatingMatchCenterView.animateOut(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        mFloatingMatchCenterView.setVisibility(View.GONE);
                                        // Removal waits for the exit animation so the view stays
                                        // attached while it plays.
                                        removeFloatingMatchCenterView(false);
                                        // Cleared only after removal, so hides arriving during the
                                        // animation are ignored.
                                        mIsHideAnimating = false;
                                    }
                                });
                            }
                            // Five minutes instead of one, leaving time to show the overlay again
                            // before the service stops.
                            goToIdleState(IDLE_PERIOD_IN_MILLI_FLOATING_CENTER);
                        }
                        break;
                    case ACTION_DESTROY_FLOATING_MATCH_CENTER:
                        // Unlike a hide, this forgets the overlay and starts no idle countdown.
                        removeFloatingMatchCenterView(true);
                        break;
                }
            }
        };

        // Only the five broadcast actions are delivered here; ACTION_UPDATE and ACTION_STOP come
        // through onStartCommand instead.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FORCE_STOP);
        filter.addAction(ACTION_CREATE_FLOATING_MATCH_CENTER);
        filter.addAction(ACTION_SHOW_FLOATING_MATCH_CENTER);
        filter.addAction(ACTION_HIDE_FLOATING_MATCH_CENTER);
        filter.addAction(ACTION_DESTROY_FLOATING_MATCH_CENTER);
        LocalBroadcastManager.getInstance(this).registerReceiver(mServiceReceiver, filter);
    }

    /**
     * With clearCreated true, the overlay is also forgotten, so show requests are ignored until the
     * next create.
     */
    private void removeFloatingMatchCenterView(boolean clearCreated) {
        if (mFloatingMatchCenterView != null) {
            mWindowManager.removeView(mFloatingMatchCenterView);
            mFloatingMatchCenterView = null;
        }
        if (clearCreated) {
            mFloatingMatchCenterCreated = false;
        }
    }

    /**
     * One-minute delay used by a stop request.
     */
    private void goToIdleState() {
        goToIdleState(IDLE_PERIOD_IN_MILLI);
    }

    private void goToIdleState(long millis) {
        // Stop countdown in case
        resetIdleState();

        // The interval equals the total, so onTick adds nothing and onFinish fires once after
        // millis, e.g. 300000 ms after a hide.
        mIdleTimer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Nothing to do
            }

            @Override
            public void onFinish() {
                // Stop the service once the idle period is over.
                MatchCenterService.this.stopSelf();
            }
        };

        mIdleTimer.start();
        // While the overlay exists, updating continues so it keeps showing live data; the
        // countdown still runs.
        if (!mFloatingMatchCenterCreated) {
            // Stop updating only if the floating match center isn't created.
            onStopUpdating();
        }
    }

    /**
     * Does nothing when no countdown is pending; nulling the field keeps a later call from
     * cancelling it twice.
     */
    private void resetIdleState() {
        if (mIdleTimer != null) {
            mIdleTimer.cancel();
            mIdleTimer = null;
        }
    }

    /**
     * Builds the overlay at most once per attached view: it finds the floating view's constructor
     * taking (Context, runtime class of mMatch), adds the view as a bottom-anchored full-width
     * window, then notifies the subclass and listeners.
     */
    @SuppressWarnings("unchecked")
    private void minimizeMatchCenter(boolean animate) {
        try {
            // An overlay already attached is left as is, so repeated create or show requests add
            // nothing.
            if (mFloatingMatchCenterView == null) {
                // getDeclaredConstructor matches parameter types exactly, so the view class needs
                // a constructor declared for mMatch's concrete class.
                final Constructor<? extends MatchCenterFloatingView> floatingConstructor = mFloatingViewClass.getDeclaredConstructor(Context.class, mMatch.getClass());
                mFloatingMatchCenterView = floatingConstructor.newInstance(this, mMatch);

                int type;
                // TYPE_APPLICATION_OVERLAY is required for overlays from API 26 on; older versions
                // use TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                // Full width and as tall as its content; not focusable, so key input goes to the
                // window beneath, and allowed to extend past the screen limits.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        type,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT
                );
                params.gravity = Gravity.BOTTOM;

                // addView can throw, for example without overlay permission; the catch below only
                // logs it.
                mWindowManager.addView(mFloatingMatchCenterView, params);
                mFloatingMatchCenterView.animateIn(animate);
                onFloatingMatchCenter();

                // Notify listeners that the match center view is minimized.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_MATCH_CENTER_MINIMIZED));
            }
        } catch (Exception e) {
            // Reflection, window and view errors all end here; the overlay is not shown and
            // nothing is rethrown.
            Log.e(TAG, "Minimized match center could not be launched.\n" + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Called with the match from each update request.
     */
    protected abstract void onStartUpdating(T match);

    /**
     * Called when going idle while no overlay is created.
     */
    protected abstract void onStopUpdating();

    /**
     * Called when the floating match center is shown.
     */
    protected abstract void onFloatingMatchCenter();

    /**
     * Extend this to learn when the overlay appears, and register it with registerListener.
     */
    public static class MatchCenterListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case ACTION_MATCH_CENTER_MINIMIZED:
                        onMatchCenterMinimized();
                        break;
                    default:
                        // Any other action throws, but the filter from registerListener admits
                        // only the minimized action.
                        throw new IllegalStateException("Action not handled by the receiver : " + intent.getAction());
                }
            }
        }

        /**
         * Empty by default; override it to react.
         */
        protected void onMatchCenterMinimized() {

        }

    }
}

/*
 * Adds a long-press popup menu to a match view and runs the chosen action on the match that view
 * shows: share the score, open push subscription settings, or add the match to the calendar.
 * onLongClick reads the StatsMatch from the view, decides which items apply and shows the menu.
 * onMenuItemClick then dispatches on the item id. Both it and onDismiss clear the stored view and
 * match, so those fields are only valid between a long press and the end of its menu. Sharing
 * first fetches a match-centre URL through a Retrofit/Rx request, then hands the share text to
 * SharingHelper.
 */
package com.galvimex.and.foxsports.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Series;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportRace;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.push.PushMatchActivity;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.ui.CompoundView;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public final class MatchViewHelper implements View.OnLongClickListener,
        PopupMenu.OnMenuItemClickListener,
        PopupMenu.OnDismissListener {
    private static final String TAG = "MatchViewHelper";

    /**
     * Item ids for the popup menu; onMenuItemClick switches on them, so each must stay distinct.
     */
    private static final int MENU_ITEM_ID_SHARING = 1;
    private static final int MENU_ITEM_ID_EDIT_MATCH_SUBSCRIPTION = 2;
    private static final int MENU_ITEM_ID_SUBSCRIBE = 3;
    private static final int MENU_ITEM_ID_ADD_TO_CALENDAR = 4;

    /**
     * View and match of the current long press; set in onLongClick and reset to null once an item
     * is clicked, the menu is dismissed, or no item could be added.
     */
    private View mMatchLongPressedView;
    private StatsMatch mMatchLongPressed;

    /**
     * Created on the first share and reused for later ones.
     */
    private SharingHelper sharingHelper;

    /**
     * Subscription of the in-flight match-centre URL request; while it is still active, further
     * share presses are ignored.
     */
    private Subscription mGetUrlSubscription;

    /**
     * Registers itself as the view's long-click listener, so the view keeps this instance alive
     * and one helper serves every long press of that view.
     */
    private MatchViewHelper(View view) {
        view.setOnLongClickListener(this);
    }

    public static MatchViewHelper attachTo(View view) {
        return new MatchViewHelper(view);
    }

    @Override
    public boolean onLongClick(View view) {
        mMatchLongPressedView = view;
        // The view must be a CompoundView whose model is a StatsMatch; any other type throws
        // ClassCastException here.
        mMatchLongPressed = (StatsMatch) ((CompoundView) view).getModel();

        final boolean isSubscriptionAvailable = isSubscriptionAvailable(mMatchLongPressed);

        final boolean isSharingScoreAvailable = isSharingScoreAvailable(mMatchLongPressed);
        final boolean isAddToCalendarAvailable = isAddToCalendarAvailable(mMatchLongPressed);

        // Short-circuits, so SubscriptionManager is only asked when the match can be subscribed to
        // at all.
        final boolean isUserSubscribed = isSubscriptionAvailable
                && SubscriptionManager.isUserSubscribedTo(view.getContext(), mMatchLongPressed);

        displayLongPressPopupMenu(view,
                isSubscriptionAvailable,
                isSharingScoreAvailable,
                isAddToCalendarAvailable,
                isUserSubscribed
        );
        // Returning true consumes the long press, whichever items the menu ends up with.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The view's context must be an Activity, since each action needs one to start an intent,
        // show a toast or share.
        final Activity hostingActivity = (Activity) mMatchLongPressedView.getContext();

        boolean handled = true;
        switch (item.getItemId()) {
            case MENU_ITEM_ID_ADD_TO_CALENDAR:
                onAddToCalendarActionPressed(hostingActivity);
                break;
            case MENU_ITEM_ID_SHARING:
                onShareActionPressed(hostingActivity);
                break;
            case MENU_ITEM_ID_SUBSCRIBE:
                onSubscribeActionPressed(hostingActivity);
                break;
            case MENU_ITEM_ID_EDIT_MATCH_SUBSCRIPTION:
                onUnSubscribeActionPressed(hostingActivity);
                break;
            default:
                // Unknown ids report the click as not handled, but the long-press state is still
                // cleared below.
                handled = false;
        }

        // Cleared right after the handler runs; the share path copies the match into a local first
        // because its network callback arrives after this reset.
        mMatchLongPressed = null;
        mMatchLongPressedView = null;
        return handled;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        mMatchLongPressed = null;
        mMatchLongPressedView = null;
    }

    private void displayLongPressPopupMenu(View view,

            boolean subscriptionAvailable,
            boolean sharingScoreAvailable,
            boolean addToCalenderAvailable,
            boolean userSubscribed) {

        final Context context = view.getContext();
        // The popup is anchored to the long-pressed view and reports clicks and dismissal back to
        // this helper.
        final PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(this);
        popup.setOnDismissListener(this);

        // Items are added in a fixed order: share, subscription, calendar. Example: a pre-game
        // match with an id, whose sport allows push and which the user has not subscribed to, gets
        // Subscribe and Add to calendar; a completed match gets only Share, since subscription
        // needs a non-completed status.
        if (sharingScoreAvailable) {
            popup.getMenu().add(Menu.NONE, MENU_ITEM_ID_SHARING, Menu.NONE, R.string.fs_score_center_share_score);
        }
        if (subscriptionAvailable) {
            // A subscribed user sees the edit item instead of subscribe, never both.
            if (userSubscribed) {
                popup.getMenu().add(Menu.NONE, MENU_ITEM_ID_EDIT_MATCH_SUBSCRIPTION, Menu.NONE, R.string.fs_score_center_edit_subscriptions);
            } else {
                popup.getMenu().add(Menu.NONE, MENU_ITEM_ID_SUBSCRIBE, Menu.NONE, R.string.fs_score_center_subscribe);
            }
        }
        if (addToCalenderAvailable) {
            popup.getMenu().add(Menu.NONE, MENU_ITEM_ID_ADD_TO_CALENDAR, Menu.NONE, R.string.fs_score_center_add_to_calendar);
        }

        // Without any item the popup is not shown, so neither listener runs; the long-press state
        // is reset here instead.
        if (popup.getMenu().hasVisibleItems()) {
            popup.show();
        } else {
            mMatchLongPressed = null;
            mMatchLongPressedView = null;
        }
    }

    /**
     * Add to calendar and share score split on the pre-game status, so they are mutually exclusive.
     */
    private boolean isAddToCalendarAvailable(StatsMatch match) {
        return match.getMatchStatusCode() == StatsMatch.GAME_PRE_GAME_REFERENCE;
    }

    private boolean isSharingScoreAvailable(StatsMatch match) {
        return match.getMatchStatusCode() != StatsMatch.GAME_PRE_GAME_REFERENCE;
    }

    private boolean isSubscriptionAvailable(StatsMatch match) {
        // Needs a match id and a status other than completed. Round and sport must be non-null.
        return match.getMatchId() != null
                && match.getMatchStatusCode() != StatsMatch.GAME_COMPLETED_REFERENCE
                && match.getRound().getSport().isAvailableForPush();
    }

    private void onAddToCalendarActionPressed(final Activity activity) {
        // ACTION_EDIT with the calendar event item type opens an event editor prefilled from the
        // extras. Example: venue name V in city C gives the location "V - C".
        final Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        // Start date must be non-null; its epoch milliseconds become the event start.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mMatchLongPressed.getStartDate().getTime());
        intent.putExtra(CalendarContract.Events.TITLE, mMatchLongPressed.getMatchInfos());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION,
                mMatchLongPressed.getVenue().getName() + " - " + mMatchLongPressed.getVenue().getCity());
        activity.startActivity(intent);
    }

    private void onUnSubscribeActionPressed(final Activity activity) {
        // Only StatsSportCoMatch and StatsTennisMatch open PushMatchActivity; other match types do
        // nothing here.
        if (mMatchLongPressed instanceof StatsSportCoMatch || mMatchLongPressed instanceof StatsTennisMatch) {
            PushMatchActivity.start(activity, mMatchLongPressed);
        }
    }

    private void onSubscribeActionPressed(final Activity activity) { //TODO ADD handling for other types of sports
        // Other match types get a short toast naming the sport instead of the subscription screen.
        if (mMatchLongPressed instanceof StatsSportCoMatch || mMatchLongPressed instanceof StatsTennisMatch) {
            PushMatchActivity.start(activity, mMatchLongPressed);
        } else {
            Toast.makeText(activity, "No subscription for " + mMatchLongPressed.getRound().getSport().getName() + "matches yet.", Toast.LENGTH_SHORT).show();
        }
    }

    private void onShareActionPressed(final Activity hostingActivity) {
        // Starts a request only when none is active, so repeated taps while a URL is loading share
        // once.
        if (mGetUrlSubscription == null || mGetUrlSubscription.isUnsubscribed()) {
            // Kept in a local because onMenuItemClick nulls mMatchLongPressed before the request
            // answers.
            final StatsMatch sharedMatch = mMatchLongPressed;

            // The raw Retrofit response passes through the project's UI and offline transformers
            // and is then parsed into the URL string delivered to onNext.
            mGetUrlSubscription = getMatchCenterUrlRequest(hostingActivity, sharedMatch)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_MATCH_CENTER_URL)
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // Marking the subscription unsubscribed is what lets the next share
                            // press start a new request.
                            unSubscribe(mGetUrlSubscription);
                        }

                        @Override
                        public void onError(Throwable e) {
                            unSubscribe(mGetUrlSubscription);
                            // On any failure the score is still shared, with an empty URL in place
                            // of the match-centre link.
                            shareMatchScore(hostingActivity, sharedMatch, "");
                        }

                        @Override
                        public void onNext(String url) {
                            // Each emitted URL triggers one share.
                            shareMatchScore(hostingActivity, sharedMatch, url);
                        }
                    });
        }
    }

    /**
     * Picks the cricket, motorsport or generic endpoint by the match's runtime type; all three
     * take the same arguments. Example: a live match (not pre-game, not finished) sends
     * started=true, finished=false; a finished one sends false, true; a pre-game one false, false.
     */
    private Observable<Response> getMatchCenterUrlRequest(Activity activity, StatsMatch match) {
        final String sportCode = match.getRound().getSport().getCode();
        final boolean isMatchStarted = !match.isPregame() && !match.isFinished();
        final boolean isMatchFinished = match.isFinished();
        final String matchId = match.getMatchId();
        // Round and series must be non-null here, while shareMatchScore accepts a null series.
        final int seasonId = match.getRound().getSeries().getId();

        if (match instanceof StatsCricketMatch) {
            return ApiManager.getStatsService(activity)
                    .getMatchCenterUrlCricket(
                            sportCode,
                            isMatchStarted,
                            isMatchFinished,
                            matchId,
                            seasonId);
        } else if (match instanceof StatsMotorsportRace) {
            return ApiManager.getStatsService(activity)
                    .getMatchCenterUrlMotorsport(
                            sportCode,
                            isMatchStarted,
                            isMatchFinished,
                            matchId,
                            seasonId);
        } else {
            return ApiManager.getStatsService(activity)
                    .getMatchCenterUrlOtherSports(
                            sportCode,
                            isMatchStarted,
                            isMatchFinished,
                            matchId,
                            seasonId);
        }
    }

    /**
     * Null-safe and idempotent: a subscription that is already unsubscribed is left alone.
     */
    private void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void shareMatchScore(Activity activity, StatsMatch match, String shareMatchCenterUrl) {
        if (sharingHelper == null) {
            sharingHelper = new SharingHelper();
        }
        // A missing series passes a null series name to SharingHelper; round and sport must still
        // be non-null.
        final Series series = match.getRound().getSeries();
        sharingHelper.shareMatch(activity,
                match.getSharedTitleText(activity),
                match.getSharedText(activity, shareMatchCenterUrl),
                match.getRound().getSport().getName(),
                series != null ? series.getName() : null);
    }
}

/*
 * Wraps a request for the Appboy subscription list in an IntentService. A private routine
 * subscribes to the request through the API manager and only logs the outcome: the response's
 * reason phrase on success, or the error's localized message on failure. The subscription is kept
 * in a field so onDestroy can cancel a request that is still running when the service ends.
 */
package com.galvimex.and.foxsports.internal;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galvimex.and.foxsports.internal.api.ApiManager;
import retrofit.client.Response;

import rx.Observer;
import rx.Subscription;

public class AppboyService extends IntentService {

    private static final String TAG = AppboyService.class.getName();

    private Subscription mRetrieveSubscriptionListSubscription;

    public AppboyService() {
        // The name given to the superclass names the service's worker thread.
        super(AppboyService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }

    private void subscribeAppboyCallSubscriptionList() {
        mRetrieveSubscriptionListSubscription = ApiManager.getAppboySubscriptionService(getApplicationContext())
                .getSubscriptionList()
                .subscribe(new Observer<Response>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   Log.e(TAG, "Can't load subscription list. " + e.getLocalizedMessage());
                               }

                               @Override
                               public void onNext(Response response) {
                                   // Only the HTTP reason phrase is logged, not the response body.
                                   Log.d(TAG, "Subscription list: " + response.getReason());
                               }
                           }
                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null until the subscribe routine has run; a subscription that already
        // completed or failed reports itself unsubscribed and is left alone.
        if (mRetrieveSubscriptionListSubscription != null && !mRetrieveSubscriptionListSubscription.isUnsubscribed()) {
            mRetrieveSubscriptionListSubscription.unsubscribe();
        }
    }
}

/*
 * RxJava helpers around Retrofit Response streams: a helper that releases a subscription, and
 * three Observable transformers applied with compose. CONVERT_TO_STRING reads each response body
 * into text. PREPARE_FOR_OFFLINE passes responses through a shared offline store and takes its
 * fallback value when the stream errors. PREPARE_FOR_UI runs upstream work on the IO scheduler and
 * delivers results on the Android main thread.
 */
package com.galvimex.and.foxsports.io.rx;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class RetrofitRx {

    private static final String TAG = RetrofitRx.class.getSimpleName();

    private RetrofitRx() {
    }

    /**
     * Null-safe and repeatable: a null or already released subscription is skipped.
     */
    public static void releaseSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**************
     * TRANSFORMER
     ***********************************************************************/

    public static final Observable.Transformer<Response, String> CONVERT_TO_STRING = new Observable.Transformer<Response, String>() {
        // Reads the body as UTF-8 text. readLine strips line terminators, so "a\nb" is emitted as
        // "ab". Read errors are logged and then emitted as an error.
        @Override
        public Observable<String> call(Observable<Response> responseObservable) {
            return responseObservable.map(new Func1<Response, String>() {
                @Override
                public String call(Response response) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        BufferedReader bReader = new BufferedReader(new InputStreamReader(response.getBody().in(), Charset.forName("UTF-8")));

                        String line;
                        try {
                            while((line = bReader.readLine()) != null){
                                sb.append(line);
                            }

                        } catch (IOException e) {
                            Log.e(TAG, "IOException : " + e.getMessage());
                            // Rethrown to the outer catch, where it is logged a second time and
                            // wrapped unchecked.
                            throw e;
                        }

                    } catch (IOException e) {
                        Log.e(TAG, "IOException : " + e.getMessage());
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        // Other exceptions, such as a missing body, are logged and swallowed, so
                        // the text read so far, possibly empty, is emitted.
                        Log.e(TAG, "Exp : " + e.getMessage(), e);
                    }

                    return sb.toString();
                }
            });
        }
    };

    public static final Observable.Transformer<Response, String> PREPARE_FOR_OFFLINE = new Observable.Transformer<Response, String>() {
        @Override
        public Observable<String> call(Observable<Response> responseObservable) {
            // Each response goes through the singleton's save function. Any upstream or save error
            // is replaced by the retrieve result, after which the stream completes.
            return responseObservable
                    .map(RetrofitRxOffliner.getInstance().save)
                    .onErrorReturn(RetrofitRxOffliner.getInstance().retrieve);
        }
    };

    public static final Observable.Transformer<Response, Response> PREPARE_FOR_UI = new Observable.Transformer<Response, Response>() {
        @Override
        public Observable<Response> call(Observable<Response> responseObservable) {
            // subscribeOn moves subscription and the upstream call to the IO pool. observeOn makes
            // everything composed after this transformer run on the main thread.
            return responseObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };
}

/*
 * RxJava 1 helpers: a shared transformer that subscribes on the io scheduler and delivers on the
 * Android main thread, a delayed runner built on it, and a Subscriber base class that records
 * errors through CrashReporter.
 */
package com.dalvavik.secret.aging.support;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {
    /**
     * Subscribes on Schedulers.io() and observes on the Android main thread; it is shared and
     * cast to any element type.
     */
    private static Observable.Transformer ioToMainTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    public static <T> Observable.Transformer<T, T> getIoToMainTransformer() {
        // The cast of the raw shared instance is unchecked. The transformer only changes
        // schedulers, so the element type passes through unchanged.
        return (Observable.Transformer<T, T>) ioToMainTransformer;
    }

    /**
     * Emits one value after delayMillis and runs action on the main thread. Unsubscribing the
     * returned Subscription before then cancels the action.
     */
    public static Subscription runDelayed(long delayMillis, final Runnable action) {
        return Observable.just(true)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .compose(getIoToMainTransformer())
                .subscribe(new ErrorLoggingSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        onTick(value);
                    }

                    // onTick is a plain method called from onNext; it is not part of Subscriber.
                    public void onTick(Boolean value) {
                        action.run();
                    }
                });
    }

    public static abstract class ErrorLoggingSubscriber<T> extends Subscriber<T> {
        protected ErrorLoggingSubscriber() {
        }

        /**
         * The error is printed and saved on a background thread. Nothing is rethrown, so the
         * stream ends without crashing the caller.
         */
        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            CrashReporter.saveCrashReportAsync(e);
        }

        /**
         * Completion needs no handling here; subclasses may override it.
         */
        @Override
        public void onCompleted() {

        }
    }
}

package com.dalvavik.secret.aging.support;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.e_2;
import rx.schedulers.Schedulers;

public class RxUtils {
    /**
     * Subscribes on Schedulers.alB() and observes on the Android main thread; it is shared and
     * cast to any element type.
     */
    private static e_2.c ioToMainTransformer = new e_2.c() {
        @Override
        public Object call(Object observable) {
            return ((e_2) observable)
                    .b(Schedulers.alB())
                    .a(AndroidSchedulers.mainThread());
        }
    };

    public static <T> e_2.c<T, T> getIoToMainTransformer() {
        return (e_2.c<T, T>) ioToMainTransformer;
    }

    /**
     * Emits once after delayMillis and runs the action on the main thread; the returned
     * Subscription can cancel it before it fires.
     */
    public static Subscription runDelayed(long delayMillis, final Runnable action) {
        return e_2.cf(true)
                .e(delayMillis, TimeUnit.MILLISECONDS)
                .a(getIoToMainTransformer())
                .d(new ErrorLoggingSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        onTick(value);
                    }

                    public void onTick(Boolean seconds) {
                        action.run();
                    }
                });
    }

    /**
     * Base subscriber that prints errors and writes a crash report asynchronously; completion is
     * ignored.
     */
    public static abstract class ErrorLoggingSubscriber<T> extends Subscriber<T> {
        protected ErrorLoggingSubscriber() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            CrashReporter.saveCrashReportAsync(e);
        }

        @Override
        public void onCompleted() {

        }
    }
}

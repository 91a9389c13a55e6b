package com.mibebex.model;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's in-process event bus: one PublishSubject that every screen posts to, and each
 * subscriber filters by the event class it asks for. Events posted before a subscription are
 * not replayed.
 */
public class RxBus {

    private static volatile RxBus instance;

    /**
     * Serialized, so posts from worker threads and the main thread reach subscribers one at a
     * time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Emits only the posted events that are instances of eventType, on the posting thread.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}

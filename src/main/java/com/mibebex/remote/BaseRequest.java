/*
 * A subclass supplies createObservable, and request subscribes the given observer to it, with work
 * on an Rx io thread and results on the Android main thread. Each subscription goes into one
 * CompositeDisposable, so a single dispose call cancels every in-flight request of this instance.
 */
package com.mibebex.remote;

import com.mibebex.util.Checks;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseRequest<T, Params> {

    private final CompositeDisposable disposables = new CompositeDisposable();

    abstract Observable<T> createObservable(Params params);

    public void request(DisposableObserver<T> observer, Params param) {
        Checks.checkNotNull(observer);
        Disposable disposable = createObservable(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);

        addDisposable(disposable);
    }

    /** Same as request (overrides included); several screens call it by this name. */
    public void execute(DisposableObserver<T> observer, Params param) {
        request(observer, param);
    }

    /**
     * Once disposed, the CompositeDisposable stays disposed, and RxJava disposes anything later
     * passed to add at once, so requests made after this are cancelled as soon as they subscribe.
     */
    public void dispose() {
        if (disposables.isDisposed()) {
            return;
        }
        disposables.dispose();
    }

    protected void addDisposable(Disposable disposable) {
        Checks.checkNotNull(disposable);
        Checks.checkNotNull(disposables);
        disposables.add(disposable);
    }
}

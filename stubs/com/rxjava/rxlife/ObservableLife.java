// Stand-in for RxLife (not served): subscribes on the main thread and disposes on ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        // Results are always moved to the main thread here; RxLife itself does that only for
        // toMain(), while its plain to() leaves them on the upstream's thread.
        this.upstream = upstream.observeOn(RxLife.MAIN);
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Disposable d = upstream.subscribe(onNext, onError);
        bind(d);
        return d;
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                bind(d);
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }

    private void bind(Disposable d) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) d.dispose();
        });
    }
}

package org.jaltato.wallet.core

import android.util.Log
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// Each helper subscribes on the io scheduler. The callbacks run on the thread that emits, usually
// an io thread, so they must not touch views or call LiveData.setValue. Without an error callback
// the error is logged.

private val logError: (Throwable) -> Unit = { Log.w("subscribeIO", it) }

fun <T> Single<T>.subscribeIO(onSuccess: (T) -> Unit): Disposable {
    return subscribeIO(onSuccess, logError)
}

fun <T> Single<T>.subscribeIO(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return subscribeOn(Schedulers.io()).subscribe(onSuccess, onError)
}

fun <T> Observable<T>.subscribeIO(onNext: (T) -> Unit): Disposable {
    return subscribeIO(onNext, logError)
}

fun <T> Observable<T>.subscribeIO(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return subscribeOn(Schedulers.io()).subscribe(onNext, onError)
}

// The same helpers for callers that pass the source as the first argument.

@JvmName("subscribeIOSingle")
fun <T> subscribeIO(single: Single<T>, onSuccess: (T) -> Unit): Disposable {
    return single.subscribeIO(onSuccess)
}

@JvmName("subscribeIOSingle")
fun <T> subscribeIO(single: Single<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return single.subscribeIO(onSuccess, onError)
}

@JvmName("subscribeIOObservable")
fun <T> subscribeIO(observable: Observable<T>, onNext: (T) -> Unit): Disposable {
    return observable.subscribeIO(onNext)
}

@JvmName("subscribeIOObservable")
fun <T> subscribeIO(
    observable: Observable<T>,
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit
): Disposable {
    return observable.subscribeIO(onNext, onError)
}

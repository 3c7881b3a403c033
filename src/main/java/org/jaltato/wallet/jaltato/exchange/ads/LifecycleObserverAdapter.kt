package org.jaltato.wallet.jaltato.exchange.ads

import androidx.lifecycle.Observer

// оборачивает функцию в Observer для LiveData
fun <T> LifecycleObserverAdapter(function: (T) -> Unit): Observer<T> = Observer(function)

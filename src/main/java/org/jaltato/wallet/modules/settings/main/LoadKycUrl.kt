/*
 * Starts the view model's KYC URL request, sending success to KycUrlHandler and failure to
 * KycRequestErrorHandler. It ties the subscription to a lifecycle so it is disposed on destroy.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * Lambda that loads KYC URL and navigates to WebKYC or shows error.
 */
internal class LoadKycUrl(
    private val viewModel: MainSettingsViewModel,
    private val item: Ref.ObjectRef<Triple<String, Boolean, Boolean>>,
    private val parent: Fragment,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // Uses the fragment's view lifecycle when a view exists, and falls back to the fragment's
        // own lifecycle otherwise.
        val lifecycle = parent.viewLifecycleOwnerLiveData.value?.lifecycle ?: parent.lifecycle
        // The request is subscribed on the IO scheduler, and results come back on the main thread,
        // because both handlers navigate or show UI.
        val disposable = viewModel.initKycUrl()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                KycUrlHandler(item, parent, navController),
                KycRequestErrorHandler(parent, navController, viewModel)
            )
        // Disposing on ON_DESTROY stops late callbacks from navigating or touching a destroyed
        // view.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
        })
    }
}

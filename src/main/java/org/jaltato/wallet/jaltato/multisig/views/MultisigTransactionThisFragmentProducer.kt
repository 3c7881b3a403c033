package org.jaltato.wallet.jaltato.multisig.views

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns a [Lazy] delegate to access Fragment's ViewModel.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.createMultisigTransactionViewModel(
    noinline thisFragmentProducer: () -> ViewModelStoreOwner = { this },
): Lazy<VM> = viewModels(
    ownerProducer = thisFragmentProducer,
    factoryProducer = { MultisigModule.FactoryTransaction() },
)

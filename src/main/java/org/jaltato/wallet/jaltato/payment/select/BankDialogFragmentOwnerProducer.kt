/*
 * Wraps an owner-producing lambda as a function object that calls it afresh on every invoke.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Return owner of BankDialogFragment
 */
internal class BankDialogFragmentOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()

}

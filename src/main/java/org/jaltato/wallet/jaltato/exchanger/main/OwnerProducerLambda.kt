/*
 * Casts an untyped producer's result to ViewModelStoreOwner; a non-owner result throws
 * ClassCastException.
 */
package org.jaltato.wallet.jaltato.exchanger.main

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducerLambda(
    val ownerProducer: () -> Any,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}

package org.jaltato.wallet.modules.swap.settings

import io.reactivex.Observable
import java.math.BigDecimal
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.DataState

/** The recipient part of a provider's swap settings. */
interface IRecipientAddressService {
    /** Success while the recipient entered is valid (or none is), Error with the reason otherwise. */
    val recipientAddressState: Observable<DataState<Unit>>

    fun getInitialAddress(): Address?
    fun setRecipientAddress(address: Address?)
    fun setRecipientAmount(amount: BigDecimal)
    fun updateRecipientError(error: Throwable?)
}

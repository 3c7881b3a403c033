package org.jaltato.wallet.jaltato.exchange.active

import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

object LocalRepository {
    private var _localRepository = listOf<ExchangeObj>()
    val localRepository: List<ExchangeObj>
        get() = _localRepository

    fun updateLocalRepository(newList: List<ExchangeObj>) {
        // Copies the list so later changes to the caller's list are not visible here.
        _localRepository = newList.toList()
    }
}

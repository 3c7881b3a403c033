/*
 * Process-wide holder of the last complete exchanger list. Updates store a copy, so later edits to
 * the list passed in do not show through.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.pagination

import org.jaltato.wallet.jaltato.models.ExchangerObj

object ExchangerRepository {
    private var _localRepository: List<ExchangerObj> = emptyList()
    val localRepository: List<ExchangerObj>
        get() = _localRepository

    fun updateLocalRepository(newList: List<ExchangerObj>) {
        _localRepository = newList.toList()
    }
}

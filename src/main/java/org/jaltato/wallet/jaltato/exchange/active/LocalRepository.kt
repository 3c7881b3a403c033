package org.jaltato.wallet.jaltato.exchange.active

import androidx.paging.PagingSource
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

object LocalRepository {
    private var _localRepository = listOf<ExchangeObj>()
    val localRepository: List<ExchangeObj>
        get() = _localRepository

    /** The paging source that reads the list now; a newly published list invalidates it. */
    var pagingSource: PagingSource<*, *>? = null

    fun updateLocalRepository(newList: List<ExchangeObj>) {
        // Copies the list so later changes to the caller's list are not visible here.
        _localRepository = newList.toList()
        pagingSource?.invalidate()
    }
}

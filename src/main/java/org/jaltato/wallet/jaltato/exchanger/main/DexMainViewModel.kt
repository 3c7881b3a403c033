/*
 * Keeps the exchanger mode's bottom-bar state as one immutable UiState, rebuilt from two private
 * fields, selected and activeExchanges, whenever either changes. The socket subscription updates
 * the count and onSelect updates the page. Both write under the same lock, so each rebuilt state
 * reads a consistent pair. The subscription is held in disposables until onCleared disposes it.
 */
package org.jaltato.wallet.jaltato.exchanger.main

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.exchanger.JaltaToService
import org.jaltato.wallet.modules.main.MainModule

/**
 * The exchanger mode's page selection. The ads page carries the number of exchanges the socket
 * reports as running.
 */
class DexMainViewModel(jaltaToService: JaltaToService) : ViewModel() {

    private val disposables = CompositeDisposable()
    private var selected = DexMainModule.MainNavigation.JaltaTo
    private var activeExchanges = 0

    /**
     * This is declared after selected and activeExchanges so that state() sees their initial
     * values. The first state therefore has JaltaTo selected and no badge.
     */
    var uiState by mutableStateOf(state())
        private set

    init {
        disposables.add(jaltaToService.socketResultObjObservable.subscribeIO { exchanges ->
            synchronized(this) {
                activeExchanges = exchanges.size
                uiState = state()
            }
        })
    }

    fun onSelect(item: DexMainModule.MainNavigation) {
        synchronized(this) {
            selected = item
            uiState = state()
        }
    }

    /**
     * selectedTabIndex is the position of selected in MainNavigation's declaration order. For
     * example, 3 running exchanges with History selected give index 1 and BadgeNumber(3) on
     * JaltaTo only. A count of 0 gives no badge.
     */
    private fun state() = DexMainModule.UiState(
        selectedTabIndex = DexMainModule.MainNavigation.values().indexOf(selected),
        mainNavItems = DexMainModule.MainNavigation.values().map { item ->
            DexMainModule.MainNavItem(
                mainNavItem = item,
                selected = item == selected,
                badge = if (item == DexMainModule.MainNavigation.JaltaTo && activeExchanges > 0)
                    MainModule.BadgeType.BadgeNumber(activeExchanges) else null
            )
        }
    )

    override fun onCleared() {
        disposables.dispose()
    }
}

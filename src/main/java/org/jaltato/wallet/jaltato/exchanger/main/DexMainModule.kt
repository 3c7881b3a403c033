package org.jaltato.wallet.jaltato.exchanger.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.modules.main.MainModule

object DexMainModule {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DexMainViewModel(MainModule.jaltaToService) as T
        }
    }

    /** The pages of the exchanger mode, in bottom-bar order. */
    enum class MainNavigation {
        JaltaTo,
        History
    }

    /** One bottom-bar entry; [badge] is drawn on its icon when set. */
    data class MainNavItem(
        val mainNavItem: MainNavigation,
        val selected: Boolean,
        val badge: MainModule.BadgeType? = null
    )

    data class UiState(
        val selectedTabIndex: Int,
        val mainNavItems: List<MainNavItem>
    )
}

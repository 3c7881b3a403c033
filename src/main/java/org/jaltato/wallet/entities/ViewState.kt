/*
 * The status of a load as a screen shows it, without the loaded data.
 */
package org.jaltato.wallet.entities

sealed class ViewState {
    data object Success : ViewState()
    data object Loading : ViewState()
    data class Error(val t: Throwable) : ViewState()
}

package org.jaltato.wallet.entities

/**
 * A value that is being loaded, has been loaded, or failed to load.
 */
sealed class DataState<out T> {
    data class Success<out T>(val data: T) : DataState<T>()
    data class Error(val error: Throwable) : DataState<Nothing>()
    data object Loading : DataState<Nothing>()

    val dataOrNull: T?
        get() = (this as? Success)?.data

    val viewState: ViewState
        get() = when (this) {
            is Success -> ViewState.Success
            is Error -> ViewState.Error(error)
            Loading -> ViewState.Loading
        }
}

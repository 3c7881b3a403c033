/*
 * Turns the provider's suggested gas price into a legacy GasPriceInfo and publishes it through the
 * base class state: first Loading, then Success, or Error if the request fails.
 */
package org.jaltato.wallet.modules.evmfee.legacy

import io.reactivex.disposables.Disposable
import io.taldano.ethereumkit.core.LegacyGasPriceProvider
import io.taldano.ethereumkit.models.GasPrice
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.entities.DataState
import org.jaltato.wallet.modules.evmfee.GasPriceInfo
import org.jaltato.wallet.modules.evmfee.IEvmGasPriceService

/**
 * Gas price of a chain without EIP-1559: the price the node suggests. It is fetched at once.
 */
class LegacyGasPriceService(
    private val gasPriceProvider: LegacyGasPriceProvider,
) : IEvmGasPriceService() {

    private var disposable: Disposable? = null

    init {
        setRecommended()
    }

    override fun setRecommended() {
        // Disposing the earlier request first keeps a late answer to an older call from
        // overwriting the state of this newer one.
        disposable?.dispose()
        setState(DataState.Loading)
        disposable = gasPriceProvider.gasPriceSingle().subscribeIO({ price ->
            val gasPrice = GasPrice.Legacy(price)
            // The fetched price is both the current and the recommended one, so default is true
            // and it carries no warnings or errors.
            setState(DataState.Success(GasPriceInfo(gasPrice, gasPrice, true, listOf(), listOf())))
        }, { error ->
            setState(DataState.Error(error))
        })
    }
}

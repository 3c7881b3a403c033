/*
 * Builds, on each call, a swap helper bound to the given EVM kit and the API key from the app
 * config.
 */
package org.jaltato.wallet.jaltato.exchange

import io.taldano.ethereumkit.core.EthereumKit
import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.swap.oneinch.OneInchKitHelper

class OneInchKitHelperFactory(
    private val evmKit: EthereumKit,
) : () -> OneInchKitHelper {
    override fun invoke() =
        OneInchKitHelper(evmKit, App.appConfigProvider.oneInchApiKey)
}

package org.jaltato.wallet.modules.swap;

import java.math.BigDecimal;
import org.jaltato.wallet.entities.Address;

/**
 * The getters of SwapMainModule.ISwapTradeService, declared in Java so that Kotlin callers may
 * read them as properties (service.state) and trade services may override them as functions.
 */
public interface ISwapTradeServiceGetters {
    SwapMainModule.SwapResultState getState();

    /** Where the swapped tokens go; null for the wallet's own address. */
    Address getRecipient();

    BigDecimal getSlippage();

    /** How long a quote stays valid, in seconds; null when the provider sets no limit. */
    default Long getTtl() {
        return null;
    }
}

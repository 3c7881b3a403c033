/*
 * Immutable holder pairing an amount with its fee and the available balance.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import java.math.BigDecimal

class CalculateAmount(
        val value: BigDecimal,
        val fee: BigDecimal,
        val availableBalance: BigDecimal
)

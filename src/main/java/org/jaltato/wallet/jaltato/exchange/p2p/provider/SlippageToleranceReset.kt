/*
 * Builds a callback that sets switcher to -1, the same value the focus handler uses when it clears
 * the preset.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableIntState

private fun SlippageToleranceReset(
    switcher: MutableIntState
) = {
    switcher.intValue = -1
}

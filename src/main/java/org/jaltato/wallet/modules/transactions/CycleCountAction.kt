/*
 * Each call adds one to the shared count while it is below 2, and resets it to 0 from 2 or higher.
 */
package org.jaltato.wallet.modules.transactions

import androidx.compose.runtime.MutableState

internal class CycleCountAction(
    private val count: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        val next = if (count.value < 2) count.value + 1 else 0
        count.value = next
    }

}

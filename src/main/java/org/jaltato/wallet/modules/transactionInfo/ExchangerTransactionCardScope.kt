/*
 * Reads and writes the exchanger card's Compose states through plain functions. Each setter
 * replaces the whole value in one assignment.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState

/**
 * State accessors shared by the exchanger card's lambda classes.
 */
internal object ExchangerTransactionCardScope {
    /**
     * Replaces the whole Triple at once; readers of amlAddr see the new value.
     */
    fun applyAmlAddr(amlAddr: MutableState<Triple<String, String, Boolean>>, value: Triple<String, String, Boolean>) {
        amlAddr.value = value
    }

    fun applyAmlTx(amlTx: MutableState<Triple<String, String, Boolean>>, value: Triple<String, String, Boolean>) {
        amlTx.value = value
    }

    /**
     * Reads the current value, so a calling composable is subscribed to its changes.
     */
    fun isDialogCard(dialogCard: MutableState<Boolean>): Boolean = dialogCard.value

    fun setDialogCard(dialogCard: MutableState<Boolean>, value: Boolean) {
        dialogCard.value = value
    }
}

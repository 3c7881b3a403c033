package org.jaltato.wallet.modules.send.elrond.confirmation

import android.os.Bundle
import androidx.core.os.bundleOf
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.send.elrond.SendElrondModule

object SendElrondConfirmationModule {
    const val WALLET = "wallet"
    const val SEND_DATA = "sendData"
    const val SEND_DEST_ID = "sendDestId"
    const val SEND_ENTRY_POINT_DEST_ID = "sendEntryPointDestId"
    const val INCLUSIVE = "inclusive"

    /**
     * The confirmation of [sendData] from [wallet]; once sent it returns to [sendEntryPointDestId]
     * ([inclusive]: popping it too), or when that is 0 to the screen that opened [sendDestId].
     */
    fun prepareParams(
        wallet: Wallet,
        sendData: SendElrondModule.SendData,
        sendDestId: Int,
        sendEntryPointDestId: Int,
        inclusive: Boolean,
    ): Bundle = bundleOf(
        WALLET to wallet,
        SEND_DATA to sendData,
        SEND_DEST_ID to sendDestId,
        SEND_ENTRY_POINT_DEST_ID to sendEntryPointDestId,
        INCLUSIVE to inclusive,
    )
}

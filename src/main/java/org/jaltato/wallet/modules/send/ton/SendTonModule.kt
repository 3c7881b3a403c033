/*
 * Builds the TON send view model and validates TON addresses for it. Factory casts the wallet's
 * adapter to ISendTonAdapter. isValidAddress accepts either the raw form or the friendly form,
 * which must pass the checksum computed by crc16. The fee comes from FeeWrapper and the send is a
 * bridged suspend call.
 */
package org.jaltato.wallet.modules.send.ton

import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import java.math.BigDecimal
import kotlinx.coroutines.rx2.rxSingle
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendTonAdapter
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.modules.send.ChainSendViewModel

object SendTonModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendTonAdapter
            return SendTonViewModel(wallet, adapter) as T
        }
    }

    /**
     * A raw address "workchain:64 hex digits", or the 48-character friendly form: 36 bytes in
     * base64 (url-safe or not) whose last two are the CRC16-XMODEM of the first 34.
     */
    fun isValidAddress(address: String): Boolean {
        // The raw form needs no checksum. The workchain may be negative, and the hex digits may be
        // in either case.
        if (address.matches(Regex("-?[0-9]+:[0-9a-fA-F]{64}"))) return true
        // The cheap length check runs first, so strings of the wrong length never reach the
        // decoder.
        if (address.length != 48) return false
        val bytes = runCatching {
            // Mapping '-' and '_' to '+' and '/' lets one standard decoder read both alphabets. A
            // decode failure returns false.
            Base64.decode(address.replace('-', '+').replace('_', '/'), Base64.DEFAULT)
        }.getOrNull() ?: return false
        if (bytes.size != 36) return false
        val crc = crc16(bytes.copyOfRange(0, 34))
        // The checksum is stored big-endian: its high byte is at index 34 and its low byte at
        // index 35. Masking with 0xff undoes the sign extension of Kotlin's signed Byte.
        return (bytes[34].toInt() and 0xff) == (crc shr 8) && (bytes[35].toInt() and 0xff) == (crc and 0xff)
    }

    /**
     * Processes bits most significant first, with the register starting at 0.
     */
    private fun crc16(data: ByteArray): Int {
        var crc = 0
        for (b in data) {
            // Each byte is XORed into the top half of the 16-bit register, and then its 8 bits are
            // shifted out one at a time.
            crc = crc xor ((b.toInt() and 0xff) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        }
        // shl lets the Int grow past 16 bits, but bits above bit 15 never feed back into the test,
        // so masking at the end gives the true 16-bit value.
        return crc and 0xffff
    }
}

/** A send of TON; the fee is the adapter's estimate, kept aside from the spendable balance. */
class SendTonViewModel(wallet: Wallet, private val adapter: ISendTonAdapter) : ChainSendViewModel(wallet) {
    override val availableBalance: BigDecimal
        get() = adapter.availableBalance

    init {
        start()
    }

    override fun addressError(address: Address): Throwable? =
        if (SendTonModule.isValidAddress(address.hex)) null else invalidAddress()

    override fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal> =
        FeeWrapper.ton(wallet, amount, address)

    override fun send(amount: BigDecimal, address: String): Single<String> =
        rxSingle { adapter.sendDex(amount, address) }
}

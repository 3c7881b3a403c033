package org.jaltato.wallet.modules.transactions

import android.os.Parcel
import android.os.Parcelable
import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.Token
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.jaltato.wallet.entities.Account

/**
 * A wallet as the transaction filters see it: its token (null stands for every token of the
 * source), where its transactions come from and its badge (derivation, network), if any.
 */
@Parcelize
data class TransactionWallet(
    val token: Token?,
    val source: TransactionSource,
    val badge: String?
) : Parcelable {

    private companion object : Parceler<TransactionWallet> {
        override fun TransactionWallet.write(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(token, flags)
            parcel.writeParcelable(source.blockchain, flags)
            parcel.writeParcelable(source.account, flags)
            parcel.writeString(source.meta)
            parcel.writeString(badge)
        }

        override fun create(parcel: Parcel): TransactionWallet {
            val loader = TransactionWallet::class.java.classLoader
            val token = parcel.readParcelable<Token>(loader)
            val blockchain = parcel.readParcelable<Blockchain>(loader)!!
            val account = parcel.readParcelable<Account>(loader)!!
            val meta = parcel.readString()
            val badge = parcel.readString()
            return TransactionWallet(token, TransactionSource(blockchain, account, meta), badge)
        }
    }
}

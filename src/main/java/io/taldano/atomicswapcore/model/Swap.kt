package io.taldano.atomicswapcore.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

/**
 * One atomic swap as this device sees it, stored in the Swap table (data.SwapDao_Impl reads and
 * writes every column). The side (initiator) tells which half of the fields belong to this wallet.
 * Byte arrays that are not known yet are empty, never null: every column is NOT NULL.
 *
 * Bail, redeem fields hold the transactions serialized by the coin's ISwapBlockchain; refundTx
 * holds the refund transaction's hash.
 */
@Entity
@TypeConverters(Swap.StateConverter::class)
class Swap {
    @PrimaryKey
    var id: String = ""
    var initiator: Boolean = false
    var state: State = State.REQUESTED

    var initiatorCoinCode: String = ""
    var responderCoinCode: String = ""

    /** Where the initiator receives the responder's coin (on the responder coin's chain). */
    var initiatorRedeemPKH: ByteArray = ByteArray(0)
    var initiatorRedeemPKId: String = ""
    /** Where the initiator gets its own coin back (on the initiator coin's chain). */
    var initiatorRefundPKH: ByteArray = ByteArray(0)
    var initiatorRefundPKId: String = ""
    var initiatorRefundTime: Long = 0
    var initiatorAmount: String = ""

    /** Known to the initiator from the start; the responder learns it from the initiator's redeem. */
    var secret: ByteArray = ByteArray(0)
    var secretHash: ByteArray = ByteArray(0)

    /** Where the responder receives the initiator's coin (on the initiator coin's chain). */
    var responderRedeemPKH: ByteArray = ByteArray(0)
    var responderRedeemPKId: String = ""
    /** Where the responder gets its own coin back (on the responder coin's chain). */
    var responderRefundPKH: ByteArray = ByteArray(0)
    var responderRefundPKId: String = ""
    var responderRefundTime: Long = 0
    var responderAmount: String = ""

    var initiatorBailTx: ByteArray = ByteArray(0)
    var responderBailTx: ByteArray = ByteArray(0)
    var initiatorRedeemTx: ByteArray = ByteArray(0)
    var responderRedeemTx: ByteArray = ByteArray(0)
    var refundTx: ByteArray = ByteArray(0)

    /** Creation time, milliseconds since the epoch. */
    var cdt: Long = 0

    /**
     * Steps of a swap in the order they happen. The stored number is [value], so new states must
     * take new numbers.
     */
    enum class State(val value: Int) {
        /** Initiator: request made, no response yet. */
        REQUESTED(0),
        /** Both sides know the request and the response; nothing is on chain yet. */
        RESPONDED(1),
        INITIATOR_BAILED(2),
        RESPONDER_BAILED(3),
        INITIATOR_REDEEMED(4),
        RESPONDER_REDEEMED(5),
        REFUNDED(6)
    }

    class StateConverter {
        @TypeConverter
        fun fromState(state: State): Int = state.value

        @TypeConverter
        fun toState(value: Int): State =
            State.values().firstOrNull { it.value == value }
                ?: throw IllegalArgumentException("Unknown swap state $value")
    }
}

// Stand-in for the io.taldano Tron kit: an estimated fee item, in sun.
package io.taldano.tronkit.transaction

sealed class Fee {
    abstract val feeInSuns: Long

    /** The fee that pays for the energy a contract call burns. */
    class Energy(override val feeInSuns: Long) : Fee()

    /** The TRX burnt for the bandwidth the transaction takes beyond the account's free bandwidth. */
    class Bandwidth(override val feeInSuns: Long) : Fee()

    /** The fee of creating the recipient's account, which a transfer to a new address pays. */
    class AccountActivation(override val feeInSuns: Long) : Fee()
}

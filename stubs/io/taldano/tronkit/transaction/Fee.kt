// Stand-in for the io.taldano Tron kit: an estimated fee item, in sun.
package io.taldano.tronkit.transaction

sealed class Fee {
    abstract val feeInSuns: Long

    /** The fee that pays for the energy a contract call burns. */
    class Energy(override val feeInSuns: Long) : Fee()
}

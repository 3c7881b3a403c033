// Stand-in for the io.taldano Solana kit: the kit's fee of a plain transfer.
package io.taldano.solanakit

import java.math.BigDecimal

class SolanaKit {
    companion object {
        private const val LAMPORTS_PER_SIGNATURE = 5000L
        private const val SOL_DECIMALS = 9

        /** The fee in SOL of a transfer signed once: the base fee of one signature, 5000 lamports. */
        fun getFee(): BigDecimal = BigDecimal.valueOf(LAMPORTS_PER_SIGNATURE).movePointLeft(SOL_DECIMALS)
    }
}

package org.jaltato.wallet.modules.enablecoin.restoresettings

/**
 * Estimates the Zcash chain height from the clock, so a new wallet starts scanning at about the
 * current block. Blocks came every 150 s until the Blossom upgrade and every 75 s since.
 */
class ZcashBirthdayProvider(private val now: () -> Long = { System.currentTimeMillis() / 1000 }) {

    /** The estimated height of the latest block, never below the Sapling activation height. */
    fun latestCheckpointHeight(): Long {
        val elapsed = now() - BLOSSOM_TIME
        val height = if (elapsed >= 0) {
            BLOSSOM_HEIGHT + elapsed / BLOCK_TIME_AFTER_BLOSSOM
        } else {
            BLOSSOM_HEIGHT + elapsed / BLOCK_TIME_BEFORE_BLOSSOM
        }
        // Stay a few blocks behind so the wallet does not start after its first transaction.
        return maxOf(SAPLING_HEIGHT, height - SAFETY_MARGIN)
    }

    companion object {
        const val SAPLING_HEIGHT = 419_200L
        private const val BLOSSOM_HEIGHT = 653_600L
        private const val BLOSSOM_TIME = 1_576_596_000L
        private const val BLOCK_TIME_BEFORE_BLOSSOM = 150L
        private const val BLOCK_TIME_AFTER_BLOSSOM = 75L
        private const val SAFETY_MARGIN = 100L
    }
}

/*
 * Stores two composable lambdas: one shows HSHodlerInput offering hour and half-year intervals,
 * the other shows HSHodler at half-year.
 */
package org.jaltato.wallet.modules.hodler

import androidx.compose.runtime.Composable
import io.taldano.hodler.LockTimeInterval

/**
 * The second argument, halfYear, is also one of the listed intervals.
 */
internal val `lambda-1`: @Composable () -> Unit = {
    HSHodlerInput(
        listOf(LockTimeInterval.hour, LockTimeInterval.halfYear),
        LockTimeInterval.halfYear,
    ) {
    }
}

internal val `lambda-2`: @Composable () -> Unit = {
    HSHodler(LockTimeInterval.halfYear)
}

/*
 * Callback that opens the add-pairs-liquidity screen, passing SETTINGS_ID set to -1 in its
 * argument bundle.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

internal class InitJaltaToListNavigate(
	private val navController: NavController,
) : () -> Unit {
	override fun invoke() {
		val bundle = Bundle().apply {
			putInt("SETTINGS_ID", -1)
		}
		navController.navigate(
			R.id.addPairsLiquidityFragment,
			bundle,
		)
	}
}

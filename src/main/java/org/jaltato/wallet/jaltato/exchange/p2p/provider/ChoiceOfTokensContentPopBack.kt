/*
 * Builds a callback that pops the back stack and discards popBackStack's Boolean result.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.navigation.NavController

internal fun ChoiceOfTokensContentPopBack(
    navController: NavController
): () -> Unit = { navController.popBackStack() }

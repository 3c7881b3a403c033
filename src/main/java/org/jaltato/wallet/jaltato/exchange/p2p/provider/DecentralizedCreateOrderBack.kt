/*
 * Builds a callback that pops the back stack; its Boolean result is discarded.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.navigation.NavController

internal fun DecentralizedCreateOrderBack(
    navController: NavController
): () -> Unit = { navController.popBackStack() }

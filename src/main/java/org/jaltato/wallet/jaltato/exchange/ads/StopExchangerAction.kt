/*
 * Turns the view model's stopExchanger into a Boolean status callback that passes the flag on
 * unchanged.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import org.jaltato.wallet.jaltato.exchanger.tab.JaltaToViewModel

fun onChangeStatus(viewModel: JaltaToViewModel): (Boolean) -> Unit =
    { status: Boolean -> viewModel.stopExchanger(status) }

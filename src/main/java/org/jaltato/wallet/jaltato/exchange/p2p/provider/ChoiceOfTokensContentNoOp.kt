/*
 * Empty lambda for slots that require a callback but need no action.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

internal val ChoiceOfTokensContentNoOp = { }

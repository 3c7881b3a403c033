/*
 * Error handler lambda that accepts any Throwable and does nothing with it.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

internal val ChoiceOfTokensContentIgnoreError = { _: Throwable -> /*ignore*/ }

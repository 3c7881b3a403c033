package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.proofdeposit

/**
 * The order's "deposit_currency" object. No field of it is read yet, so Gson skips its keys.
 */
class DepositCurrency

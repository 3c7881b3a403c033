package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cardlimits

/**
 * One value of the "currenciesLimits" map. No field of it is read yet, so Gson skips its keys.
 */
class CurrenciesLimits

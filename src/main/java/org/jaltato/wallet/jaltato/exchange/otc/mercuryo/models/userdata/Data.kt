package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.userdata

/**
 * The "data" object of the user data response. No field of it is read yet, so Gson skips its
 * keys.
 */
class Data

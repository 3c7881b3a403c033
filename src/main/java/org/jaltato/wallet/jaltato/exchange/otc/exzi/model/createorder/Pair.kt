package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

/**
 * The order's "pair" object. No field of it is read yet, so Gson skips its keys. Declared in this
 * package, it takes the simple name Pair here in place of kotlin.Pair.
 */
class Pair

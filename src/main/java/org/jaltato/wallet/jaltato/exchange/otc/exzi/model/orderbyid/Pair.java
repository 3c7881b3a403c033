package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.orderbyid;

/**
 * The order's "pair" object. No field of it is read yet, so Gson skips its keys.
 */
public class Pair {
}

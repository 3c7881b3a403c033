package org.jaltato.wallet.jaltato.exchange.otc.exolix.models;

/**
 * The transaction's "coinTo" object. No field of it is read yet, so Gson skips its keys.
 */
public class CoinTo {
}

package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.orderbyid;

/**
 * The order's "deposit_destination" object. No field of it is read yet, so Gson skips its keys.
 */
public class DepositDestination {
}

/*
 * Five orderings for exchange lists.
 */
package org.jaltato.wallet.jaltato.exchange.active

enum class Order {
    BY_DATE,
    BY_FEE,
    BY_PRICE,
    BY_EARNED,
    BY_SPEND;
}

/*
 * Two sort directions, descending and ascending.
 */
package org.jaltato.wallet.jaltato.exchange.active

enum class Sort() {
    DESC,
    ASC;
}

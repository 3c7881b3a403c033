/*
 * Names four modes as plain enum constants with no data or behaviour.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.utils

enum class ExchangerMode {
    RunHere,
    RunThere,
    Stopped,
    Undefined
}

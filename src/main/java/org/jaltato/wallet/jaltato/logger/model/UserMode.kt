/*
 * Role recorded with each log entry; RemoteLogger stores the constant's name.
 */
package org.jaltato.wallet.jaltato.logger.model

enum class UserMode {
    CLIENT,
    EXCHANGER,
    ATOMIC
}

/*
 * Kinds of log event; RemoteLogger stores the constant's name in LogData.eventType.
 */
package org.jaltato.wallet.jaltato.logger.model

enum class EventType {
    VERBOSE, REQUEST, RESPONSE, ERROR
}

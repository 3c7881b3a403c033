package org.jaltato.wallet.entities

/**
 * Whether the account's keys were made in this app or brought in from elsewhere.
 */
enum class AccountOrigin {
    Created,
    Restored
}

package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * One wallet account as stored: its type tag with the secret fields it needs (words and
 * passphrase for a mnemonic, key for the key based types), the backup flags, the pin level it
 * belongs to and a soft-delete flag.
 */
@Entity(primaryKeys = ["id"])
data class AccountRecord(
    val id: String,
    val name: String,
    val type: String,
    val origin: String,
    val isBackedUp: Boolean,
    val isFileBackedUp: Boolean,
    val words: String?,
    val passphrase: String?,
    val key: String?,
    val level: Int,
    val deleted: Boolean,
)

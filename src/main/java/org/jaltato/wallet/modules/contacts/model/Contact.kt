package org.jaltato.wallet.modules.contacts.model

/** A named contact of the address book. */
data class Contact(val uid: String, val name: String)

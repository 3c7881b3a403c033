package org.jaltato.wallet.modules.contacts

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jaltato.wallet.modules.contacts.model.Contact

/** The address book's contacts; views that name addresses rebuild when it changes. */
class ContactsRepository {
    private val contacts = MutableStateFlow<List<Contact>>(listOf())

    val contactsFlow: StateFlow<List<Contact>> = contacts.asStateFlow()
}

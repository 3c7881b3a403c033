// Stand-in for erdkotlin (com.elrond.erdkotlin, not served): the exceptions it throws.
package com.elrond.erdkotlin

object Exceptions {
    /** Keys could not be derived from a mnemonic or a private key. */
    class CannotDeriveKeysException : Exception()

    /** A transaction or request body could not be serialized. */
    class CannotSerializeTransactionException : Exception()

    /** A string is not a valid address. */
    class AddressException : Exception()
}

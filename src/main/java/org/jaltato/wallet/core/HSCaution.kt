package org.jaltato.wallet.core

/**
 * A message about what the user entered: an error blocks the action, a warning does not.
 */
class HSCaution(
    val text: String,
    val type: Type = Type.Error,
) {
    enum class Type { Error, Warning }

    fun isWarning() = type == Type.Warning

    fun isError() = type == Type.Error
}

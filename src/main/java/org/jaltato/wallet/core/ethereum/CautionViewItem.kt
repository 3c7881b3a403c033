/*
 * Immutable caution message pairing a title and text with a severity.
 */
package org.jaltato.wallet.core.ethereum

data class CautionViewItem(
    val title: String,
    val text: String,
    val type: Type
) {
    enum class Type {
        Error,
        Warning
    }
}

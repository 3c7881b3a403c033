// Stand-in for the io.taldano Bitcoin core kit: which transactions a history query returns.
package io.taldano.bitcoincore.models

enum class TransactionFilterType {
    Incoming,
    Outgoing
}

/*
 * Holds two transaction lists and an after string, all defaulting to empty rather than null.
 */
package org.jaltato.wallet.jaltato.multisig.models

class ResultMultisigTransactionsObj(var transactions: List<MultisigTransaction>? = listOf(),
                                    var data: List<MultisigTransaction>? = listOf(),
                                    var after: String? = "")

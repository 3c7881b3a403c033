/*
 * Lists pair error kinds, each with a distinct integer priority from 7 for Approve down to 0 for
 * PaymentMethod.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.models

enum class PairError(val priority: Int) {
  Approve(7),
  Fee(6),
  Min(5),
  Max(4),
  Reserve(3),
  Balance(2),
  Price(1),
  PaymentMethod(0)
}

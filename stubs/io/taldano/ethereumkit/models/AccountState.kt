// Stand-in for the io.taldano Ethereum kit: the state of the kit's account (its native balance in wei).
package io.taldano.ethereumkit.models

import java.math.BigInteger

data class AccountState(val balance: BigInteger)

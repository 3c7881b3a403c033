// Stand-in for the io.taldano Bitcoin core kit: an HD wallet and the gap limit its key sync uses.
package io.taldano.bitcoincore.core

import io.taldano.hdwalletkit.HDWallet

class Wallet(val hdWallet: HDWallet, val gapLimit: Int)

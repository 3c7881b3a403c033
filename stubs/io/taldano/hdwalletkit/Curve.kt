// Stand-in for the io.taldano HD wallet kit: the elliptic curve keys are derived on.
package io.taldano.hdwalletkit

enum class Curve {
    Secp256K1
}

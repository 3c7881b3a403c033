// Stand-in for the io.taldano Tron kit: the Tron network a kit or service works on.
package io.taldano.tronkit.network

enum class Network {
    Mainnet,
}

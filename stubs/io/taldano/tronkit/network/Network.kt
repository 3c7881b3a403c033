// Stand-in for the io.taldano Tron kit: the Tron network a kit or service works on, with its TronGrid API (the stand-in node on this machine).
package io.taldano.tronkit.network

enum class Network(val tronGridUrl: String) {
    Mainnet("http://127.0.0.1:18080/tron/"),
}

// Stand-in for erdkotlin (com.elrond.erdkotlin, not served): ElrondNetwork, the node URL the app uses.
package com.elrond.erdkotlin

enum class ElrondNetwork(val url: String) {
    /** Public mainnet API (it also serves the gateway's address and transaction routes). */
    MainNetNew("https://api.multiversx.com/")
}

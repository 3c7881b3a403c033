// Stand-in for erdkotlin (com.elrond.erdkotlin, not served): ElrondNetwork, the node URL the app uses.
package com.elrond.erdkotlin

enum class ElrondNetwork(val url: String) {
    /** The node API of the stand-in server on this machine (its address and transaction routes). */
    MainNetNew("http://127.0.0.1:18080/elrond/")
}

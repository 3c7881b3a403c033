// Stand-in for the io.taldano Ethereum kit: where a chain's node is reached.
package io.taldano.ethereumkit.models

sealed class RpcSource {
    /** A JSON-RPC node over HTTP at [url] (ending with "/"). */
    class Http(val url: String) : RpcSource()
}

// Stand-in for the io.taldano Ethereum kit: the block a state query refers to.
package io.taldano.ethereumkit.models

sealed class DefaultBlockParameter(val raw: String) {
    /** The pending state, which counts transactions not yet mined. */
    object Pending : DefaultBlockParameter("pending")

    /** The state of the latest block. */
    object Latest : DefaultBlockParameter("latest")
}

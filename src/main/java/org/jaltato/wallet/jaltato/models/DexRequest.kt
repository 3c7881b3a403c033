/*
 * Open base class that gives every subclass a nullable timestamp, null by default.
 */
package org.jaltato.wallet.jaltato.models

open class DexRequest {
    var timestamp: Long? = null
}

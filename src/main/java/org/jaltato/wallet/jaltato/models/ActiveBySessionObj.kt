/*
 * Two activity flags, both false by default, that outside code can read but not assign.
 */
package org.jaltato.wallet.jaltato.models

class ActiveBySessionObj {
    var isSessionActive: Boolean = false
        private set
    var isUserActive: Boolean = false
        private set
}

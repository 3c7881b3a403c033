// Stand-in for the io.taldano Bitcoin core kit: an address as text and the script type it pays to.
package io.taldano.bitcoincore.models

class Address(val stringValue: String, val scriptType: ScriptType) {
    override fun toString(): String = stringValue
}

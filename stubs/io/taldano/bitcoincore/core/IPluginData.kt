// Stand-in for the io.taldano Bitcoin core kit: data a transaction plugin adds to a send, keyed by the plugin's id byte.
package io.taldano.bitcoincore.core

interface IPluginData

// Stand-in for the io.taldano Tron kit: the TronGrid API keys a service may use.
package io.taldano.tronkit.network

class ApiKeyProvider(val apiKeys: List<String>)

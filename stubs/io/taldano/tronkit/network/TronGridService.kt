// Stand-in for the io.taldano Tron kit: TronGrid API client of one network (its request members are not written yet).
package io.taldano.tronkit.network

class TronGridService(
    val network: Network,
    val apiKeyProvider: ApiKeyProvider,
)

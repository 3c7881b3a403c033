package org.jaltato.wallet.jaltato.exchange.dex

import org.jaltato.wallet.jaltato.models.ProviderObj

/**
 * Every row gets a null content type, so every row counts as the same type.
 */
internal class ProvidersItemContentType(
    private val items: List<ProviderObj>
) : (Int) -> ProviderObj? {

    // No content type is used; the lookup only checks the index.
    override operator fun invoke(index: Int): ProviderObj? {
        items[index]
        return null
    }
}

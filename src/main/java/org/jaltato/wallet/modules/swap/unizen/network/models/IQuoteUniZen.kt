/*
 * Marker interface with no members, so types that implement it need supply no methods.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models

interface IQuoteUniZen

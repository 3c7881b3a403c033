/*
 * Three values a rating choice can take: UP, DOWN or DEFAULT.
 */
package org.jaltato.wallet.jaltato.exchange.rating

enum class RateFinger {UP, DOWN, DEFAULT}

package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import kotlin.text.Regex

/**
 * Передаёт во viewModel только непустой ввод, подходящий под шаблон числа
 */
internal class TokenItemFromNumberFilter(
	private val numberRegex: Regex,
	private val fragment: NewExchangeOtcProviderFragment,
): (String) -> Unit {
	override fun invoke(v: String) {
		// Non-matching or empty input is dropped silently, and the viewModel keeps its previous
		// value.
		if (numberRegex.matches(v) && v.isNotEmpty()) {
			fragment.viewModel.setFromValue(v)
		}
	}
}

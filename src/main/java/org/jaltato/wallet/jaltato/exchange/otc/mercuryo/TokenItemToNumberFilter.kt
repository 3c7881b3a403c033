package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import kotlin.text.Regex

/**
 * Передаёт во viewModel только непустой ввод, подходящий под шаблон числа
 */
internal class TokenItemToNumberFilter(
	private val numberRegex: Regex,
	private val fragment: NewExchangeOtcProviderFragment,
): (String) -> Unit {
	override fun invoke(input: String) {
		// Non-matching or empty input is dropped silently, and the viewModel keeps its previous to
		// value.
		if (numberRegex.matches(input) && input.isNotEmpty()) {
			fragment.viewModel.setToValue(input)
		}
	}
}

/*
 * Three header note states, where None stands for no note.
 */
package org.jaltato.wallet.modules.balance

enum class HeaderNote {
    None,
    NonStandardAccount,
    NonRecommendedAccount
}

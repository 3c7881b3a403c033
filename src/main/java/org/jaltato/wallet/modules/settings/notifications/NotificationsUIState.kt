/*
 * Immutable snapshot of whether the notifications tab is enabled, replaced whole on each change.
 */
package org.jaltato.wallet.modules.settings.notifications

data class NotificationsUIState(
    val notificationsTabEnabled: Boolean,
)

/*
 * Wraps the Material checkbox and switch in the app theme's colors, so callers pass only state and
 * a change callback. Both are controlled: they show the checked value they are given and report
 * taps, and the caller must store the new value and pass it back before the control changes.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * While enabled is false the box is drawn in grey50 and taps are not reported; the switch below
 * takes no enabled flag.
 */
@Composable
fun HsCheckbox(
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = ComposeAppTheme.colors.jacob,
            uncheckedColor = ComposeAppTheme.colors.grey,
            checkmarkColor = ComposeAppTheme.colors.white,
            disabledColor = ComposeAppTheme.colors.grey50,
        ),
    )
}

@Composable
fun HsSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = ComposeAppTheme.colors.jacob,
            checkedTrackColor = ComposeAppTheme.colors.jacob,
            uncheckedThumbColor = ComposeAppTheme.colors.lightGrey,
            uncheckedTrackColor = ComposeAppTheme.colors.grey,
        ),
    )
}

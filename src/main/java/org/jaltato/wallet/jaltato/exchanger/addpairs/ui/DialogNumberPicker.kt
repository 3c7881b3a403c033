/*
 * Shows a modal dialog where the user picks a whole number of minutes from 5 to 60 on a platform
 * NumberPicker hosted inside Compose. The chosen value lives in remembered Compose state. The
 * picker's change listener writes to that state, and the confirm button reads it and passes it to
 * onPositiveClick. Cancelling or dismissing calls onDismiss and reports no value. The dialog stays
 * on screen as long as the caller keeps composing it, so the caller must stop showing it from its
 * callbacks.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import android.widget.NumberPicker
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun DialogNumberPicker(
  currentTime: Int,
  onDismiss: () -> Unit,
  onPositiveClick: (Int) -> Unit,
) {
  // A back press or a tap outside the card triggers the same onDismiss as the cancel button.
  Dialog(onDismissRequest = onDismiss) {
    Card(
      shape = RoundedCornerShape(12.dp),
      elevation = 8.dp,
    ) {
      Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {

        val field = Translator.getString(R.string.timeout_to_confirm)
        val modifier = Modifier.padding(8.dp)
        val color = ComposeAppTheme.colors.jacob
        val fontSize = 16.sp
        val fontWeight = FontWeight.SemiBold

        Text(
          text = field,
          modifier = modifier,
          color = color,
          fontSize = fontSize,
          fontWeight = fontWeight
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Seeded once from currentTime clamped to the picker's 5..60; remember has no key, so a
        // later currentTime does not reset the chosen value.
        var minutes by remember { mutableStateOf(currentTime.coerceIn(5, 60)) }
        // The factory runs only when the view is first created and there is no update block, so
        // later changes to minutes are never pushed into the picker; the picker leads and the
        // state follows it.
        AndroidView(
          modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
          factory = { context ->
            NumberPicker(context)
              .apply {
                // Each spin copies the new value into minutes so the confirm button reads the
                // latest choice; newVal always falls within the 5..60 range set below.
                setOnValueChangedListener { _, _, newVal ->
                  minutes = newVal
                }
                // The range is set before value, because a value set outside the current range is
                // adjusted by the picker. minutes is already within 5..60, so the picker shows it
                // as is.
                minValue = 5
                maxValue = 60
                value = minutes
              }
          })
        Spacer(modifier = Modifier.height(8.dp))
        // Arrangement.End pushes both buttons to the right edge, with the cancel button first and
        // the confirm button after it.
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
          verticalAlignment = Alignment.Top,
          horizontalArrangement = Arrangement.End,
        ) {
          // The cancel path calls onDismiss without reporting minutes, so a value the user spun to
          // is dropped.
          TextButton(
            onClick = onDismiss,
            enabled = true,
            colors = ButtonDefaults.textButtonColors(
              backgroundColor = ComposeAppTheme.colors.white,
              contentColor = ComposeAppTheme.colors.jacob
            ),
            content = {})
          Spacer(modifier = Modifier.width(4.dp))
          // The confirm path passes the current minutes and does not call onDismiss. For example,
          // spinning from 5 to 12 gives onPositiveClick(12), and the caller must close the dialog
          // itself.
          TextButton(
            onClick = {
              onPositiveClick(minutes)
            },
            enabled = true,
            colors = ButtonDefaults.textButtonColors(
              backgroundColor = ComposeAppTheme.colors.white,
              contentColor = ComposeAppTheme.colors.jacob
            ),
            content = {})
        }
      }
    }
  }
}

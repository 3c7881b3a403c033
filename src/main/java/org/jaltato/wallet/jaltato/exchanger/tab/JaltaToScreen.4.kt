package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme

// Shown when the exchanger tab has no ads yet.
@Composable
private fun NoItems(controller: NavController) {
    // Fills the screen and centres the group vertically; the heading's 64dp top padding counts in
    // the group's height, so the visible text sits 32dp (64 / 2) below true centre.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Bottom padding is 0 so the spacer alone sets the heading-to-body gap.
        Text(
            text = Translator.getString(R.string.you_dont_have_any_ads),
            modifier = Modifier
                .padding(start = 64.dp, top = 64.dp, end = 64.dp, bottom = 0.dp)
                .wrapContentHeight(align = Alignment.CenterVertically)
                .wrapContentWidth(align = Alignment.CenterHorizontally),
            color = ComposeAppTheme.colors.oz,
            textAlign = TextAlign.Center,
            style = ComposeAppTheme.typography.headline1
        )
        Spacer(modifier = Modifier.height(25.dp))
        // Same 64dp side insets as the heading, so both texts wrap to the same width.
        Text(
            text = Translator.getString(R.string.еo_work_as_an_exchanger),
            modifier = Modifier
                .padding(horizontal = 64.dp)
                .wrapContentHeight(align = Alignment.CenterVertically)
                .wrapContentWidth(align = Alignment.CenterHorizontally),
            color = ComposeAppTheme.colors.oz,
            textAlign = TextAlign.Center,
            fontSize = 15.sp
        )
    }
}

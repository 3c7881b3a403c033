package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme

// Sort spinner: lets the user pick a sort order and reloads the P2P offers after a choice.
// Picking the already selected item again flips the sort direction.
@Composable
internal fun SpinnerView(fragment: Fragment, model: NewExchangeMainViewModel) {
    val sortType = remember { model.sortType }
    val sortedIndex = remember { model.sortedIndex }
    // The position in this list is the value stored in sortedIndex, so reordering entries changes
    // which sort each index selects.
    val spinnerMenu = listOf(
        Translator.getString(R.string.price),
        Translator.getString(R.string.rating),
        Translator.getString(R.string.reserve),
        Translator.getString(R.string.online)
    )

    Box(
        modifier = Modifier
            .clip(shape = RoundedCornerShape(4.dp))
            .background(ComposeAppTheme.colors.exchange_leah)
            .clickable {
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the box is clicked.
                AlertDialog.Builder(fragment.requireContext(), R.style.my_dialog_theme).apply {
                    setSingleChoiceItems(
                        spinnerMenu.toTypedArray<CharSequence>(),
                        sortedIndex.value,
                        { dialog, item ->
                            if (sortedIndex.value == item) {
                                // Reselecting the current item flips the direction, so this check
                                // must run before sortedIndex is overwritten below. Afterwards the
                                // two would always match.
                                sortType.value = !sortType.value
                            }

                            sortedIndex.value = item
                            dialog.dismiss()
                            model.checkP2PClientTokensList(if (model.amountFromP2P.value.isNullOrEmpty()) 0.0 else model.amountFromP2P.value!!.toDouble())
                            // Runs only after the new index and direction have been stored.
                            model.init()
                        }
                    )
                }.show()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_down_24),
                contentDescription = "",
                modifier = Modifier
                    .size(15.dp)
                    .rotate(if (sortType.value) 0f else 180f),
                colorFilter = ColorFilter.tint(ComposeAppTheme.colors.jacob)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = spinnerMenu[sortedIndex.value],
                color = ComposeAppTheme.colors.jacob,
                style = ComposeAppTheme.typography.body
            )
        }
    }
}

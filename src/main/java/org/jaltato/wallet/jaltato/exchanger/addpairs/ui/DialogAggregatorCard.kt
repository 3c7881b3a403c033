/*
 * Stacks a fixed price-source title above a lazy list whose items are defined entirely by the
 * caller's builder.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.subhead2_leah

/**
 * Body of the aggregator dialog: the price-source title over the list that selectCardContent
 * fills.
 */
@Composable
fun DialogAggregatorCard(selectCardContent: (LazyListScope) -> Unit) {
    Column {
        subhead2_leah(
            text = stringResource(id = R.string.price_source),
            modifier = Modifier.padding(16.dp)
        )
        // selectCardContent becomes the LazyColumn content directly, so it runs in the list's
        // item-building scope and must add its rows there.
        LazyColumn(content = selectCardContent)
    }
}

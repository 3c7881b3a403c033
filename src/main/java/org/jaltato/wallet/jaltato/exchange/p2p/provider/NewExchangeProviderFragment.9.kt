package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_grey
import org.jaltato.wallet.ui.compose.components.body_white

class NewExchangeProviderFragment : BaseFragment() {

    /**
     * The arguments are read lazily, on first access to viewModel. If the fragment has no
     * arguments, each value is passed to the factory as null.
     */
    private val viewModel by viewModels<NewExchangeProviderViewModel> {
        NewExchangeProviderModule.Factory(
            withArguments(
                PROVIDER_KEY to arguments?.getSerializable(PROVIDER_KEY),
                PAIR_TOKEN_OBJ to arguments?.getSerializable(PAIR_TOKEN_OBJ),
                TO_VALUE to arguments?.getString(TO_VALUE)
            )
        )
    }

    @Composable
    fun SlippageTolerance(){
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            body_grey(getString(R.string.slippage_tolerance),fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // -1 means no preset option is selected
                val selectedIndex = remember { mutableIntStateOf(1) }
                // The preset cards and the custom field share this requester, so choosing a preset
                // can release the custom field's focus.
                val focusRequester = FocusRequester()

                // These are percentages, shown with the "%" suffix below. The string itself is
                // stored in the view model, so "0.5" means 0.5%.
                val options = listOf("0.1", "0.5", "1")
                options.forEachIndexed { index, value ->
                    val optionBackgroundColor = if (index == selectedIndex.intValue) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.exchange_leah
                    val optionContentColor = if (index == selectedIndex.intValue) ComposeAppTheme.colors.white else ComposeAppTheme.colors.jacob
                        Card(Modifier
                            .clickable {
                                // Tapping the highlighted option again only clears the highlight.
                                // viewModel.slippageTolerance keeps the last value that was set.
                                if (selectedIndex.intValue == index) {
                                    selectedIndex.intValue = -1
                                } else {
                                    selectedIndex.intValue = index
                                    viewModel.slippageTolerance = value
                                    focusRequester.freeFocus()
                                }
                            },shape = RoundedCornerShape(16.dp),
                            backgroundColor = optionBackgroundColor
                            ){
                            body_white(value, modifier = Modifier.padding(12.dp), color = optionContentColor)
                        }

                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Card(Modifier
                        .focusRequester(focusRequester)
                        .clickable {
                            // Tapping the custom card clears the preset highlight but does not
                            // change viewModel.slippageTolerance.
                            selectedIndex.intValue = -1
                        },
                        shape = RoundedCornerShape(16.dp),
                        backgroundColor = ComposeAppTheme.colors.lawrence) {
                        // The typed text is remembered separately from the preset selection.
                        // Choosing a preset does not clear it.
                        val customValue = remember { mutableStateOf("") }
                        val basicTextFieldFontSize = ComposeAppTheme.typography.body.fontSize
                        // Commas become dots, so "0,5" is stored as "0.5". Every edit clears the
                        // preset highlight and sends the text to the view model unchecked,
                        // including an empty string.
                        BasicTextField(
                            value = customValue.value,
                            onValueChange = { newValue ->

                                val cleanValue = newValue.replace(",", ".")
                                if (newValue.contains(",")) {
                                    customValue.value = cleanValue
                                    selectedIndex.intValue = -1
                                } else {
                                    customValue.value = cleanValue
                                    selectedIndex.intValue = -1
                                }
                                viewModel.slippageTolerance = cleanValue
                            },
                            enabled = true,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { focusRequester.freeFocus() }
                            ),
                            decorationBox = { innerTextField ->
                                Box(
                                    modifier = Modifier.padding(12.dp)
                                ) {
                                    // While the text is empty, the "Custom" placeholder is drawn
                                    // in place of the inner text field.
                                    if(customValue.value.isEmpty()){
                                    body_grey(
                                        text = "Custom",
                                        color = ComposeAppTheme.colors.andy,
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.align(Alignment.Center)
                                        )
                                    }else{
                                        innerTextField()
                                    }
                                }
                            },
                            singleLine = true,
                            textStyle = TextStyle(
                                color = ComposeAppTheme.colors.andy,
                                fontSize = basicTextFieldFontSize,
                                textAlign = TextAlign.Start
                            ),
                        )
                    }
                    // The suffix marks every value, preset or typed, as a percentage.
                    body_grey("%", modifier = Modifier.padding(start = 4.dp), fontWeight = FontWeight.Bold)
                }
            }
           Spacer(modifier = Modifier.height(8.dp))
        }
    }

    /**
     * The spacer after the card is emitted into the caller's layout, adding 16dp below this block.
     */
    @Composable
    fun TermsInfo(exchangerInfo: ExchangerObj) {
        Card(
            modifier = Modifier,
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            TermsInfoContent(exchangerInfo)
        }
        Spacer(modifier = Modifier.height(16.dp))
    }

    companion object {
        /**
         * These keys are lateinit, so reading one before it is assigned throws
         * UninitializedPropertyAccessException. With a private setter, only this class can assign
         * them.
         */
        lateinit var PROVIDER_KEY: String
            private set
        lateinit var PAIR_TOKEN_OBJ: String
            private set
        lateinit var TO_VALUE: String
            private set
    }
}

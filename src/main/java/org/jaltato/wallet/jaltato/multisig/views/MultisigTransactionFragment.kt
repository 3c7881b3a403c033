/*
 * Shows a multisig address card and a pull-to-refresh list of its transactions, built with Compose
 * inside a fragment. The address arrives as the "addressObj" argument and is passed to the view
 * model before the ComposeView is built. The view model's addressObj LiveData drives both a
 * refresh request and the screen, which observes it alongside isRefreshing. Failure and success
 * events from the view model become HUD messages over the view. Arguments are read in onCreateView
 * and observers are attached in onViewCreated, so both follow the view's lifecycle.
 */
package org.jaltato.wallet.jaltato.multisig.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import androidx.compose.runtime.livedata.observeAsState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import io.taldano.core.helpers.HudHelper
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar

class MultisigTransactionFragment : BaseFragment() {
    var scrollToTopAfterUpdate = false
    /**
     * Scoped to this fragment and built by the module's Factory, so it survives configuration
     * changes but not removal of the fragment.
     */
    internal val viewModel by viewModels<MultisigTransactionViewModel> { MultisigTransactionModule.Factory() }


    /**
     * A null bundle or a missing key leaves the view model untouched; if the key is present but
     * holds no Parcelable, the !! throws a NullPointerException.
     */
    private fun extractSafeArgs(safeArgs: Bundle?) {
        // init args
        safeArgs?.let { bundle: Bundle ->
            if (bundle.containsKey("addressObj")) {
                viewModel.setAddressObj(bundle.getParcelable("addressObj")!!)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ADJUST_PAN pans the window to keep a focused field visible instead of resizing the
        // layout, and it is set on the whole activity window.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )


        // Runs before the ComposeView is returned, so the address is already set when the first
        // composition and the observers in onViewCreated start.
        extractSafeArgs(this.arguments)

        return ComposeView(requireContext()).apply {
            // Ties disposal to the view lifecycle rather than the fragment's, so the composition
            // is released when the view is destroyed and a back-stack return builds a fresh one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                MultisigScreen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner, so messages show only while the view exists and
        // requireView() cannot fail inside these callbacks.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(requireView(), it)
        }

        viewModel.onSuccessLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showSuccessMessage(requireView(), it)
        }

        // LiveData hands its current value to a newly started observer, so an address set in
        // extractSafeArgs triggers one refresh, and each later change triggers another.
        viewModel.addressObj.observe(viewLifecycleOwner) {
            viewModel.onRefresh()
        }
    }

    /**
     * Builds the app bar, the info card and the refreshable list from a single observed address,
     * so both sections always show the same AddressObj.
     */
    @Composable
    private fun MultisigScreen() {
        // The initializer runs only on first composition; a later reassignment of
        // viewModel.transitionIDs is not picked up here.
        val transitionIDs = remember { viewModel.transitionIDs }
        // Holds null until the LiveData has a value; InfoCardView accepts null, and SwipeContent
        // receives the same nullable value.
        val transitionLiveData = viewModel.addressObj.observeAsState()
        ComposeAppTheme {
            Column(
                modifier = Modifier.background(ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val title = TranslatableString.ResString(R.string.multi_signature_card)
                AppBar(title = title,
                    menuItems = MultisigMenu(this@MultisigTransactionFragment),
                    isCenterAligned = true)

                InfoCardView(addressObj = transitionLiveData.value)

                // weight(1f) gives the refreshable list all height left below the app bar and info
                // section.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null state counts as not refreshing, because only an exact true turns on
                    // the indicator.
                    val isRefreshingState = viewModel.isRefreshing.observeAsState()
                    val coroutineScope = rememberCoroutineScope()
                    val listState = rememberLazyListState()
                    val refreshAction = RefreshAction(this@MultisigTransactionFragment)
                    HSSwipeRefresh(
                        state = rememberSwipeRefreshState(isRefreshing = isRefreshingState.value == true),
                        onRefresh = refreshAction,
                    ) {
                        SwipeContent(
                            listState = listState,
                            transactionIDs = transitionIDs,
                            fragment = this@MultisigTransactionFragment,
                            coroutineScope = coroutineScope,
                            addressObj = transitionLiveData.value)
                    }
                }
            }
        }
    }

    @Composable
    private fun InfoCardView(
        addressObj: AddressObj?,
    ) {
        // Fixed 56dp height, inset 16dp on each side; its contents come from InfoCardContent.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp,
        ) {
            InfoCardContent(addressObj)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = Translator.getString(R.string.multi_signature_script),
                color = ComposeAppTheme.colors.grey,
                fontSize = 15.sp
            )
            Spacer(modifier = Modifier.weight(1f))
            // Kotlin string templates print null as "null", so with no address this reads "null
            // <of> null"; with out 2 and of 3 it reads "2 <of> 3".
            Text(
                text = "${addressObj?.out} ${Translator.getString(R.string.of)} ${addressObj?.of}",
                color = ComposeAppTheme.colors.grey,
                fontSize = 15.sp
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp)
        ) {
            val code = (addressObj?.network?.code ?: "")
            val cryptoBalance = addressObj?.balance
            val fiatSymbol = addressObj?.exchangeValue?.symbol
            // A missing exchange rate becomes zero before formatting, so the price line shows a
            // zero fiat value rather than failing.
            val fiatPrice = NumberWrapper(addressObj?.exchangeValue?.dValue ?: BigDecimal.ZERO).displayFiat()
            // Fiat balance is crypto balance times rate, e.g. 0.5 × 40000 = 20000 before
            // displayRound; a missing rate or a missing balance yields zero.
            val fiatBalance = NumberWrapper((cryptoBalance?.multiply(addressObj?.exchangeValue?.dValue ?: BigDecimal.ZERO)) ?: BigDecimal.ZERO).displayRound()

            // The crypto balance is printed unformatted, so a null balance shows as "null" here
            // even though the fiat line shows zero.
            Text(
                text = Translator.getString(R.string.Balance_Title) + ": $cryptoBalance $code",
                color = ComposeAppTheme.colors.leah,
                fontSize = 15.sp
            )
            Text(
                text = Translator.getString(R.string.Send_Confirmation_Amount) + ": $fiatSymbol $fiatBalance",
                color = ComposeAppTheme.colors.leah,
                fontSize = 15.sp
            )
            Text(
                text = Translator.getString(R.string.price) + ": $fiatSymbol $fiatPrice",
                color = ComposeAppTheme.colors.grey,
                fontSize = 15.sp
            )
        }
    }

    /**
     * Needs a non-null AddressObj, so callers must resolve the nullable observed address before
     * calling it; the card pads 16dp horizontally and 8dp vertically to space list rows.
     */
    @Composable
    fun TransactionCard(
        transaction: TransactionObj,
        addressObj: AddressObj,
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp,
        ) {
            TransactionCardContent(transaction, addressObj, this@MultisigTransactionFragment)
        }
    }


}

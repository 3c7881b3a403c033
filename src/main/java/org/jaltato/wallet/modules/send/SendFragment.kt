/*
 * Chooses the send form for the wallet's chain and pops back once a send is done. GetContent reads
 * the arguments written by prepareParams. It returns at once when there is no wallet and shows
 * NotAvailable when the wallet has no adapter or its chain has no send view model. Otherwise it
 * sends BitcoinMultisig to MultiSendBitcoin and Elrond to its own screen. Every other supported
 * chain gets a ChainSendViewModel from a chain-specific factory, drawn by SendChainScreen. The
 * multisig and generic routes both finish through onSent, which decides where to return from
 * SEND_ENTRY_POINT_DEST_ID and INCLUSIVE.
 */
package org.jaltato.wallet.modules.send

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.ISendBitcoinMultiSigAdapter
import org.jaltato.wallet.core.adapters.BaseEvmAdapter
import org.jaltato.wallet.core.factories.FeeRateProviderFactory
import org.jaltato.wallet.core.managers.CoinManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinModule
import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinScreen
import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinViewModel
import org.jaltato.wallet.modules.amount.AmountInputModeViewModel
import org.jaltato.wallet.modules.send.binance.SendBinanceModule
import org.jaltato.wallet.modules.send.bitcoin.SendBitcoinModule
import org.jaltato.wallet.modules.send.elrond.SendElrondModule
import org.jaltato.wallet.modules.send.elrond.SendElrondViewModel
import org.jaltato.wallet.modules.send.evm.SendEvmModule
import org.jaltato.wallet.modules.send.solana.SendSolanaModule
import org.jaltato.wallet.modules.send.ton.SendTonModule
import org.jaltato.wallet.modules.send.tron.SendTronModule
import org.jaltato.wallet.modules.send.zcash.SendZCashModule
import org.jaltato.wallet.modules.sendtokenselect.PrefilledData
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The send screen of R.id.sendXFragment: shows the form of the wallet's chain, from the arguments
 * that [prepareParams] writes.
 */
class SendFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        // Throws when the fragment has no arguments; prepareParams always writes a bundle.
        val arguments = requireArguments()
        // Without a wallet nothing can be drawn, so the screen leaves and composes nothing.
        val wallet = arguments.getParcelable<Wallet>(WALLET)
        if (wallet == null) {
            navController.popBackStack()
            return
        }
        val title = arguments.getString(TITLE) ?: ""
        // getInt gives 0 when the key is absent, as with the short prepareParams; onSent treats 0
        // as "no entry point".
        val sendEntryPointDestId = arguments.getInt(SEND_ENTRY_POINT_DEST_ID)
        @Suppress("DEPRECATION")
        val prefilledData = arguments.getParcelable<PrefilledData>(PREFILLED_DATA)
        val inclusive = arguments.getBoolean(INCLUSIVE)
        val showOwnAddresses = arguments.getBoolean(SHOW_OWN_ADDRESSES)
        // A Lazy scoped to this fragment, shared by the forms below; the generic route reads its
        // value once, the Elrond route gets the Lazy itself.
        val amountInputModeViewModel = viewModels<AmountInputModeViewModel>(
            factoryProducer = AmountInputModeViewModelFactoryProvider(wallet)
        )

        // Checked before the chain dispatch, so every route below can rely on the wallet having an
        // adapter.
        if (App.adapterManager.getAdapterForWallet(wallet) == null) {
            NotAvailable(navController, title, wallet)
            return
        }
        when (wallet.token.blockchainType) {
            BlockchainType.BitcoinMultisig -> MultiSendBitcoin(navController, title, wallet, sendEntryPointDestId, inclusive)
            // Elrond builds its screen content and invokes it at once with its own view model and
            // the extra options the generic form does not take.
            CoinManager.ELROND -> SendElrondScreenContent(
                title, this, sendEntryPointDestId, prefilledData, inclusive, showOwnAddresses,
                viewModels<SendElrondViewModel>(factoryProducer = SendElrondViewModelFactory(SendElrondModule.Factory(wallet))),
                amountInputModeViewModel
            )()
            else -> {
                val type = wallet.token.blockchainType
                // A null producer means the chain has no send form here. Chains not listed count
                // as EVM only when BaseEvmAdapter.chain gives a chain for them.
                val producer: (() -> ViewModelProvider.Factory)? = when (type) {
                    BlockchainType.Bitcoin, BlockchainType.BitcoinCash, BlockchainType.ECash,
                    BlockchainType.Litecoin, BlockchainType.Dash -> SendBitcoinViewModelFactory(SendBitcoinModule.Factory(wallet))
                    BlockchainType.Solana -> SendSolanaViewModelFactory(SendSolanaModule.Factory(wallet))
                    BlockchainType.Ton -> SendTonViewModelFactory(SendTonModule.Factory(wallet))
                    BlockchainType.Tron -> SendTronViewModelFactory(SendTronModule.Factory(wallet))
                    BlockchainType.Zcash -> SendZCashViewModelFactory(SendZCashModule.Factory(wallet))
                    BlockchainType.BinanceChain -> SendBinanceViewModelFactory(SendBinanceModule.Factory(wallet))
                    else -> if (BaseEvmAdapter.chain(type) != null) SendEvmViewModelFactory(SendEvmModule.Factory(wallet)) else null
                }
                if (producer == null) {
                    NotAvailable(navController, title, wallet)
                } else {
                    // The view model is stored in this fragment under the ChainSendViewModel
                    // class, so the first factory used for this fragment decides which chain's
                    // model it holds.
                    SendChainScreen(
                        title, navController,
                        viewModels<ChainSendViewModel>(factoryProducer = producer).value,
                        amountInputModeViewModel.value, prefilledData
                    ) { onSent(navController, sendEntryPointDestId, inclusive) }
                }
            }
        }
    }

    /**
     * A multisig address's send, once the recommended Bitcoin fee rate (satoshis per byte) is in;
     * without one it starts at the lowest rate.
     */
    @Composable
    private fun MultiSendBitcoin(navController: NavController, title: String, wallet: Wallet, sendEntryPointDestId: Int, inclusive: Boolean) {
        // Starts null and is set once by the producer coroutine. A failed or empty fee-rate lookup
        // falls back to MIN_FEE_RATE, so after loading the value is never null.
        val feeRate by produceState<Int?>(null) {
            value = try {
                FeeRateProviderFactory.provider(BlockchainType.Bitcoin)?.getFeeRates()?.recommended
            } catch (e: Exception) {
                null
            } ?: MultiSendBitcoinViewModel.MIN_FEE_RATE
        }
        // Until the rate arrives nothing is drawn; the rate is then fixed into the view model's
        // factory.
        val recommendedFeeRate = feeRate ?: return
        val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendBitcoinMultiSigAdapter
        val viewModel = viewModels<MultiSendBitcoinViewModel>(
            factoryProducer = MultiSendBitcoinViewModelFactory(MultiSendBitcoinModule.Factory(wallet, adapter, recommendedFeeRate))
        ).value
        MultiSendBitcoinScreen(title, viewModel, { navController.popBackStack() }) {
            onSent(navController, sendEntryPointDestId, inclusive)
        }
    }

    /** Back to the entry point of the send, or when none was given to the screen that opened it. */
    private fun onSent(navController: NavController, sendEntryPointDestId: Int, inclusive: Boolean) {
        // For example, an entry point with inclusive false returns to that screen and keeps it;
        // with no entry point, the send screen itself is popped.
        if (sendEntryPointDestId != 0) navController.popBackStack(sendEntryPointDestId, inclusive)
        else navController.popBackStack(R.id.sendXFragment, true)
    }

    /**
     * Shown when the wallet has no adapter or its chain has no send form; it offers only the
     * title, a back button and the not-available message.
     */
    @Composable
    private fun NotAvailable(navController: NavController, title: String, wallet: Wallet) {
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.PlainString(title),
                    navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
                )
                subhead2_grey(
                    text = Translator.getString(R.string.Send_NotAvailable, wallet.coin.code),
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }

    /**
     * Argument keys; prepareParams writes them and GetContent reads them under the same names.
     */
    companion object {
        private const val WALLET = "wallet"
        private const val TITLE = "title"
        private const val SEND_ENTRY_POINT_DEST_ID = "sendEntryPointDestId"
        private const val CUSTOM_BACK_BUTTON_RESOURCE = "customBackButtonResource"
        private const val MEMO_REQUIRED = "memoRequired"
        private const val PREFILLED_DATA = "prefilledData"
        private const val INCLUSIVE = "inclusive"
        private const val SHOW_OWN_ADDRESSES = "showOwnAddresses"

        /** A plain send from the wallet, which may go to the user's own other addresses. */
        fun prepareParams(wallet: Wallet, title: String): Bundle = bundleOf(
            WALLET to wallet,
            TITLE to title,
            SHOW_OWN_ADDRESSES to true,
        )

        /**
         * A send that returns to [sendEntryPointDestId] when done ([inclusive]: that destination
         * is popped too), optionally prefilled and requiring a memo.
         */
        fun prepareParams(
            wallet: Wallet,
            sendEntryPointDestId: Int,
            title: String,
            customBackButtonResource: String? = null,
            memoRequired: Boolean = false,
            prefilledData: PrefilledData? = null,
            inclusive: Boolean = false,
            showOwnAddresses: Boolean = false,
        ): Bundle = bundleOf(
            WALLET to wallet,
            SEND_ENTRY_POINT_DEST_ID to sendEntryPointDestId,
            TITLE to title,
            CUSTOM_BACK_BUTTON_RESOURCE to customBackButtonResource,
            MEMO_REQUIRED to memoRequired,
            PREFILLED_DATA to prefilledData,
            INCLUSIVE to inclusive,
            SHOW_OWN_ADDRESSES to showOwnAddresses,
        )
    }
}

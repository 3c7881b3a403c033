/*
 * Hosts the backend's pay page in a WebView inside a Compose screen. Every link the page opens
 * goes through onPaymentLink first. A complete payment link is turned into a WebDexItem for a
 * local wallet and posted as a fragment result, and then this screen pops itself. Any other URL
 * loads in the WebView as usual. Back steps through the WebView's history before leaving the
 * screen.
 */
package org.jaltato.wallet.jaltato.dexpay

import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton

/**
 * The backend's payment page (subscription for AML checks and KYC). A payment link on the page
 * carries ticker, networkName, networkType, address and amount; it is not opened but handed back
 * as a [WebDexItem] under [WEB_DEX_REQUEST_KEY], for the caller to open the send screen with.
 */
class WebDexPayFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.ResString(R.string.pay),
                    navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
                )
                // The factory runs once, so the created WebView is kept here for the back handler
                // to reach.
                var webView by remember { mutableStateOf<WebView?>(null) }
                // Starts false, so back leaves the screen until the WebView has a page to go back
                // to.
                var backEnabled by remember { mutableStateOf(false) }
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // The pay page needs JavaScript and DOM storage to run.
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            webViewClient = object : WebViewClient() {
                                // Returning true cancels the load, for handled payment links and
                                // for those with no matching wallet alike. Returning false lets
                                // the WebView load the URL itself.
                                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                                    onPaymentLink(Uri.parse(url), navController)

                                override fun onPageFinished(view: WebView, url: String?) {
                                    // Updated after each load, so the back handler is enabled
                                    // exactly while the WebView has history.
                                    backEnabled = view.canGoBack()
                                }
                            }
                            // The API key header goes only with this first request; later
                            // navigations inside the page do not carry it.
                            loadUrl(
                                Translator.getString(R.string.BASE_URL) + PAY_PATH,
                                mapOf(API_KEY_HEADER to (App.dexApiKeyManager.loadDexApiKey() ?: ""))
                            )
                            webView = this
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
                // While disabled, back falls through to the fragment's normal handling and leaves
                // the screen.
                BackHandler(backEnabled) {
                    webView?.goBack()
                }
            }
        }
    }

    /** True when [uri] is a payment link, which is handled here instead of being loaded. */
    private fun onPaymentLink(uri: Uri, navController: NavController): Boolean {
        // address, ticker and networkName are required, and any missing or empty one makes this an
        // ordinary link. networkType and amount are optional.
        val address = uri.getQueryParameter("address")
        val ticker = uri.getQueryParameter("ticker")
        val networkName = uri.getQueryParameter("networkName")
        if (address.isNullOrEmpty() || ticker.isNullOrEmpty() || networkName.isNullOrEmpty()) return false

        val networkType = uri.getQueryParameter("networkType")
        // networkType may be null here; the wallet lookup receives it as it is.
        val wallet = App.walletManager.getWalletFor(ticker, networkType, networkName)
        if (wallet == null) {
            // The link is still consumed, so the page stays where it was and only the error
            // message appears.
            HudHelper.showErrorMessage(requireView(), Translator.getString(R.string.pay_no_wallet, ticker))
            return true
        }
        // An amount that is absent or not a number, for example "abc", becomes null; "12.50"
        // becomes 12.50.
        val item = WebDexItem(
            wallet,
            ticker,
            networkName,
            networkType,
            address,
            uri.getQueryParameter("amount")?.toBigDecimalOrNull()
        )
        // The result is set before popping, so the listener registered under this key gets it once
        // the caller is started again.
        setFragmentResult(WEB_DEX_REQUEST_KEY, bundleOf(WEB_DEX_ITEM to item))
        navController.popBackStack()
        return true
    }

    companion object {
        const val WEB_DEX_REQUEST_KEY = "WEB_DEX_REQUEST_KEY"
        const val WEB_DEX_ITEM = "WEB_DEX_ITEM"

        private const val PAY_PATH = "pay"
        private const val API_KEY_HEADER = "X-API-KEY"
    }
}

/*
 * Shows a dialog that hosts an exchange web page in a WebView, built with Compose. onCreateView
 * copies the start URL, coin and amount from the fragment arguments into fields, then sets Web as
 * the content. The WebViewClient inside Web inspects each URL the page navigates to. An address
 * query parameter is passed to onSendAddress together with the stored coin and amount, and a
 * success status leads to the completion screen. Back presses step through the WebView's history
 * while it has any.
 */
package org.jaltato.wallet.jaltato.exchange.otc.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import java.math.BigDecimal
import java.net.URI
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseDialogFragment
import org.jaltato.wallet.core.dismissOnBackPressed
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar

class WebOtcFragment : BaseDialogFragment() {
    /**
     * Defaults to empty, so without a url argument the WebView is asked to load an empty string.
     */
    private var startUrl: String = ""
    private var fromValue: String = ""
    /**
     * lateinit: reading it before the fromCoin argument was set throws, and
     * shouldOverrideUrlLoading reads it as soon as a URL carries a non-empty address.
     */
    private lateinit var fromCoin: BalanceViewItem2

    /**
     * Called from shouldOverrideUrlLoading when the status parameter reports success, so the
     * navigation happens while the WebView callback is still running.
     */
    fun onSendSuccess() {
        findNavController().navigate(R.id.newDecentralizedCompletionFragment)
    }

    fun onSendAddress(viewItem: BalanceViewItem2, amount: BigDecimal, address: String?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setWindowAnimations(R.style.BottomDialogLargeAnimation)
        dialog?.dismissOnBackPressed {
            dismiss()
        }

        // Each argument is read only when its key exists, but a key present with a null value
        // still fails on the non-null assertion.
        if (arguments?.containsKey("url") == true) {
            startUrl = requireArguments().getString("url")!!
        }

        if (arguments?.containsKey("fromCoin") == true) {
            fromCoin = requireArguments().getParcelable("fromCoin")!!
        }

        if (arguments?.containsKey("fromValue") == true) {
            // fromValue is later parsed with BigDecimal, so it must be a plain decimal string such
            // as "0.5" whenever an address can appear. The empty default would throw
            // NumberFormatException.
            fromValue = requireArguments().getString("fromValue")!!
        }
        // The composition is disposed when the fragment's view lifecycle is destroyed, so it never
        // outlives the view.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                    viewLifecycleOwner
                )
            )
            setContent {
                Web(navController = findNavController())
            }
        }
    }


    /**
     * Reads the raw, undecoded query, so percent-escapes stay as they are. Each "&"-separated
     * piece is split on "=". A piece without "=" gives an empty value, and only the text between
     * the first and second "=" is kept. With duplicate names the first one wins, e.g.
     * "a=1&address=x&address=y" gives "x" for "address". A URI with no query gives null.
     */
    fun URI.findParameterValue(
        parameterName: String
    ): String? {
        // Получаем строку запроса
        val query = rawQuery ?: return null
        // Разбиваем строку запроса на параметры
        val params = query.split("&").map {
            val pair = it.split("=")
            (pair.firstOrNull() ?: "") to (pair.drop(1).firstOrNull() ?: "")
        }

        // Ищем параметр с указанным именем
        return params.find { it.first == parameterName }?.second
    }

    @Composable
    fun Web(navController: NavController) {
        ComposeAppTheme(
            darkTheme = false,
        ) {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                AppBar(
                    TranslatableString.ResString(R.string.exchange),
                    closeIcon = {
                        IconButton(navController::popBackStack) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_back),
                                contentDescription = null,
                                tint = ComposeAppTheme.colors.grey
                            )
                        }
                    },
                    showSpinner = true
                )
                // backEnabled mirrors canGoBack at each page start and gates BackHandler, so with
                // no history the back press falls through to the dialog's handler set in
                // onCreateView.
                var backEnabled by rememberSaveable { mutableStateOf(false) }
                // A plain local, not remembered: the factory sets it once and update re-points it
                // on later recompositions, so BackHandler's lambda reaches the live view.
                var webView: WebView? = null
                // Saved across configuration changes, but nothing here changes it, so the factory
                // always loads the start URL.
                var loadUrl by rememberSaveable { mutableStateOf(startUrl) }
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            webViewClient = object : WebViewClient() {
                                override fun onPageStarted(
                                    view: WebView,
                                    url: String?,
                                    favicon: Bitmap?
                                ) {
                                    Log.i("WebViewClient1", url.toString())
                                    backEnabled = view.canGoBack()
                                }

                                override fun shouldOverrideUrlLoading(
                                    view: WebView,
                                    url: String
                                ): Boolean {
                                    Log.i("WebViewClient2", url)
                                    // java.net.URI throws URISyntaxException on a URL it cannot
                                    // parse, such as one with unescaped spaces.
                                    val uri = URI(url)
                                    val address = uri.findParameterValue("address")

                                    // The address and status checks both run on the same URL, so a
                                    // URL carrying an address and a success status triggers both
                                    // calls.
                                    if (!address.isNullOrEmpty()) {
                                        onSendAddress(
                                            fromCoin,
                                            BigDecimal(fromValue),
                                            address
                                        )
                                    }

                                    val status = uri.findParameterValue("status")
                                    if (status == "success") {
                                        onSendSuccess()
                                    }

                                    // Covers a query like
                                    // "status=success?merchant_transaction_id=7". Splitting that
                                    // piece on "=" keeps "success?merchant_transaction_id" as the
                                    // status value, which does not equal "success".
                                    if (status == "success?merchant_transaction_id") {
                                        onSendSuccess()
                                    }

                                    // Returning false lets the WebView load every URL itself, even
                                    // after onSendSuccess has started navigation.
                                    return false
                                }

                                override fun onPageFinished(view: WebView?, url: String?) {
                                    Log.i("WebViewClient3", url.toString())
                                }

                                override fun shouldInterceptRequest(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): WebResourceResponse? {
                                    Log.i("WebViewClient 1", request?.url.toString())
                                    // Returning the superclass result leaves every request to the
                                    // WebView's normal loading, so this override only logs.
                                    return super.shouldInterceptRequest(view, request)
                                }
                            }

                            settings.apply {
                                builtInZoomControls = true
                                javaScriptCanOpenWindowsAutomatically = true
                                loadsImagesAutomatically = true
                                javaScriptEnabled = true
                                builtInZoomControls = true
                                loadWithOverviewMode = true
                                useWideViewPort = true
                                allowContentAccess = true
                                domStorageEnabled = true
                            }

                            // Runs once for each WebView the factory creates, not on
                            // recomposition.
                            loadUrl(loadUrl)
                            webView = this
                        }
                    },
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(),
                    update = { webView = it }
                )
                // Enabled only while backEnabled is true. When it is disabled, the back press goes
                // to other handlers instead of the WebView.
                BackHandler(backEnabled) {
                    webView?.goBack()
                }
            }
        }
    }

}

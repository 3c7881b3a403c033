/*
 * Shows an app bar with a back button above a full-screen WebView that loads the address from the
 * fragment's "url" argument. AndroidView's factory creates the WebView once, with JavaScript and
 * DOM storage turned on. A WebAppInterface is exposed to the page's scripts as the global object
 * named Android.
 */
package org.jaltato.wallet.jaltato.kyc

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton

/**
 * The KYC form of the backend, at the address passed under "url"; the page can call back through
 * [WebAppInterface].
 */
class WebKYCFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        // A missing bundle or a missing key both give an empty string here.
        val url = arguments?.getString("url").orEmpty()
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.ResString(R.string.kyc),
                    navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
                )
                // The factory runs only when the view is first created, so url is read once, and a
                // later change to the argument does not reload the page.
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            // The interface is registered before loadUrl so that the object is
                            // present for the first page that loads.
                            addJavascriptInterface(WebAppInterface(context), "Android")
                            // A plain WebViewClient keeps link navigation inside this WebView
                            // instead of handing it to an external browser.
                            webViewClient = WebViewClient()
                            loadUrl(url)
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

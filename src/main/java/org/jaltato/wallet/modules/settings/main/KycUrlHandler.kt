package org.jaltato.wallet.modules.settings.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.R

/**
 * Lambda that opens WebKYC with the given URL, or PayDialog when the third flag of [item] is set.
 */
internal class KycUrlHandler(
    private val item: Ref.ObjectRef<Triple<String, Boolean, Boolean>>,
    private val parent: Fragment,
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(url: String) {
        // When the third flag is set, the returned URL is ignored and the pay dialog opens
        // instead.
        if (item.element.third) {
            showPayDialog(parent, navController)
        } else {
            // The URL is passed under "url" to the WebKYC screen.
            val bundle = Bundle().apply { putString("url", url) }
            navController.navigate(R.id.webKYCFragment, bundle)
        }
    }
}

package org.jaltato.wallet.jaltato.kyc

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast

class WebAppInterface(private val mContext: Context) {

    /** Show a toast from the web page  */
    @JavascriptInterface
    fun onClicked() {
        Toast.makeText(mContext, "onClicked", Toast.LENGTH_SHORT).show()
    }
}

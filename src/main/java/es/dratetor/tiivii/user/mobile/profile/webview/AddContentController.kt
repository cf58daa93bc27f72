/*
 * Supplies the clients and JavaScript setting that AddContentFragment gives its WebView.
 */
package es.dratetor.tiivii.user.mobile.profile.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class AddContentController(
    private val fragment: AddContentFragment
) {

    val webViewClient: WebViewClient = object : WebViewClient() {
        // Loading the URL here and returning true keeps each link in this same WebView; a null URL
        // or view is simply consumed.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && view != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

    val chromeClient = WebChromeClient()

    /**
     * Call only while the fragment's view exists, since binding throws otherwise.
     */
    fun initWebView() {
        fragment.binding.webview.settings.javaScriptEnabled = true
    }

}

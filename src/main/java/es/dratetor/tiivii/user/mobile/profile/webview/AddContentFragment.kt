/*
 * Shows a WebView that opens a fixed dashboard page, installing the controller's clients and
 * settings before the first load. The binding exists only from onCreateView to onDestroyView, and
 * binding throws outside that span. Each resume hides the host's bottom navigation and enables its
 * back action.
 */
package es.dratetor.tiivii.user.mobile.profile.webview

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutAddContentBinding

class AddContentFragment : Fragment(R.layout.layout_add_content) {

    private var _binding: LayoutAddContentBinding? = null

    /**
     * Requires the host activity to be MainActivity; it is resolved on first use in onResume.
     */
    val mainActivity by lazy {
        (lifecycleActivity as MainActivity)
    }

    private val controller: AddContentController by lazy {
        AddContentController(this)
    }

    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutAddContentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment itself lives
        // on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The clients are set before loading so that the first page already goes through them.
        binding.webview.webViewClient = controller.webViewClient
        binding.webview.webChromeClient = controller.chromeClient
        controller.initWebView()
        binding.webview.loadUrl("https://content-admin.example/adminui/dashboard.html")
    }

    override fun onResume() {
        super.onResume()
        mainActivity.hideBottomNavigation()
        mainActivity.enableOnBackActionBar()
    }

}

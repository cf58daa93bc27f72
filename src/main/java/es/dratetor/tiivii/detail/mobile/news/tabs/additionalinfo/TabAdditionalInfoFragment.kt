/*
 * Shows a block of HTML in a WebView inside a detail tab. The HTML travels in the fragment
 * arguments, the layout is inflated through view binding, and the page is loaded when the fragment
 * resumes.
 */
package es.dratetor.tiivii.detail.mobile.news.tabs.additionalinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.LayoutTabAdditionalInfoBinding

class TabAdditionalInfoFragment() :
    Fragment(R.layout.layout_tab_additional_info) {

    /**
     * The HTML is kept in the arguments, so a fragment the system re-creates still has it.
     */
    constructor(additionalInfo: String) : this() {
        arguments = bundleOf("additionalInfo" to additionalInfo)
    }

    /**
     * A missing key gives an empty string rather than null, so the WebView then loads an empty
     * page.
     */
    private val additionalInfo: String get() = requireArguments().getString("additionalInfo").orEmpty()

    lateinit var binding: LayoutTabAdditionalInfoBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutTabAdditionalInfoBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onResume() {
        super.onResume()
        // Loading here, rather than at view creation, reloads the HTML every time the tab comes
        // back to the foreground.
        binding.webViewEmbed.loadDataWithBaseURL(null, additionalInfo,"text/html", "utf-8", null)
    }
}

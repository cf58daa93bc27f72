package es.dratetor.tiivii.detail.mobile.news.tabs.additionalinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.LayoutTabAdditionalInfoBinding

class TabAdditionalInfoFragment(private val additionalInfo: String) :
    Fragment(R.layout.layout_tab_additional_info) {

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var binding: LayoutTabAdditionalInfoBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutTabAdditionalInfoBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * The HTML is reloaded on every resume. With a null base URL, relative links in additionalInfo
     * have no origin to resolve against.
     */
    override fun onResume() {
        super.onResume()
        binding.webViewEmbed.loadDataWithBaseURL(null, additionalInfo,"text/html", "utf-8", null)
    }
}

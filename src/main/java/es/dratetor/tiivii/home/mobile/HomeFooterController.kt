package es.dratetor.tiivii.home.mobile

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import coil.load
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.toPx
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.footer.view.FooterView
import es.dratetor.tiivii.core.util.View as MviView

/**
 * Renders the footer (the sponsors of the layout config) at the bottom of the mobile home: one
 * logo a sponsor, opening the sponsor's page when it has one. The strip stays hidden while there
 * are no sponsors. Footer errors are only logged: the home reports its own.
 */
class HomeFooterController(private val fragment: HomeFragment) {
    val view = MviView<FooterView.Event, FooterView.Model, FooterView.Output>(
        ::renderSponsors,
        ::handleOutput
    )

    /**
     * Asked on every resume until a load has finished, so a failed load is tried again.
     */
    fun fetchSponsors() {
        if (view.currentModel?.sponsorsLoading != LoadingModel.ViewModel.LoadState.LOADED) {
            view.dispatch(FooterView.Event.GetSponsors)
        }
    }

    private fun renderSponsors(model: FooterView.Model) {
        val strip = fragment.view?.findViewById<LinearLayout>(R.id.footerSponsors) ?: return
        strip.removeAllViews()
        model.sponsors.forEach { sponsor ->
            strip.addView(ImageView(strip.context).apply {
                layoutParams = LinearLayout.LayoutParams(LOGO_WIDTH_DP.toPx(), LOGO_HEIGHT_DP.toPx())
                contentDescription = sponsor.companyName
                load(sponsor.urlForSize(LOGO_WIDTH_DP.toPx(), LOGO_HEIGHT_DP.toPx()))
                sponsor.companyUrl?.let { url ->
                    setOnClickListener { fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
            })
        }
        strip.visibility = if (model.sponsors.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun handleOutput(output: FooterView.Output) {
        Log.e(getTAG(), "footer: $output")
    }

    companion object {
        private const val LOGO_WIDTH_DP = 96
        private const val LOGO_HEIGHT_DP = 40
    }
}

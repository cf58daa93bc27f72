package es.dratetor.tiivii.footer.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.footer.model.Footer

/**
 * MVIKotlin store for the footer: FetchSponsors loads the sponsors of the layout config; labels
 * carry the errors.
 */
interface FooterStore : Store<FooterStore.Intent, FooterStore.State, FooterStore.Label> {

    sealed class Intent {
        object FetchSponsors : Intent()
    }

    /**
     * sponsors keeps the last loaded list; loadState tells a list still loading from an empty one.
     */
    data class State(
        val sponsors: List<Footer.Model.Sponsor>,
        val loadState: LoadingModel.Model.LoadState
    )

    sealed class Label {
        /**
         * Carries the error code as a string.
         */
        data class UnexpectedError(val code: String) : Label()

        object UserSessionExpired : Label()

        object RequestTimedOut : Label()
    }
}

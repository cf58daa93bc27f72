/*
 * Declares the footer screen's MVI contract: a rendered model of sponsors with their load state,
 * one event that requests sponsors, and outputs for errors, expired sessions and timeouts.
 */
package es.dratetor.tiivii.footer.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.footer.model.Footer

interface FooterView : MviView<FooterView.Model, FooterView.Event> {
    data class Model(
        val sponsors: List<Footer.ViewModel.Sponsor>,
        val sponsorsLoading: LoadingModel.ViewModel.LoadState
    )

    sealed class Event {
        object GetSponsors : Event()
    }

    sealed class Output {
        data class UnexpectedError(val code: String) : Output()

        object UserSessionExpired : Output()

        object RequestTimedOut : Output()
    }
}

/*
 * Pure functions that FooterBinder uses to translate between view types and store types. Each when
 * is used as an expression, so it must cover every case.
 */
package es.dratetor.tiivii.footer.binder

import es.dratetor.tiivii.footer.store.FooterStore
import es.dratetor.tiivii.footer.store.FooterStore.Intent
import es.dratetor.tiivii.footer.store.FooterStore.Label
import es.dratetor.tiivii.footer.view.FooterView.Event
import es.dratetor.tiivii.footer.view.FooterView.Model
import es.dratetor.tiivii.footer.view.FooterView.Output

/**
 * Each sponsor and the load state are converted by their toViewModel extensions, and map keeps the
 * sponsors in their original order.
 */
val STATE_TO_MODEL: (FooterStore.State) -> Model = { state ->
    Model(
        sponsors = state.sponsors.map { sponsor -> sponsor.toViewModel() },
        sponsorsLoading = state.loadState.toViewModel()
    )
}

val EVENT_TO_INTENT: (Event) -> Intent = { event ->
    when (event) {
        is Event.GetSponsors -> Intent.FetchSponsors
    }
}

val LABEL_TO_OUTPUT: (Label) -> Output = { label ->
    when (label) {
        is Label.UnexpectedError -> Output.UnexpectedError(code = label.code)
        // These labels carry no data, so they are matched by equality instead of with is.
        Label.UserSessionExpired -> Output.UserSessionExpired
        Label.RequestTimedOut -> Output.RequestTimedOut
    }
}

package es.dratetor.tiivii.nav.menu.binder

import es.dratetor.tiivii.nav.menu.store.MenuStore
import es.dratetor.tiivii.nav.menu.view.MenuView

/**
 * Mapper for the store state to the menu view state.
 */
val STATE_TO_MODEL: (MenuStore.State) -> MenuView.Model = {
    MenuView.Model(
        language = it.language,
        sections = it.sections?.map { section -> section.toViewModel() },
        loadingSections = it.loadingSections.toViewModel(),
        selectedSection = it.selectedSection?.toViewModel(),
        studioUrl = it.studioUrl,
        supportEmail = it.supportEmail,
        tutorialUrl = it.tutorialUrl,
        privacyStatementUrl = it.privacyStatementUrl,
        termsAndConditionsUrl = it.termsAndConditionsUrl,
        legalText = it.legalText,
        iosAppUrl = it.iosAppUrl,
        androidAppUrl = it.androidAppUrl,
        faqUrl = it.faqUrl
    )
}

/**
 * Mapper for the menu view events to the store interactions.
 */
val EVENT_TO_INTENT: (MenuView.Event) -> MenuStore.Intent = {
    when (it) {
        // The when has no else branch, so any new event type needs its own mapping here.
        MenuView.Event.Reload -> MenuStore.Intent.Reload
        is MenuView.Event.SelectSection -> MenuStore.Intent.SelectSection(it.section.id)
    }
}

/**
 * Mapper for the store labels to the menu view output.
 */
val LABEL_TO_OUTPUT: (MenuStore.Label) -> MenuView.Output = {
    when (it) {
        // Each label maps one-to-one to an output, and the error code is passed through unchanged.
        MenuStore.Label.RequestTimedOut -> MenuView.Output.RequestTimedOut
        is MenuStore.Label.UnexpectedError -> MenuView.Output.UnexpectedError(it.code)
        MenuStore.Label.UserSessionExpired -> MenuView.Output.UserSessionExpired
    }
}

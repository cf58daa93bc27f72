/*
 * Turns a widget filter failure into an UnexpectedError label that carries the error's code.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForWidget
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * The outcome must be a Failure holding a FilterContentsForWidget.Error, otherwise the casts throw
 * ClassCastException.
 */
internal fun ContentStoreFactory.DefaultExecutor.filterWidgetUnavailable(outcome: Outcome) {
    ((outcome as Failure).error as FilterContentsForWidget.Error).run {
        // Any FilterUnavailable instance, matched by type, or the UnsupportedWidgetType value,
        // matched by equality, publishes; other errors publish nothing.
        if (this is FilterContentsForWidget.Error.FilterUnavailable || this == FilterContentsForWidget.Error.UnsupportedWidgetType)
            publish(ContentStore.Label.UnexpectedError(code))
    }
}

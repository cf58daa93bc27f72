/*
 * Reports a piece of content through the injected ContentService and returns the result as an
 * Outcome. The `work` lambda calls the service, logs an analytics event through `on`, and uses
 * `mapError` to wrap any NetworkError in the single ReportUnavailable case.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class ReportContent(
    val contentId: Int,
    val reportId: Int,
    val userMessage: String? = null
) : OutcomeUseCase<Unit, ReportContent.Error>() {

    /**
     * Errors carry the DETAIL component id and the REPORT_CONTENT use-case id, so together with
     * the ErrorId they identify this failure; the optional NetworkError is passed on as the cause.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.DETAIL, UseCaseId.REPORT_CONTENT, errorId, networkError) {
        /**
         * This is the only error case. Its ErrorId pairs number 1 with the class's simple name,
         * and the `!!` holds because a named data class always has one.
         */
        data class ReportUnavailable(val error: NetworkError) :
            Error(ErrorId(1, ReportUnavailable::class.simpleName!!), error)
    }

    /**
     * Resolved lazily from the Kodein container on first access, so the container must bind a
     * ContentService before `work` runs.
     */
    private val contentService: ContentService by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = {
            contentService.reportContent(contentId, reportId, userMessage)
                .on {
                    // The report reason is logged as a string under the key "reason", next to the
                    // content id.
                    LogEvent(
                        AnalyticsModel.Action.ReportContent,
                        contentId,
                        "reason" to reportId.toString()
                    ).invoke()
                }
                .mapError { Error.ReportUnavailable(it) }
        }
}

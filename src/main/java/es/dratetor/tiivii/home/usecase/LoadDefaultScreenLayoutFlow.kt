/*
 * Loads the home screen's layout by finding the first dynamic section among the home component's
 * ordered sections and streaming that screen's layout. Errors from both steps are turned into this
 * use case's own error codes. GetOrderedSections runs once when work is invoked. If it fails, or
 * no dynamic section carries a screen id, the returned flow emits one failure and completes.
 * Otherwise the LoadScreenLayoutFlow stream is passed through, with each outcome's error remapped.
 */
package es.dratetor.tiivii.home.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.layout.model.section.Model
import es.dratetor.tiivii.core.usecase.GetOrderedSections
import es.dratetor.tiivii.core.util.FlowUseCase
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map

class LoadDefaultScreenLayoutFlow :
    FlowUseCase<LayoutModel.Model.ScreenLoad, LoadDefaultScreenLayoutFlow.Error>() {
    /**
     * Every subtype reports the HOME component and this use case id, so subtypes differ only in
     * errorId and the optional network cause.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        component = ComponentId.HOME,
        useCase = UseCaseId.LOAD_DEFAULT_SCREEN_LAYOUT,
        errorId = errorId,
        networkError = networkError,
    ) {
        /**
         * The name comes from the simple name of LoadScreenLayoutFlow's error of the same name,
         * while the id is this use case's own.
         */
        data class WidgetListUnavailable(
            val error: NetworkError,
        ) : Error(
            errorId = ErrorId(
                id = 1,
                name = LoadScreenLayoutFlow.Error.WidgetListUnavailable::class.simpleName!!,
            ),
            networkError = error,
        )

        data class UserUnavailable(
            val error: NetworkError,
        ) : Error(
            errorId = ErrorId(
                id = 2,
                name = Error.UserUnavailable::class.simpleName!!,
            ),
            networkError = error,
        )


        /**
         * This is the only error without a network cause, because it comes from the section data
         * and not from a failed request.
         */
        object NoDynamicListAvailable : Error(
            errorId = ErrorId(
                id = 4,
                name = Error.NoDynamicListAvailable::class.simpleName!!,
            ),
        )

        data class WidgetUnavailable(
            val error: NetworkError,
        ) : Error(
            errorId = ErrorId(
                id = 3,
                name = Error.WidgetUnavailable::class.simpleName!!,
            ),
            networkError = error,
        )

        data class RatingFilterUnavailable(
            val error: NetworkError,
        ) : Error(
            errorId = ErrorId(
                id = 5,
                name = Error.RatingFilterUnavailable::class.simpleName!!,
            ),
            networkError = error,
        )
    }

    /**
     * The section lookup is suspended here, before any flow is built, so its failure decides which
     * flow is returned.
     */
    override val work: suspend () -> Flow<Outcome<LayoutModel.Model.ScreenLoad, Error>> = {
        val sectionsOutcome = GetOrderedSections().invokeWith(ComponentId.HOME).mapError {
            // The when is exhaustive over GetOrderedSections errors, and a layout config failure
            // is reported as WidgetListUnavailable.
            when (it) {
                is GetOrderedSections.Error.UserUnavailable ->
                    Error.UserUnavailable(it.error)
                is GetOrderedSections.Error.LayoutConfigUnavailable ->
                    Error.WidgetListUnavailable(it.error)
            }
        }
        when (sectionsOutcome) {
            is Failure -> channelFlow<Outcome<LayoutModel.Model.ScreenLoad, Error>> {
                // The failure is sent as a single item and then the channel is closed, so
                // collectors see one outcome and completion.
                send(sectionsOutcome)
                close()
            }
            is Success -> {
                // The screen layout is loaded from the first section that shows dynamic content
                val dynamicSection = sectionsOutcome.value.firstOrNull {
                    it.contentPage == Model.Section.ContentPage.DYNAMIC
                }
                // This is null when no section is DYNAMIC or when the first DYNAMIC one lacks a
                // screen id, and both cases fall into NoDynamicListAvailable.
                val screenId = dynamicSection?.screenId
                if (screenId == null) {
                    channelFlow<Outcome<LayoutModel.Model.ScreenLoad, Error>> {
                        send(failure(Error.NoDynamicListAvailable))
                        close()
                    }
                } else {
                    // Each emitted outcome is mapped separately, so a later error from the inner
                    // flow still reaches collectors with this use case's matching code.
                    LoadScreenLayoutFlow(screenId).invoke().map { innerOutcome ->
                        innerOutcome.mapError { innerError ->
                            when (innerError) {
                                is LoadScreenLayoutFlow.Error.UserUnavailable -> Error.UserUnavailable(innerError.error)
                                is LoadScreenLayoutFlow.Error.WidgetListUnavailable -> Error.WidgetListUnavailable(innerError.error)
                                is LoadScreenLayoutFlow.Error.WidgetUnavailable -> Error.WidgetUnavailable(innerError.error)
                                is LoadScreenLayoutFlow.Error.RatingFilterUnavailable -> Error.RatingFilterUnavailable(innerError.error)
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Loads one page of contents for a single widget and turns it into a content tree. It first
 * resolves a rating filter, then requests the widget with the default signup language. If the
 * server answers with an HTTP error whose key is "missing-username-queryparam" and a stored login
 * exists, it looks up the user's preferred language and repeats the request with the username. A
 * content widget becomes a Tree of Model.Content nodes; any other widget kind fails with
 * UnsupportedWidgetType.
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.retryWith
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.kodein.di.instance

/**
 * The widget id and sort are fixed at construction, so every run of work requests the same widget
 * with the same sort parameter.
 */
class LoadContentsByWidget(
    private val id: Int,
    private val sort: SortModel.Model.Sort,
) :
    OutcomeUseCase<Model.ContentTreeLoad, LoadContentsByWidget.Error>() {
    /**
     * Each error carries a numeric ErrorId plus its own class name as label, under the content
     * component and this use case's id.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.CONTENT, UseCaseId.LOAD_CONTENT_BY_WIDGET, errorId, networkError) {
        data class UnavailableContents(val error: NetworkError) :
            Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)

        object UnsupportedWidgetType : Error(ErrorId(2, UnsupportedWidgetType::class.simpleName!!))
    }

    /**
     * The four services are delegated to the DI container rather than passed in, so constructing
     * this class needs only id and sort.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configService: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
            val ratings: String? = GetRatingFilter().invokeWith(ComponentId.SEARCH).mapError {
                // Rating failures are re-coded as UnavailableContents so getOrAbort can end work
                // with this use case's error type; a null rating leaves searchFilters null.
                when (it) {
                    is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                }
            }.getOrAbort()
            val searchFilters = ratings?.let { mutableMapOf("[rating][in]" to ratings) }

            var preferredLanguage: String = configService.coreConfig.signup.defaultLanguage
            val result = contentService.getWidgetContents(
                id,
                null,
                searchFilters,
                0,
                1,
                sort.param,
                null,
                preferredLanguage
            ).retryWith {
                // When the server asks for the username, retry with the stored user and their preferred language
                when (it) {
                    is NetworkError.Http -> {
                        // This is true only when the error body is a JSON object whose "key"
                        // primitive equals that exact string; any missing part yields null and so
                        // false.
                        val missingUsername =
                            it.json?.jsonObject?.get("key")?.jsonPrimitive?.content == "missing-username-queryparam"
                        val username = authService.getStoredAuth()?.username

                        // Both conditions are needed to retry; otherwise the original HTTP error
                        // is passed on unchanged.
                        if (username != null && missingUsername) {
                            // A failed or empty user lookup keeps the default signup language, and
                            // the retry still goes ahead with the username.
                            userService.getUser(username).getOrNull()?.let { user ->
                                preferredLanguage = user.preferredLanguage
                            }

                            // The retry repeats the first request's arguments, page 0 and limit 1
                            // included, changing only the username and possibly the language.
                            contentService.getWidgetContents(
                                id,
                                null,
                                searchFilters,
                                0,
                                1,
                                sort.param,
                                username,
                                preferredLanguage
                            )
                        }
                        else failure(it)
                    }
                    else -> failure(it)
                }
            }.mapError { Error.UnavailableContents(it) }.getOrAbort()

            when (val widget = result.widget) {
                is WidgetModel.Model.Widget.ContentWidget -> {
                    // Each widget entry is copied field by field, and the last argument is false
                    // for every node.
                    val nodes = widget.content.map {
                        Model.Content(
                            it.id,
                            it.title,
                            it.type,
                            it.score,
                            it.votes,
                            it.rating,
                            it.background,
                            it.banner,
                            it.poster,
                            false
                        )
                    }
                    val tree = Tree(nodes)
                    // Count, page, limit and sort are taken from the response, not from the
                    // request, and the tree is labelled with the widget's own title.
                    success(Model.ContentTreeLoad(tree, result.count, result.page, result.limit, result.sort, widget.title))
                }
                else -> failure(Error.UnsupportedWidgetType)
            }
        }
}

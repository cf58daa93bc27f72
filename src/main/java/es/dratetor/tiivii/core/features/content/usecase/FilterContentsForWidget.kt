/*
 * Loads the first page of a widget's contents, filtered by the widget id and an optional rating
 * constraint and sorted by the given sort. It then turns the result into a content tree for the
 * features layer. The request is first sent without a username, in the default signup language. If
 * the server answers with an HTTP error keyed "missing-username-queryparam" and a stored login
 * exists, the request is sent again with that username and the user's preferred language. Failures
 * to load become FilterUnavailable, and a widget that is not a content widget becomes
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
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.usecase.GetRatingFilter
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

class FilterContentsForWidget(
    private val id: Int, private val query: String?, private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, FilterContentsForWidget.Error>() {

    /**
     * The services come lazily from the Kodein container through property delegation, so each is
     * resolved on first access inside the work block.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configService: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
            val filterMap = mutableMapOf<String, String>("[id]" to id.toString())

            val getRatingFilter = GetRatingFilter().invokeWith(ComponentId.SEARCH)
            val ratings =
                getRatingFilter.mapError { error ->
                    when (error) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.FilterUnavailable(error.error)
                    }
                }.getOrAbort()

            ratings?.let {
                // The rating key is added only when GetRatingFilter returned a non-null value.
                // Otherwise the request carries just the "[id]" filter.
                filterMap["[rating][in]"] = it
            }

            var language = configService.coreConfig.signup.defaultLanguage
            val contentsLoad = contentService.getWidgetContents(
                id = id,
                query = query,
                filters = filterMap,
                page = 1,
                sort = sort.param,
                username = null,
                language = language
            ).retryWith { error ->
                // Retry if error is missing-username-queryparam for authenticated users
                if (error is NetworkError.Http) {
                    // A null error body or an absent "key" entry gives null here, so the
                    // comparison is false and the original error is passed on.
                    val missingUsername =
                        error.json?.jsonObject?.get("key")?.jsonPrimitive?.content == "missing-username-queryparam"
                    // The second request needs both a stored username and that specific error key.
                    // Any other HTTP error, or an anonymous user, fails with the original error.
                    val username = authService.getStoredAuth()?.username
                    if (username != null && missingUsername) {
                        // A failed user lookup is ignored, so the second request falls back to the
                        // default signup language.
                        userService.getUser(username)
                            .getOrNull()?.let {
                                // This writes to the outer var, so the second request below uses
                                // the user's preferred language instead of the default.
                                language = it.preferredLanguage
                            }
                        contentService.getWidgetContents(
                            id = id,
                            query = query,
                            filters = filterMap,
                            page = 1,
                            sort = sort.param,
                            username = username,
                            language = language
                        )
                    } else {
                        // The untouched network error is returned so that the mapError below wraps
                        // it as FilterUnavailable.
                        failure(error)
                    }
                } else {
                    failure(error)
                }
            }.mapError { error ->
                Error.FilterUnavailable(error)
            }.getOrAbort()

            when (val widget = contentsLoad.widget) {
                is WidgetModel.Model.Widget.ContentWidget -> success(
                    Model.ContentTreeLoad(
                        contents = Tree(widget.content.map {
                            // Each widget item is copied field by field, and the last argument is
                            // always false for items built here.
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
                        }),
                        page = contentsLoad.page,
                        limit = contentsLoad.limit,
                        sort = contentsLoad.sort,
                        count = contentsLoad.count,
                        title = widget.title
                    )
                )

                else -> {
                    // Any widget variant other than ContentWidget ends in this error, even when
                    // the request itself succeeded.
                    failure(Error.UnsupportedWidgetType)
                }
            }
        }


    /**
     * Tags every failure with the CONTENT component and the FILTER_CONTENT_FOR_WIDGET use case,
     * plus a numbered ErrorId and an optional network cause.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
        ComponentId.CONTENT, UseCaseId.FILTER_CONTENT_FOR_WIDGET, errorId, networkError
    ) {

        /**
         * Code 1 carries the underlying network error. It is produced both when the rating filter
         * is unavailable and when loading the widget contents fails.
         */
        data class FilterUnavailable(val error: NetworkError) : Error(
            ErrorId(1, FilterUnavailable::class.simpleName!!), error
        )

        /**
         * Code 2 has no network cause, because the response arrived but held an unsupported
         * widget.
         */
        object UnsupportedWidgetType : Error(
            ErrorId(2, UnsupportedWidgetType::class.simpleName!!)
        )

    }

}

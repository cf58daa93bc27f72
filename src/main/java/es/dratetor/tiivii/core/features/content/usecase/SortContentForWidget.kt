/*
 * Loads a widget's contents sorted by the given sort parameter and turns them into a content tree.
 * It first resolves a rating filter and adds it to the query variables when present, then requests
 * the widget in the configured default language, with paging arguments 0 and 1. If the server
 * answers with an HTTP error whose JSON key reports a missing username and a stored login exists,
 * the request is repeated with that username and the user's preferred language. Remaining network
 * failures become SortUnavailable; a widget that is not a content widget gives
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
 * Each instance is bound to one widget id, optional query text and sort, which the work lambda
 * reads every time it runs.
 */
class SortContentForWidget(val id: Int, val query: String?, val sort: SortModel.Model.Sort) : OutcomeUseCase<Model.ContentTreeLoad, SortContentForWidget.Error>() {

	/**
	 * Errors are coded 1 and 2 under the content component and this use case; only SortUnavailable
	 * carries the underlying NetworkError.
	 */
	sealed class Error(
		errorId: ErrorId,
		networkError: NetworkError? = null
	) :
		CodedError(
			ComponentId.CONTENT,
			UseCaseId.SORT_CONTENT_FOR_WIDGET,
			errorId,
			networkError
		) {
		data class SortUnavailable(val error: NetworkError) :
			Error(ErrorId(1, SortUnavailable::class.simpleName!!), error)

		object UnsupportedWidgetType : Error(ErrorId(2, UnsupportedWidgetType::class.simpleName!!))
	}

	/**
	 * Services come from the Kodein container through property delegates, so each is resolved when
	 * first used.
	 */
	private val contentService: ContentService by AndroidDi.diContainer.instance()
	private val authService: AuthService by AndroidDi.diContainer.instance()
	private val userService: UserService by AndroidDi.diContainer.instance()
	private val configService: ConfigModule by AndroidDi.diContainer.instance()

	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
		get() {
		return {
			// Keys are bracketed filter paths: the widget id under "[id]", and the ratings under
			// "[rating][in]" when the filter returns any.
			var variables = mutableMapOf("[id]" to id.toString())
			val getRatingFilter = GetRatingFilter()
			val ratings =
				getRatingFilter.invokeWith(ComponentId.SEARCH).mapError { error -> when (error) { is GetRatingFilter.Error.UnavailableRatings -> Error.SortUnavailable(error.error) } }.getOrAbort()
			if (ratings != null) {
				variables.put("[rating][in]", ratings)
			}
			val defaultLanguage = configService.coreConfig.signup.defaultLanguage
			// Held in a var so the retry branch can swap in the user's preferred language.
			var language = defaultLanguage
			var contentPreUseRes = contentService.getWidgetContents(
				id,
				query,
				variables,
				0,
				1,
				sort.param,
				null,
				language
			)
			// When the API asks for a username, retry with the stored user's name and preferred language
			val widgetContentApiLoad = contentPreUseRes.retryWith { error ->
				when (error) {
					is NetworkError.Http -> {
						// A missing body, object, key or primitive yields null, which never
						// matches, so no retry happens.
						val key = error.json?.jsonObject?.get("key")?.jsonPrimitive?.content
						val missingUsername = key == "missing-username-queryparam"
						val username = authService.getStoredAuth()?.username
						if (username != null && missingUsername) {
							// If the user lookup fails, the retry still sends the username but
							// keeps the default language.
							userService.getUser(username).getOrNull()?.let {
								language = it.preferredLanguage
							}
							contentService.getWidgetContents(
								id,
								query,
								variables,
								0,
								1,
								sort.param,
								username,
								language
							)
						} else {
							// Other HTTP errors and all non-HTTP errors pass through unchanged and
							// end up as SortUnavailable.
							failure(error)
						}
					}
					else ->
						failure(error)
				}
			}.mapError { Error.SortUnavailable(it) }.getOrAbort()
			val widget = widgetContentApiLoad.widget
			if (widget is WidgetModel.Model.Widget.ContentWidget) {
				// Fields are copied one by one, and the final flag is false for every item.
				val contents = widget.content.map {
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
				// Count, page, limit and sort are taken from the response rather than from the
				// arguments sent, and the title comes from the widget.
				success(
					Model.ContentTreeLoad(
						es.dratetor.tiivii.core.util.Model.Tree(contents),
						widgetContentApiLoad.count,
						widgetContentApiLoad.page,
						widgetContentApiLoad.limit,
						widgetContentApiLoad.sort,
						widget.title
					)
				)
			} else
				failure(Error.UnsupportedWidgetType)
		}
	}
}

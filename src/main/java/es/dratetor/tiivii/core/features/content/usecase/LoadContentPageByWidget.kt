/*
 * Loads one page of contents into a shared content tree and returns that tree with paging
 * metadata. When a node is selected, it fetches that node's serial children and attaches them
 * under the node's coordinates; otherwise it fetches a widget's contents and adds them as root
 * nodes. Both paths first resolve an optional rating filter, turn any network failure into
 * UnavailableContents and stop through getOrAbort. The widget path retries once with the stored
 * username when the server reports that query parameter missing. The tree passed in is changed in
 * place, so the caller's instance receives the new nodes.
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
import es.dratetor.tiivii.core.features.content.model.ViewModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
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
 * Carga una página de contenidos en el árbol de contenidos.
 * Se divide en dos partes:
 * - Si hay contenido seleccionado en el árbol, obtiene los hijos de dicho nodo.
 * - Si no, obtiene los contenidos del widget.
 */
class LoadContentPageByWidget(
    private val id: Int,
    private val contentTree: es.dratetor.tiivii.core.util.Model.Tree<ViewModel.Content, Model.Content>,
    private val selectedContent: es.dratetor.tiivii.core.util.Model.Node<ViewModel.Content, Model.Content>? = null,
    private val queryFilter: String?,
    private val page: Int,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, LoadContentPageByWidget.Error>() {

    /**
     * Error codes 1 and 2 are reported under the CONTENT component and the
     * LOAD_MORE_CONTENT_BY_WIDGET use case, and each ErrorId carries its subclass's simple name.
     */
    sealed class Error private constructor(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.CONTENT, UseCaseId.LOAD_MORE_CONTENT_BY_WIDGET, errorId, networkError) {

        // No se pudieron obtener los contenidos o los ratings.
        data class UnavailableContents(val error: NetworkError) :
            Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)

        // El tipo del widget no es compatible.
        object UnsupportedWidgetType : Error(
            ErrorId(2, UnsupportedWidgetType::class.simpleName!!)
        )

    }

    /**
     * The lambda is labelled work@ so the widget-type check deep in the else branch can return a
     * failure for the whole block; every getOrAbort either yields the value or stops the block
     * with the mapped error.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = work@{
            if (selectedContent != null) {
                // The rating filter is resolved for ComponentId.CONTENT here, while the widget
                // branch asks for ComponentId.SEARCH.
                val rating = GetRatingFilter().invokeWith(ComponentId.CONTENT)
                    .mapError {
                        when (it) {
                            is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                        }
                    }.getOrAbort()
                // A null rating means no filter map is sent at all; otherwise the request gets a
                // single entry keyed "[rating][in]".
                val ratingFilters = rating?.let {
                    mutableMapOf("[rating][in]" to rating)
                }
                val children = contentService.getSerialContents(
                    selectedContent.value.id,
                    ratingFilters,
                    page = page,
                    sort = sort.param
                ).mapError {
                    Error.UnavailableContents(it)
                }.getOrAbort()
                // Serial children take their rating from rating.code and keep the server's
                // hasChildren flag, unlike the widget branch.
                val mappedChildren = children.contents.map {
                    Model.Content(
                        id = it.id,
                        title = it.title,
                        type = it.type,
                        score = it.score,
                        votes = it.votes,
                        rating = it.rating.code,
                        background = it.background,
                        banner = it.banner,
                        poster = it.poster,
                        hasChildren = it.hasChildren
                    )
                }
                // The selected node must belong to contentTree, since its coordinates locate the
                // parent for the new children.
                contentTree.addChildren(selectedContent.coordinates, mappedChildren)
                // Count, page, limit and sort come from the response rather than from the request,
                // and the title is always the fixed text "Serial".
                val newMetadata = Model.ContentTreeLoad(
                    contents = contentTree,
                    count = children.count,
                    page = children.page,
                    limit = children.limit,
                    sort = children.sort,
                    title = "Serial"
                )
                success(newMetadata)
            } else {
                val rating = GetRatingFilter().invokeWith(ComponentId.SEARCH)
                    .mapError { error ->
                        when (error) {
                            is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(error.error)
                        }
                    }.getOrAbort()
                val ratingFilters = rating?.let {
                    mutableMapOf("[rating][in]" to rating)
                }
                // Declared var because the retry below may replace it with the user's preferred
                // language.
                var defaultLanguage = configService.coreConfig.signup.defaultLanguage
                val parsedChildren = contentService.getWidgetContents(
                    id,
                    queryFilter,
                    ratingFilters,
                    page = page,
                    sort = sort.param,
                    username = null,
                    language = defaultLanguage
                ).retryWith { error ->
                    // Sin username pero el widget lo requiere
                    if (error !is NetworkError.Http) return@retryWith failure(error)
                    // Any missing piece along the JSON chain gives a null key, which never matches
                    // the missing-username key, so the original error is kept.
                    val jsonErrorKey = error.json
                        ?.jsonObject
                        ?.get("key")
                        ?.jsonPrimitive?.content
                    val missingUsername = jsonErrorKey == "missing-username-queryparam"
                    val username = authService.getStoredAuth()?.username
                    // A retry happens only when both a stored username exists and the server named
                    // the missing username; in every other case the first error is passed on.
                    if (username == null || !missingUsername) return@retryWith failure(error)
                    // If the user lookup fails, getOrNull gives null and the configured default
                    // language is used for the retry.
                    val user = userService.getUser(username).getOrNull()
                    user?.let { defaultLanguage = user.preferredLanguage }
                    // The retried request passes the username and asks for the same page.
                    contentService.getWidgetContents(
                        id,
                        queryFilter,
                        filters = ratingFilters,
                        page = page,
                        sort = sort.param,
                        username = username,
                        language = defaultLanguage
                    )
                }.mapError {
                    // A failure from either the first request or the retried one ends up as
                    // UnavailableContents.
                    Error.UnavailableContents(it)
                }.getOrAbort()
                // Only ContentWidget is handled; any other widget type yields
                // UnsupportedWidgetType without touching the tree.
                val widget = parsedChildren.widget
                // Comprobación de que el tipo del widget es soportado.
                if (widget !is WidgetModel.Model.Widget.ContentWidget) return@work failure(
                    Error.UnsupportedWidgetType
                )
                // Widget items are always marked hasChildren = false, so they are added as leaves
                // in the tree.
                val mappedChildren = widget.content.map {
                    Model.Content(
                        id = it.id,
                        title = it.title,
                        type = it.type,
                        score = it.score,
                        votes = it.votes,
                        rating = it.rating,
                        background = it.background,
                        banner = it.banner,
                        poster = it.poster,
                        hasChildren = false
                    )
                }
                // Unlike the serial branch, the result title here is the widget's own title.
                val widgetTitle = widget.title
                // Root nodes are added to the existing tree, so successive pages accumulate in the
                // same instance.
                contentTree.addRootNodes(mappedChildren)
                val newMetadata = Model.ContentTreeLoad(
                    contents = contentTree,
                    count = parsedChildren.count,
                    page = parsedChildren.page,
                    limit = parsedChildren.limit,
                    sort = parsedChildren.sort,
                    title = widgetTitle
                )
                success(newMetadata)
            }
        }

    /**
     * Each service is resolved from the Kodein container through property delegation, which only
     * happens on first access when work runs, so declaring them after work is not an issue.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configService: ConfigModule by AndroidDi.diContainer.instance()

}

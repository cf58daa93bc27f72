/*
 * Loads one more level of a content tree: it finds the node at the given coordinates, fetches that
 * node's children from the content service, maps them to Model.Content with favourite and play
 * flags, and attaches them to the tree. The work lambda runs these steps in order. Each error ends
 * the run early, either through failure or through getOrAbort on a mapped Outcome. The result
 * bundles the tree, the node that was found, and the paging figures from the response.
 */
package es.dratetor.tiivii.core.features.catalogue.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.Model
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class LoadNestedContent(
    private val coordinates: List<Int>,
    private val contentTree: es.dratetor.tiivii.core.util.Model.Tree<ViewModel.Content, Model.Content>,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, LoadNestedContent.Error>() {
    private val authService: AuthService by AndroidDi.getDiContainer().instance()
    private val userService: UserService by AndroidDi.getDiContainer().instance()
    private val contentService: ContentService by AndroidDi.getDiContainer().instance()

    /**
     * Each case is coded under CATALOGUE and LOAD_NESTED_CONTENT with ids 1 to 3. Only
     * UnavailableContents carries the underlying NetworkError.
     */
    sealed class Error(inErrorId: ErrorId, inError: NetworkError? = null) :
        CodedError(ComponentId.CATALOGUE, UseCaseId.LOAD_NESTED_CONTENT, inErrorId, inError) {

        data class UnavailableContents(val error: NetworkError) :
            Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)

        object InvalidCoordinates :
            Error(ErrorId(2, InvalidCoordinates::class.simpleName!!))

        object ContentNotSerialized :
            Error(ErrorId(3, ContentNotSerialized::class.simpleName!!))
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error> = work@{
        // Without stored auth, username is null and no flags are set. If getUser fails, user is
        // null: canFav and canPlay are still set from the username, but isFav stays false.
        val username = authService.getStoredAuth()?.username
        val user = username?.let {
            userService.getUser(username).getOrNull()
        }

        val tree = contentTree

        // These two checks run before any remote call. A node must exist at the coordinates and
        // must be marked as having children.
        val whereToAddNewLevelNode = tree.findNodeOrNull(coordinates) ?: return@work failure(Error.InvalidCoordinates)
        if (!whereToAddNewLevelNode.hasChildren) return@work failure(Error.ContentNotSerialized)

        // The only GetRatingFilter error is mapped to UnavailableContents and aborts the work.
        val ratingFromStorage = (GetRatingFilter().invokeWith(ComponentId.CATALOGUE)
            .mapError {
                when (it){
                    is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                }
            }).getOrAbort()
        // A stored rating becomes a single "[rating][in]" query entry. With no rating, no filter
        // is sent.
        val queryRating = ratingFromStorage?.let {mutableMapOf("[rating][in]" to it) }

        // Only page 1 is requested, sorted by the sort's param. The paging values in the result
        // come from this response.
        val contentsForNode = (
            contentService.getSerialContents(
                whereToAddNewLevelNode.value.id,
                queryRating,
                page = 1,
                sort = sort.param
            )
            .mapError { Error.UnavailableContents(it) }
        ).getOrAbort()

        val mappedToStorageContainerNodes = contentsForNode.contents.map {
            Model.Content(
                id = it.id, title = it.title, subtitle = it.subtitle, score = it.score, type = it.type,
                background = it.background, banner = it.banner, poster = it.poster, parentId = it.parentId, hasChildren = it.hasChildren
            )
        }
        mappedToStorageContainerNodes.forEach {
            if(username != null){
                it.canFav = true
                // Containers stay unplayable; every other type becomes playable for a signed-in
                // user.
                if (it.type !== ContentTypeModel.Model.ContentType.CONTAINER) it.canPlay = true
                it.isFav = user?.favorites?.contains(it.id.toString()) == true
            }
        }

        // The mapped list is added through the tree by coordinates and also to the node looked up
        // again. findNode is used here because findNodeOrNull already found this node above.
        tree.addChildren(coordinates, mappedToStorageContainerNodes)

        val modelTree = tree.findNode(coordinates)
        modelTree.addChildren(mappedToStorageContainerNodes)

        // The result includes contentTree and the node that received the children.
        success(
            Model.ContentTreeLoad(
                contentTree,
                count = contentsForNode.count,
                page = contentsForNode.page,
                limit = contentsForNode.limit,
                sort = contentsForNode.sort,
                modelTree
            )
        )
    }
}

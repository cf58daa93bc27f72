/*
 * Builds the detail screen's MVIKotlin store, which holds one content item together with its
 * purchase, playback, favorite, rating, serial, related and comment data. The UI sends Intents to
 * DefaultExecutor, which reads the current State, runs the matching use case, and turns its
 * outcome into private Result values passed to dispatch. It also publishes Labels for one-off
 * events such as errors, expired sessions and sent game actions. DefaultReducer is the only place
 * State changes: it maps each Result to a new State. Every intent except LoadContent and the two
 * analytics logs needs content loaded first, and AddComment and RefreshComments share a lock so
 * they run one after the other.
 */
package es.dratetor.tiivii.core.features.detail.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.detail.usecase.AddComment
import es.dratetor.tiivii.core.features.detail.usecase.DeleteRating
import es.dratetor.tiivii.core.features.detail.usecase.LoadCommentPage
import es.dratetor.tiivii.core.features.detail.usecase.LoadContent
import es.dratetor.tiivii.core.features.detail.usecase.RateContent
import es.dratetor.tiivii.core.features.detail.usecase.RefreshComments
import es.dratetor.tiivii.core.features.detail.usecase.RemoveComment
import es.dratetor.tiivii.core.features.detail.usecase.ReportContent
import es.dratetor.tiivii.core.features.detail.usecase.UpdateComment
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.usecase.RemoveContentFromFavorites
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState.RESET
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.asLoadState
import es.dratetor.tiivii.di.AndroidDi

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.kodein.di.instance

/**
 * Each create call builds a separate store with its own DefaultExecutor, while DefaultReducer is
 * one stateless object shared by all of them and errorService is shared by every executor made
 * from one factory.
 */
@Suppress("TooManyFunctions")
class DetailStoreFactory(private val storeFactory: StoreFactory) {

    /**
     * Resolved from the Kodein container through a property delegate, and every failure and
     * state-error path below goes through it.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()

    // Defined Sealed Result
    private sealed class Result {
        // Dispatched by loadContent before the use case starts, so the previous item's data is
        // cleared while the new one loads.
        object ContentRequested : Result()
        // Carries one emission of the content flow, and the reducer copies every State field from
        // it.
        data class ContentLoaded(val contentLoad: Model.ContentLoad) : Result()
        // This and the three other error Results only set one loading state back to RESET and keep
        // whatever data is already held.
        object ErrorLoadingContent : Result()
        object ErrorLoadingComments : Result()
        object ErrorLoadingSerialContent : Result()
        object ErrorLoadingRelatedContent : Result()
        // One extra page of comments, appended to the list already held.
        data class LoadedComments(val comments: CommentModel.Model.Comments) : Result()
        // Carries no data: the reducer sets isFavorite and leaves content as it is.
        object AddedAsFavorite : Result()
        object RemovedFromFavorites : Result()
        // Both values come from the RateContent outcome, so the stored content is replaced by the
        // version returned with the rating.
        data class ContentRated(val rating: Int, val content: Model.Content) : Result()
        // Carries the content returned by DeleteRating, and the reducer also clears userRating.
        data class DeletedRating(val content: Model.Content) : Result()
        // The new comment as returned by AddComment, which the reducer puts at the head of the
        // list.
        data class CommentAdded(val comment: CommentModel.Model.Comment) : Result()
        // Only the id, so the reducer has to find the comment in the current list.
        data class CommentRemoved(val commentId: Int) : Result()
        // The edited comment as returned by UpdateComment, which replaces the held entry with the
        // same id.
        data class CommentUpdated(val comment: CommentModel.Model.Comment) : Result()
        // A fresh first page that replaces the whole list rather than being appended.
        data class CommentsRefreshed(val comments: CommentModel.Model.Comments) : Result()
    }

    // REDUCER: applies each Result to the current State
    private object DefaultReducer : Reducer<DetailStore.State, Result> {
        /**
         * Every branch builds a new State through the constructor or copy and never mutates the
         * current one, which is why the list branches first copy the old comments into a new
         * MutableList.
         */
        override fun DetailStore.State.reduce(result: Result): DetailStore.State =
            when (result) {
                // Uses the same field values as the initial State in create, so a new load looks
                // exactly like a freshly created store; the two lists of values must be changed
                // together.
                Result.ContentRequested -> DetailStore.State(
                    content = null,
                    purchaseInfo = null,
                    nextContent = null,
                    canReport = null,
                    playable = null,
                    playbackSupport = null,
                    playableChild = null,
                    canFav = null,
                    isFavorite = null,
                    canRate = null,
                    userRating = null,
                    availableReportReasons = emptyList(),
                    editUrl = null,
                    shareUrl = null,
                    shareQrBase64 = null,
                    isContentLoading = RESET,
                    productsUrl = null,
                    serialContentsTitle = null,
                    serialContent = emptyList(),
                    isSerialContentLoading = RESET,
                    relatedContent = emptyList(),
                    isRelatedContentLoading = RESET,
                    comments = null,
                    areMoreCommentsAvailable = false,
                    areCommentsLoading = RESET
                )
                is Result.ContentLoaded -> copy(
                    content = result.contentLoad.content,
                    purchaseInfo = result.contentLoad.contentPurchaseInfo,
                    nextContent = result.contentLoad.nextContent,
                    canReport = result.contentLoad.canReport,
                    playable = result.contentLoad.playable,
                    playbackSupport = result.contentLoad.playbackSupport,
                    playableChild = result.contentLoad.playableChild,
                    canFav = result.contentLoad.canFav,
                    isFavorite = result.contentLoad.isFavorite,
                    canRate = result.contentLoad.canRate,
                    editUrl = result.contentLoad.editUrl,
                    shareUrl = result.contentLoad.shareUrl,
                    shareQrBase64 = result.contentLoad.shareQrBase64,
                    userRating = result.contentLoad.contentRating,
                    availableReportReasons = result.contentLoad.reportReasons,
                    productsUrl = result.contentLoad.productsUrl,
                    serialContentsTitle = result.contentLoad.serialContentsTitle,
                    isContentLoading = result.contentLoad.isContentLoading.asLoadState(),
                    serialContent = result.contentLoad.serialContent,
                    isSerialContentLoading = result.contentLoad.isSerialContentLoading.asLoadState(),
                    relatedContent = result.contentLoad.relatedContent,
                    isRelatedContentLoading = result.contentLoad.isRelatedContentLoading.asLoadState(),
                    comments = result.contentLoad.comments,
                    areMoreCommentsAvailable = result.contentLoad.comments?.areMoreCommentsAvailable() ?: false,
                    areCommentsLoading = result.contentLoad.areCommentsLoading.asLoadState()
                )
                is Result.ErrorLoadingContent -> copy(isContentLoading = RESET)
                is Result.ErrorLoadingComments -> copy(areCommentsLoading = RESET)
                is Result.ErrorLoadingRelatedContent -> copy(isRelatedContentLoading = RESET)
                is Result.ErrorLoadingSerialContent -> copy(isSerialContentLoading = RESET)
                // content = content keeps the current item, so only isFavorite changes and nothing
                // is reloaded.
                Result.AddedAsFavorite -> copy(content = content, isFavorite = true)
                // Mirrors AddedAsFavorite, setting isFavorite to false.
                Result.RemovedFromFavorites -> copy(content = content, isFavorite = false)
                is Result.ContentRated -> copy(userRating = result.rating, content = result.content)
                is Result.DeletedRating -> copy(content = result.content, userRating = null)
                is Result.CommentAdded -> {
                    // Builds a new list with the added comment first and the held comments after
                    // it, for example [c9] plus [c5, c4] gives [c9, c5, c4].
                    val updatedComments: MutableList<CommentModel.Model.Comment> = mutableListOf()
                    updatedComments.add(result.comment)
                    updatedComments.addAll(comments?.comments ?: emptyList())
                    // When no comments were loaded yet, the paging fields fall back to limit 5,
                    // page 1, sort "-date" and count 0. The held count is kept as it is and not
                    // raised by one.
                    val limit = comments?.limit ?: 5
                    val page = comments?.page ?: 1
                    val sort = comments?.sort ?: "-date"
                    val count = comments?.count ?: 0
                    // areMoreCommentsAvailable is forced to false, so LoadMoreComments returns
                    // early until a LoadedComments, CommentsRefreshed, CommentRemoved,
                    // CommentUpdated or ContentLoaded result sets it again.
                    copy(areMoreCommentsAvailable = false, comments = CommentModel.Model.Comments(comments = updatedComments, limit = limit, page = page, sort = sort, count = count))
                }
                is Result.CommentRemoved -> {
                    // Needs comments to be loaded: with comments null, the !! throws.
                    val updatedComments: MutableList<CommentModel.Model.Comment> = mutableListOf()
                    updatedComments.addAll(comments!!.comments)
                    // Only the first comment with a matching id is removed. If none matches, find
                    // gives null, nothing is removed and the list stays the same.
                    val removedComment = updatedComments.find { it.id == result.commentId }
                    updatedComments.remove(removedComment)
                    // limit, page, sort and count are copied unchanged. areMoreCommentsAvailable
                    // is recomputed from the comments held before removal, which share those
                    // paging fields.
                    copy(
                        comments = CommentModel.Model.Comments(comments = updatedComments, limit = comments!!.limit, page = comments!!.page, sort = comments!!.sort, count = comments!!.count),
                        areMoreCommentsAvailable = comments!!.areMoreCommentsAvailable()
                    )
                }
                is Result.CommentUpdated -> {
                    // Needs comments loaded, like CommentRemoved, and the edited comment takes the
                    // old one's index so the order is kept.
                    val updatedComments: MutableList<CommentModel.Model.Comment> = mutableListOf()
                    updatedComments.addAll(comments!!.comments)
                    // The comment must already be in the list: with no id match, indexOf gives -1
                    // and the indexed assignment below throws.
                    val oldComment = updatedComments.find { it.id == result.comment.id }
                    val oldCommentIndex = updatedComments.indexOf(oldComment)
                    updatedComments[oldCommentIndex] = result.comment
                    copy(
                        comments = CommentModel.Model.Comments(comments = updatedComments, limit = comments!!.limit, page = comments!!.page, sort = comments!!.sort, count = comments!!.count),
                        areMoreCommentsAvailable = comments!!.areMoreCommentsAvailable()
                    )
                }
                is Result.LoadedComments -> {
                    // Appends the new page after the held comments and takes the paging fields
                    // from the response. For example, 5 comments at page 1 plus a page-2 response
                    // of 5 gives 10 comments at page 2, and loadMoreComments then asks for page 3.
                    val updatedComments: MutableList<CommentModel.Model.Comment> = mutableListOf()
                    updatedComments.addAll(comments?.comments ?: emptyList())
                    updatedComments.addAll(result.comments.comments)
                    copy(
                        comments = CommentModel.Model.Comments(
                            comments = updatedComments,
                            limit = result.comments.limit,
                            page = result.comments.page,
                            sort = result.comments.sort,
                            count = result.comments.count
                        ),
                        areMoreCommentsAvailable = result.comments.areMoreCommentsAvailable()
                    )
                }
                is Result.CommentsRefreshed -> {
                    // A refresh replaces the whole list and its paging fields, dropping any extra
                    // pages. areMoreCommentsAvailable is taken from the refreshed comments.
                    copy(comments = result.comments, areMoreCommentsAvailable = result.comments.areMoreCommentsAvailable())
                }
            }
    }

    // EXECUTOR: handles each intent, dispatching Results to the reducer and publishing Labels
    private inner class DefaultExecutor : SuspendExecutor<DetailStore.Intent, DetailStore.Action, DetailStore.State, Result, DetailStore.Label>() {
        // The refresh sent right after a comment must read it: the two run in the order they came.
        private val commentsInOrder = Mutex()

        /**
         * create passes no bootstrapper, so no Action reaches the executor.
         */
        override suspend fun executeAction(action: DetailStore.Action, getState: () -> DetailStore.State) {
            // no actions predefined
        }

        /**
         * Reads State through getState at the moment each intent is handled. Most branches pass
         * only the loaded content or its id, and the helpers below check it for null before any
         * use case runs.
         */
        override suspend fun executeIntent(intent: DetailStore.Intent, getState: () -> DetailStore.State) {
            when (intent) {
                is DetailStore.Intent.LoadContent -> loadContent(intent.id, intent.payload)
                // A null id, either before any load or after ContentRequested cleared the state,
                // ends in an IllegalOperationError label instead of a request.
                DetailStore.Intent.AddToFavorites -> addContentToFavorites(getState().content?.id)
                DetailStore.Intent.RemoveFromFavorites -> removeContentFromFavorites(getState().content?.id)
                is DetailStore.Intent.ReportContent -> reportContent(getState().content?.id, intent.reportId, intent.userMessage)
                is DetailStore.Intent.Rate -> rateContent(getState().content, intent.rating)
                // Passes only the id, and the content stored afterwards is the one DeleteRating
                // returns.
                DetailStore.Intent.DeleteRating -> deleteRating(getState().content?.id)
                is DetailStore.Intent.AddComment -> commentsInOrder.withLock { addComment(getState().content, intent.comment) }
                is DetailStore.Intent.RemoveComment -> removeComment(getState().content?.id, intent.id)
                is DetailStore.Intent.UpdateComment -> updateComment(getState().content?.id, intent.id, intent.text)
                // State is read three times, all at the start of this intent. For example, page 2
                // with more comments available leads to a request for page 3.
                DetailStore.Intent.LoadMoreComments -> loadMoreComments(getState().content?.id, getState().comments?.page, getState().areMoreCommentsAvailable)
                // Takes the same lock as AddComment, so a refresh waits until a running add has
                // dispatched CommentAdded and published its game action. RemoveComment,
                // UpdateComment and LoadMoreComments don't take the lock.
                DetailStore.Intent.RefreshComments -> commentsInOrder.withLock { refreshComments(getState().content?.id) }
                // Analytics only: neither log helper dispatches or publishes anything.
                DetailStore.Intent.LogDetailView -> logDetailView()
                is DetailStore.Intent.LogSelectItem -> logSelectItem(intent.contentId)
            }
        }

        // Executor logic
        private suspend fun loadContent(id: Int, payload: String?) {
            // Clears the store first, so fields of a previous item never mix with the new one.
            dispatch(Result.ContentRequested)
            // LoadContent yields a flow, and each emission is handled as it arrives. State can
            // therefore be replaced several times during one load, and handling a Failure emission
            // does not end the collect.
            LoadContent(id, payload).invoke()
                .collect { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.ContentLoaded(outcome.value))
                        is Failure -> {
                            // Expired session and timeout publish their labels; any other load error
                            // marks the failed section and publishes its code.
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) }
                            ) {
                                // Each LoadContent error resets the loading state of the section
                                // it names. UnavailableUser changes no state but still reaches the
                                // publish below.
                                when (val error = outcome.error) {
                                    is LoadContent.Error.UnavailableUser -> Unit
                                    is LoadContent.Error.UnavailableContent -> dispatch(Result.ErrorLoadingContent)
                                    is LoadContent.Error.UnavailableComments -> dispatch(Result.ErrorLoadingComments)
                                    is LoadContent.Error.UnavailableRelatedContent -> dispatch(Result.ErrorLoadingRelatedContent)
                                    is LoadContent.Error.UnavailableSerialContent -> dispatch(Result.ErrorLoadingSerialContent)
                                }
                                // Runs after the when for every error type, so each one also
                                // produces an UnexpectedError label carrying its code.
                                publish(DetailStore.Label.UnexpectedError(outcome.error.code))
                            }
                        }
                    }
                }
        }

        /**
         * Reports the loaded content. Success only publishes ContentReported and leaves State
         * unchanged.
         */
        private suspend fun reportContent(contentId: Int?, reportId: Int, userMessage: String? = null) {

            // This is the null guard every content helper repeats: with no id, it hands the
            // message to errorService.handleStoreStateError with a block that publishes it as an
            // IllegalOperationError label, then returns before any use case runs.
            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't report a content without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            // ReportContent gives a single outcome handled once through also, unlike the flow
            // collected in loadContent.
            ReportContent(contentId, reportId, userMessage).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> publish(DetailStore.Label.ContentReported)
                        is Failure -> {
                            // A report failure dispatches ErrorLoadingContent, which only sets
                            // isContentLoading back to RESET, and publishes the error code, so the
                            // content shown stays.
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Passes the whole content object to RateContent. The rating arrives as a Float from the
         * intent, while the Int stored in userRating is the one carried in the outcome.
         */
        private suspend fun rateContent(content: Model.Content?, rating: Float) {

            // Same guard as reportContent, checked on the content object itself rather than its
            // id.
            if (content == null) {
                val noContentError = "No content has been loaded. Can't rate the content without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            // On success both userRating and content are replaced by the values in the outcome.
            RateContent(content, rating).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.ContentRated(outcome.value.rating, outcome.value.content))
                        is Failure -> {
                            // Same failure handling as reportContent: isContentLoading goes back
                            // to RESET and the error code is published.
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Needs only the id. On success userRating is cleared and content is replaced by the
         * returned version.
         */
        private suspend fun deleteRating(contentId: Int?) {

            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't delete the content rating without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            DeleteRating(contentId).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.DeletedRating(outcome.value))
                        is Failure -> {
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Adds the loaded item to favorites and, only on success, sends a game action.
         */
        private suspend fun addContentToFavorites(contentId: Int?) {

            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't add content to favorites without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            // Unlike the comment and rating use cases, this one is started through invokeWith with
            // ComponentId.DETAIL.
            AddContentToFavorites(contentId).invokeWith(ComponentId.DETAIL)
                .also { outcome ->
                    when (outcome) {
                        is Success -> {
                            // Dispatched before the game action call, so isFavorite is already
                            // true while that call runs.
                            dispatch(Result.AddedAsFavorite)
                            val result = SendGameAction("favorito", contentId).invoke()
                            // The SendGameAction result is published as it is and not checked
                            // here, so the favorite stays set either way.
                            publish(DetailStore.Label.GameActionSent(result))
                        }
                        is Failure -> {
                            // A failed add leaves isFavorite unchanged. Only isContentLoading is
                            // reset and the error code published.
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Reverse of addContentToFavorites, except that no game action is sent on success.
         */
        private suspend fun removeContentFromFavorites(contentId: Int?) {

            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't remove the content from favorites without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            RemoveContentFromFavorites(contentId).invokeWith(ComponentId.DETAIL)
                .also { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.RemovedFromFavorites)
                        is Failure -> {
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Called while holding commentsInOrder, so a RefreshComments that arrives meanwhile waits
         * until this returns, game action call included.
         */
        private suspend fun addComment(content: Model.Content?, comment: String) {

            if (content == null) {
                val noContentError = "No content has been loaded. Can't add a comment to a content without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            AddComment(content, comment).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> {
                            // Dispatched before the game action, so the new comment is listed even
                            // while that call runs.
                            dispatch(Result.CommentAdded(outcome.value))
                            // Passes the whole content here, while the favorite path passes only
                            // its id.
                            val result = SendGameAction("comment", content).invoke()
                            publish(DetailStore.Label.GameActionSent(result))
                        }
                        is Failure -> {
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Not under the comment lock. The reducer drops the comment locally only after the service
         * call succeeds.
         */
        private suspend fun removeComment(contentId: Int?, commentId: Int) {

            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't remove a comment to a content without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            RemoveComment(contentId, commentId).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.CommentRemoved(commentId))
                        is Failure -> {
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Replaces the comment in place once UpdateComment succeeds, using the comment it returns
         * rather than the text sent.
         */
        private suspend fun updateComment(contentId: Int?, commentId: Int, comment: String) {

            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't update a comment from a content without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            UpdateComment(contentId, commentId, comment).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.CommentUpdated(outcome.value))
                        is Failure -> {
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingContent); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Runs under the same lock as addComment. On success the whole list and its paging fields
         * are replaced.
         */
        private suspend fun refreshComments(contentId: Int?) {

            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't refresh the comments of a content without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            RefreshComments(contentId).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.CommentsRefreshed(outcome.value))
                        is Failure -> {
                            // Failures here and in loadMoreComments dispatch ErrorLoadingComments,
                            // resetting areCommentsLoading instead of isContentLoading, and the
                            // comments already held stay.
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingComments); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Requests the page after the last loaded one, which the reducer appends on success.
         */
        private suspend fun loadMoreComments(contentId: Int?, lastPageLoaded: Int?, areMoreCommentsAvailable: Boolean) {

            if (contentId == null) {
                val noContentError = "No content has been loaded. Can't load content comments without loading the content first"
                errorService.handleStoreStateError(noContentError) {
                    publish(DetailStore.Label.IllegalOperationError(noContentError))
                }
                return
            }
            // page stays null until comments arrive through ContentLoaded, LoadedComments,
            // CommentsRefreshed or CommentAdded, so more comments can't be requested before a
            // first page.
            if (lastPageLoaded == null) {
                val noPageError = "No first content comment page has been loaded. Can't load more comments without a first comment load"
                errorService.handleStoreStateError(noPageError) {
                    publish(DetailStore.Label.IllegalOperationError(noPageError))
                }
                return
            }
            // When no more pages are available, it returns quietly, with no label and no request.
            if (!areMoreCommentsAvailable) {
                return
            }
            // lastPageLoaded 2 gives nextPage 3.
            val nextPage = lastPageLoaded + 1
            LoadCommentPage(contentId, nextPage).invoke()
                .also { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.LoadedComments(outcome.value))
                        is Failure -> {
                            errorService.handleError(
                                outcome.error,
                                sessionExpiredAction = { publish(DetailStore.Label.UserSessionExpired) },
                                requestTimeoutAction = { publish(DetailStore.Label.RequestTimedOut) },
                                handler = { dispatch(Result.ErrorLoadingComments); publish(DetailStore.Label.UnexpectedError(outcome.error.code)) }
                            )
                        }
                    }
                }
        }

        /**
         * Logs a page view with the key-value pair page to detail and returns whatever
         * LogEvent.invoke returns.
         */
        private suspend fun logDetailView() =
            LogEvent(
                action = AnalyticsModel.Action.PageView,
                keyValue = "page" to "detail"
            ).invoke()

        /**
         * Logs a selected item by an id taken from the intent rather than from State, so it works
         * before any content is loaded.
         */
        private suspend fun logSelectItem(contentId: Int) =
            LogEvent(
                action = AnalyticsModel.Action.SelectItem,
                contentId = contentId
            ).invoke()
    }

    // FACTORY: the factory in charge to create the store and pass a default state value filled by default with empty values
    // (they'll be completed as the content model is filled by data calls)
    fun create(): DetailStore =
        object : DetailStore, Store<DetailStore.Intent, DetailStore.State, DetailStore.Label> by storeFactory.create(
            name = "DetailStore",
            initialState = DetailStore.State(
                content = null,
                purchaseInfo = null,
                nextContent = null,
                canReport = null,
                playable = null,
                playbackSupport = null,
                playableChild = null,
                canFav = null,
                isFavorite = null,
                canRate = null,
                userRating = null,
                availableReportReasons = emptyList(),
                editUrl = null,
                shareUrl = null,
                shareQrBase64 = null,
                isContentLoading = RESET,
                productsUrl = null,
                serialContentsTitle = null,
                serialContent = emptyList(),
                isSerialContentLoading = RESET,
                relatedContent = emptyList(),
                isRelatedContentLoading = RESET,
                comments = null,
                areMoreCommentsAvailable = false,
                areCommentsLoading = RESET
            ),
            executorFactory = {
                DefaultExecutor()
            },
            reducer = DefaultReducer
        ) {}
}

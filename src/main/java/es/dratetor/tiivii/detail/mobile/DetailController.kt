/*
 * Connects a detail screen's view layer to an IDetail host. Calls such as onContentIdLoaded or
 * sendRateEvent turn into Events dispatched through view. Each incoming Model goes through a diff
 * renderer whose per-property callbacks copy values into this controller's public fields and
 * forward them to iDetail. Outputs are mapped to IDetail calls in handleOutput. The lateinit
 * fields stay unset until a matching model value arrives, so isContentInitialized should be
 * checked before reading content.
 */
package es.dratetor.tiivii.detail.mobile

import android.util.Log

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel.ViewModel.RelatedContent
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.ViewModel.Content
import es.dratetor.tiivii.core.content.model.ViewModel.PlaybackSupport
import es.dratetor.tiivii.core.content.model.ViewModel.Playable
import es.dratetor.tiivii.core.content.model.report.ContentReportModel.ViewModel.ContentReport
import es.dratetor.tiivii.core.features.detail.view.DetailView.Event
import es.dratetor.tiivii.core.features.detail.view.DetailView.Model
import es.dratetor.tiivii.core.features.detail.view.DetailView.Output
import es.dratetor.tiivii.core.util.LoadingModel.ViewModel.LoadState
import es.dratetor.tiivii.core.util.View

import java.util.Locale

class DetailController(private val iDetail: IDetail) {
    /**
     * Renders models through buildModelRenderer and routes every Output to handleOutput.
     */
    val view: View<Event, Model, Output> = View(buildModelRenderer()) { handleOutput(it) }
    var parentId: Int? = null
    var serialContentTitle: String? = null
    /**
     * Set only by the content diff callback, so reading it before the first non-null content
     * throws.
     */
    lateinit var content: Content
    lateinit var contentPlaybackSupport: PlaybackSupport
    var contentPlayable = Playable.DISABLED
    var contentCanFav = false
    var contentCanRate = false
    /**
     * Caches of the last non-empty lists received, cleared and refilled in place by the diff
     * callbacks.
     */
    var contentComments = arrayListOf<CommentModel.ViewModel.Comment>()
    val contentRelated = arrayListOf<RelatedContent>()
    val contentSerial = arrayListOf<SerialContentModel.ViewModel.SerialContent>()
    val reportReasons = arrayListOf<ContentReport>()

    private fun handleOutput(output: Output) {
        when (output) {
            is Output.UnexpectedError -> iDetail.unavailableContent(output.code)

            is Output.GameActionSent -> iDetail.userGameActionSent(output.actionResult)

            Output.UserSessionExpired -> iDetail.userSessionExpired()

            Output.ContentReported -> iDetail.contentReported()

            is Output.IllegalOperationError -> Log.e(getTAG(), "handleOutput: Unexpected error")

            Output.RequestTimedOut -> iDetail.requestTimeOut()
        }
    }

    fun onContentIdLoaded(id: Int) {
        view.dispatch(Event.LoadContent(id))
    }

    fun sendFavEvent(addToFavs: Boolean) {
        if (addToFavs) {
            view.dispatch(Event.AddToFavorites)
        } else {
            view.dispatch(Event.RemoveFromFavorites)
        }
    }

    /**
     * Dispatches only when the rate differs from the score in the current model. For example, a
     * score of 4.0 with a rate of 4.0 sends nothing, while a rate of 3.5 sends Rate(3.5). With no
     * current model the comparison is against null, so any rate is sent.
     */
    fun sendRateEvent(rate: Float) {
        if (rate != view.currentModel?.content?.score) {
            view.dispatch(Event.Rate(rate))
        }
    }

    /**
     * Only the reason's id travels in the event.
     */
    fun sendReportEvent(reason: ContentReport) {
        view.dispatch(Event.ReportContent(reason.id))
    }

    fun sendLogDetailView() {
        view.dispatch(Event.LogDetailView)
    }

    fun isContentInitialized() = this::content.isInitialized

    /**
     * Suppressed because binders is internal to DiffBuilder. Each diff block runs only when its
     * property differs from the previously rendered value, and the first render counts as a
     * change.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun buildModelRenderer(): ViewRenderer<Model> = DetailModelDiffRenderer().apply {
        /**
         * Loading data
         */
        diff(get = Model::isContentLoading) { new ->
            if (new == LoadState.LOADING) iDetail.isLoading(true)
            else iDetail.isLoading(false)
        }
        /**
         * Content info
         */
        diff(get = Model::content) { new ->
            if (new != null) {
                content = new
                iDetail.renderContent(content)
                iDetail.infoLoaded()
                // parentId is overwritten even when null, but the host is only told when it is
                // present.
                parentId = content.parentId

                parentId?.let {
                    iDetail.parentId(it)
                }
            }
        }
        diff(get = Model::serialContentsTitle) { new ->
            if (new != null) {
                // Picks the title for the default locale's language code, for example "es".
                serialContentTitle = new.forLanguage(Locale.getDefault().language)
            }
        }
        diff(get = Model::playable) { new ->
            if (new != null) {
                contentPlayable = new
                iDetail.changePlayVisibility(contentPlayable)
            }
        }
        // A null flag is treated as false, so the favourite control is hidden rather than left
        // unchanged.
        diff(get = Model::canFav) { new ->
            contentCanFav = new ?: false
            iDetail.changeFavVisibility(contentCanFav)
        }
        diff(get = Model::canRate) { new ->
            contentCanRate = new ?: false
            iDetail.changeRatingBarVisibility(contentCanRate)
        }
        /**
         * Comments
         */
        diff(get = Model::comments) { new ->
            if (new != null) {
                // A null or empty comment list only signals emptiness and leaves the previous
                // contentComments untouched.
                if (new.comments.isNullOrEmpty()) iDetail.emptyComments()
                else {
                    contentComments.clear()
                    contentComments.addAll(new.comments)
                    iDetail.commentsLoaded(new.comments)
                }
            }
        }

        /**
         * Related
         */
        diff(get = Model::relatedContent) { new ->
            if (!new.isNullOrEmpty()) {
                // Null or empty lists are ignored, so the previously shown related items remain.
                contentRelated.clear()
                contentRelated.addAll(new)
                iDetail.relatedContentLoaded(new)
            }
        }
        /**
         * Serial
         */
        diff(get = Model::serialContent) { new ->
            if (!new.isNullOrEmpty()) {
                contentSerial.clear()
                contentSerial.addAll(new)
                iDetail.serialContentLoaded(new)
            }
        }
        /**
         * Sharing
         */
        binders.add(ShareQrRenderer())
        // The ShareQrRenderer added just above sits in the same binders list and renders on every
        // model alongside these diffs; only a non-null URL reaches the host.
        diff(get = Model::shareUrl) { new ->
            new?.let { iDetail.configureShareUrl(it) }
        }

        /**
         * Playable content
         */
        diff(get = Model::playbackSupport) { new ->
            if (new != null) {
                // Cached without notifying the host; the field stays uninitialized until a
                // non-null value arrives.
                contentPlaybackSupport = new
            }
        }

        // Kept so the screen can offer these reasons later through sendReportEvent.
        diff(get = Model::availableReportReasons) { new ->
            if (new != null) {
                reportReasons.clear()
                reportReasons.addAll(new)
            }
        }
    }
}

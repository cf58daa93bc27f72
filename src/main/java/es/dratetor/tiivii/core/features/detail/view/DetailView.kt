/*
 * Defines the contract for the content detail screen. Through MVIKotlin's MviView, the view
 * renders a Model snapshot and emits Event values for user actions such as loading, favoriting,
 * rating, commenting and reporting. Model holds each section's data next to its own load state, so
 * content, serial items, related items and comments can load separately. Output lists one-off
 * results, such as errors, session expiry or a finished report, that are kept apart from Model.
 */
package es.dratetor.tiivii.core.features.detail.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.core.content.model.report.ContentReportModel
import es.dratetor.tiivii.core.features.detail.model.DetailModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.translation.TranslationModel
import es.dratetor.tiivii.core.util.LoadingModel

interface DetailView : MviView<DetailView.Model, DetailView.Event> {

    sealed class Event {
        /**
         * The payload is optional and defaults to null, so only the content id is needed.
         */
        data class LoadContent(val id: Int, val payload: String? = null) : Event()
        object RefreshComments : Event()
        object LoadMoreComments : Event()
        object AddToFavorites : Event()
        object RemoveFromFavorites : Event()
        data class Rate(val rating: Float) : Event()
        object DeleteRating : Event()
        data class AddComment(val comment: String) : Event()
        data class RemoveComment(val id: Int) : Event()
        data class UpdateComment(val id: Int, val text: String) : Event()
        /**
         * The reason is passed as an Int; the options shown to the user come from
         * Model.availableReportReasons. The user message is optional.
         */
        data class ReportContent(val reason: Int, val userMessage: String? = null) : Event()
        object LogDetailView : Event()
        data class LogSelectItem(val contentId: Int) : Event()
    }

    /**
     * Some properties are var, so a Model can be changed after it is built, and its data-class
     * equality follows the current values. The list properties are non-null, so an empty list
     * stands for no items.
     */
    data class Model(
        var content: ViewModel.Content?,
        val purchaseInfo: DetailModel.ViewModel.ContentPurchaseInfo?,
        var nextContent: NextContentModel.ViewModel.NextContent?,
        val canReport: Boolean?,
        val playable: ViewModel.Playable?,
        val playbackSupport: ViewModel.PlaybackSupport?,
        val playableChild: ViewModel.PlayableChild?,
        val canFav: Boolean?,
        var isFavorite: Boolean?,
        val canRate: Boolean?,
        val userRating: Int?,
        val availableReportReasons: List<ContentReportModel.ViewModel.ContentReport>,
        val editUrl: String?,
        val shareUrl: String?,
        val shareQrBase64: String?,
        val isContentLoading: LoadingModel.ViewModel.LoadState,
        val productsUrl: String?,
        val serialContentsTitle: TranslationModel.ViewModel.LocalizedString?,
        val serialContent: List<SerialContentModel.ViewModel.SerialContent>,
        val isSerialContentLoading: LoadingModel.ViewModel.LoadState,
        var relatedContent: List<RelatedContentModel.ViewModel.RelatedContent>,
        val isRelatedContentLoading: LoadingModel.ViewModel.LoadState,
        var comments: CommentModel.ViewModel.Comments?,
        val areMoreCommentsAvailable: Boolean,
        val areCommentsLoading: LoadingModel.ViewModel.LoadState
    )

    /**
     * Objects are used for cases with no data; the data classes carry a code, a reason or a game
     * action result.
     */
    sealed class Output {
        data class UnexpectedError(val code: String) : Output()
        data class IllegalOperationError(val reason: String) : Output()
        object UserSessionExpired : Output()
        object RequestTimedOut : Output()
        data class GameActionSent(val actionResult: GameModel.ViewModel.ActionResult) : Output()
        object ContentReported : Output()
    }
}

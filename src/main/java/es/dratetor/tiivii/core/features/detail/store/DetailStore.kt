/*
 * Declares the contract of an MVIKotlin store for a content detail screen. Callers send Intent
 * values, observe one immutable State snapshot and receive one-off Label events. The Action type
 * is declared but has no subclasses in this file.
 */
package es.dratetor.tiivii.core.features.detail.store

import com.arkivanov.mvikotlin.core.store.Store

import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.report.ContentReportModel
import es.dratetor.tiivii.core.features.detail.model.DetailModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.translation.TranslationModel
import es.dratetor.tiivii.core.util.LoadingModel

interface DetailStore : Store<DetailStore.Intent, DetailStore.State, DetailStore.Label> {

    sealed class Action

    sealed class Intent {
        /**
         * payload defaults to null, so LoadContent(id) on its own is a complete request.
         */
        data class LoadContent(val id: Int, val payload: String? = null) : Intent()
        object RefreshComments : Intent()
        object LoadMoreComments : Intent()
        object AddToFavorites : Intent()
        object RemoveFromFavorites : Intent()
        /**
         * rating is a Float while State.userRating is an Int, so any conversion between the two
         * happens outside this interface.
         */
        data class Rate(val rating: Float) : Intent()
        object DeleteRating : Intent()
        data class AddComment(val comment: String) : Intent()
        data class RemoveComment(val id: Int) : Intent()
        data class UpdateComment(val id: Int, val text: String) : Intent()
        /**
         * userMessage defaults to null, so a report can be sent with only its reason id.
         */
        data class ReportContent(val reportId: Int, val userMessage: String? = null) : Intent()
        object LogDetailView : Intent()
        data class LogSelectItem(val contentId: Int) : Intent()
    }

    /**
     * Most fields are nullable, so a state can exist before any content has arrived. The lists are
     * never null and start out empty instead. Main content, serial content, related content and
     * comments each carry their own LoadState, so each section can show its loading state
     * separately.
     */
    data class State(
        val content: Model.Content?,
        val purchaseInfo: DetailModel.Model.ContentPurchaseInfo?,
        val nextContent: NextContentModel.Model.NextContent?,
        val canReport: Boolean?,
        val playable: Model.Playable?,
        val playbackSupport: Model.PlaybackSupport?,
        val playableChild: Model.PlayableChild?,
        val canFav: Boolean?,
        val isFavorite: Boolean?,
        val canRate: Boolean?,
        val userRating: Int?,
        val availableReportReasons: List<ContentReportModel.Model.ContentReport>,
        val editUrl: String?,
        val shareUrl: String?,
        val shareQrBase64: String?,
        val isContentLoading: LoadingModel.Model.LoadState,
        val productsUrl: String?,
        val serialContentsTitle: TranslationModel.Model.LocalizedString?,
        val serialContent: List<SerialContentModel.Model.SerialContent>,
        val isSerialContentLoading: LoadingModel.Model.LoadState,
        val relatedContent: List<RelatedContentModel.Model.RelatedContent>,
        val isRelatedContentLoading: LoadingModel.Model.LoadState,
        val comments: CommentModel.Model.Comments?,
        val areMoreCommentsAvailable: Boolean,
        val areCommentsLoading: LoadingModel.Model.LoadState,
    )

    /**
     * Labels are one-off events rather than lasting state. The two error labels carry a String
     * code or reason, while session expiry and timeout carry no data.
     */
    sealed class Label {
        data class UnexpectedError(val code: String) : Label()
        data class IllegalOperationError(val reason: String) : Label()
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
        data class GameActionSent(val actionResult: GameModel.Model.ActionResult) : Label()
        object ContentReported : Label()
    }
}

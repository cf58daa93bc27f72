/*
 * Callback contract for the screen hosting DetailController. It receives loading state, content,
 * the comment, related and serial lists, visibility of the play, favourite and rating controls,
 * and the share URL as model fields change. It also receives outcomes such as timeouts, expired
 * sessions, reported content, game action results and unavailable-content codes.
 */
package es.dratetor.tiivii.detail.mobile

import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.core.modules.game.model.GameModel

interface IDetail {
    fun requestTimeOut()
    fun contentLockForGuests()
    fun contentLockByRating()
    fun unavailableContent(outputCode: String)
    fun userGameActionSent(output: GameModel.ViewModel.ActionResult)
    fun userSessionExpired()
    fun infoLoaded()
    fun commentsLoaded(comments: List<CommentModel.ViewModel.Comment>)
    fun relatedContentLoaded(relatedContent: List<RelatedContentModel.ViewModel.RelatedContent>)
    fun serialContentLoaded(serialContent: List<SerialContentModel.ViewModel.SerialContent>)
    fun renderContent(content: ViewModel.Content)
    fun emptyComments()
    fun parentId(id: Int)
    fun isLoading(loading: Boolean)
    fun changeFavVisibility(canFav: Boolean)
    fun changePlayVisibility(playable: ViewModel.Playable)
    fun changeRatingBarVisibility(canRate: Boolean)
    fun configureShareUrl(url: String)
    fun contentReported()
}

/*
 * Declares the callbacks a TV detail screen implements to draw its state. Each call carries one
 * piece of already-prepared data, such as a flag, a list, a rating or a string. The nullable
 * parameters mean the implementer must handle an absent background or rating.
 */
package es.dratetor.tiivii.detail.tv

import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.core.features.detail.view.DetailView

interface RenderDetail {
    fun renderError(model: DetailView.Output)
    fun renderBackground(model: ViewModel.Content?)
    fun renderVideoButton(playable: ViewModel.Playable)
    fun renderFavButton(canFav: Boolean)
    fun renderRateBar(canRate: Boolean)
    /**
     * A null userRate is allowed, so implementations must draw a state with no user rating.
     */
    fun renderUserRating(userRate: Int?)
    fun renderSerialContent(model: List<SerialContentModel.ViewModel.SerialContent>)
    fun renderRelatedContent(model: List<RelatedContentModel.ViewModel.RelatedContent>)
    fun renderLoading(isLoading: Boolean)
    fun renderQR(model: String)
}

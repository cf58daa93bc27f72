/*
 * Connects the detail screen's model stream to a RenderDetail target. User actions go out as
 * DetailView events through view. Each incoming model is split field by field by a diff renderer,
 * which calls the matching render method only when that field changes. Three fields are kept on
 * the controller rather than rendered: the parent id, the localized serial title and the playback
 * support. Errors are passed to render.renderError.
 */
package es.dratetor.tiivii.detail.tv

import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.core.features.detail.view.DetailView
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View

import java.util.Locale

class DetailTVController(private val render: RenderDetail) {
    val view = View<DetailView.Event, DetailView.Model, DetailView.Output>(
        buildModelRenderer(),
        render::renderError
    )
    /**
     * Holds the serial title in the device's language, and keeps its last value when the model's
     * title becomes null.
     */
    var serialContentTitle : String? = null
    /**
     * Becomes null whenever the model's content is null, because it is overwritten on every
     * content change.
     */
    var parentId : Int? = null
    /**
     * Assigned only once a model carries non-null playback support, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentPlaybackSupport : ViewModel.PlaybackSupport

    fun loadData(id : Int){
        view.dispatch(DetailView.Event.LoadContent(id))
    }

    fun sendRating(rating: Float){
        view.dispatch(DetailView.Event.Rate(rating))
    }

    /**
     * true dispatches AddToFavorites and false dispatches RemoveFromFavorites, and no other event
     * is sent.
     */
    fun sendFavEvent(addToFavs : Boolean){
        if(addToFavs) view.dispatch(DetailView.Event.AddToFavorites)
        else view.dispatch(DetailView.Event.RemoveFromFavorites)
    }

    /**
     * Each diff pairs a selector with a setter, and the setter runs when the selected value
     * changes between rendered models.
     */
    private fun buildModelRenderer(): ViewRenderer<DetailView.Model> = DetailTVControllerDiffRenderer().apply {

        diff(get = { model: DetailView.Model ->
            model.shareQrBase64
        }, set = {
            if (it != null) render.renderQR(it)
        })

        diff(get = { model: DetailView.Model ->
            model.playable
        }, set = {
            if (it != null) render.renderVideoButton(it)
        })

        // Unlike the null-guarded setters, this one forwards a null content to renderBackground.
        diff(get = { model: DetailView.Model ->
            model.content
        }, set = {
            parentId = it?.parentId
            render.renderBackground(it)
        })

        diff(get = { model: DetailView.Model ->
            model.serialContentsTitle
        }, set = {
            if (it != null) serialContentTitle = it.forLanguage(Locale.getDefault().language)
        })

        diff(get = { model: DetailView.Model ->
            model.relatedContent
        }, set = {
            render.renderRelatedContent(it)
        })

        diff(get = { model: DetailView.Model ->
            model.serialContent
        }, set = {
            render.renderSerialContent(it)
        })

        diff(get = { model: DetailView.Model ->
            model.userRating
        }, set = {
            render.renderUserRating(it)
        })

        // Only the LOADING state shows the loading indicator, and every other state or null hides
        // it.
        diff(get = { model: DetailView.Model ->
            model.isContentLoading
        }, set = {
            render.renderLoading(it == LoadingModel.ViewModel.LoadState.LOADING)
        })

        diff(get = { model: DetailView.Model ->
            model.canRate
        }, set = {
            if (it != null) render.renderRateBar(it)
        })

        // A null canFav is treated as false, which hides or disables the favourite button through
        // renderFavButton(false).
        diff(get = { model: DetailView.Model ->
            model.canFav
        }, set = {
            render.renderFavButton(it ?: false)
        })

        diff(get = { model: DetailView.Model ->
            model.playbackSupport
        }, set = {
            if (it != null) contentPlaybackSupport = it
        })
    }
}

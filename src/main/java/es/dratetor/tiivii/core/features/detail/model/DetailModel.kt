/*
 * Two layers of content data: Model classes carry playback and purchase info, and
 * ContentPurchaseInfo.toViewModel converts the latter into the ViewModel form.
 */
package es.dratetor.tiivii.core.features.detail.model

import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.modules.video.model.VideoModel

sealed class DetailModel {
    sealed class Model {
        data class VodCheck(val smil: String?, val adminTiiviiUrl: String?, val nimbleUrls: List<VideoModel.Model.Video>) {
            /**
             * True when any one source exists, e.g. null smil and adminTiiviiUrl with one nimble
             * video still give true.
             */
            val isVideoUrlAvailable: Boolean
                get() = smil != null || adminTiiviiUrl != null || nimbleUrls.isNotEmpty()
        }

        data class ContentPurchaseInfo(val hasFreeVersion: Boolean,
                                       val purchasableProducts: List<ProductModel.Model.Product>) {
            /**
             * Keeps hasFreeVersion and product order, converting each product through its own
             * toViewModel.
             */
            fun toViewModel() = ViewModel.ContentPurchaseInfo(
                hasFreeVersion,
                purchasableProducts.map { it.toViewModel() })
        }
    }

    /** Model for the viewModel layer **/
    sealed class ViewModel {
        data class ContentPurchaseInfo(val hasFreeVersion: Boolean,
                                       val purchasableProducts: List<ProductModel.ViewModel.Product>)
    }
}

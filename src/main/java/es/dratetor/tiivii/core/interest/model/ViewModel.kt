/*
 * UI-facing interest with an internal conversion back to Model.Interest, the reverse of
 * Model.Interest.toViewModel, copying id and name unchanged.
 */
package es.dratetor.tiivii.core.interest.model

sealed class ViewModel {

    data class Interest(
        val id: Int,
        val name: String,
        val image: es.dratetor.tiivii.core.image.ViewModel.Image,
    ) {
        internal fun toModel(): Model.Interest {
            return Model.Interest(
                id = id,
                name = name,
                image = image.toModel()
            )
        }
    }

}

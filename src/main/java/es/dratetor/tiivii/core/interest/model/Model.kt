/*
 * Domain model for an interest, converting to the UI ViewModel by copying id and name and
 * delegating the image to its own toViewModel.
 */
package es.dratetor.tiivii.core.interest.model

sealed class Model {

    data class Interest(
        val id: Int,
        val name: String,
        val image: es.dratetor.tiivii.core.image.Model.Image,
    ) {
        fun toViewModel(): ViewModel.Interest {
            return ViewModel.Interest(
                id = id,
                name = name,
                image = image.toViewModel()
            )
        }
    }

}

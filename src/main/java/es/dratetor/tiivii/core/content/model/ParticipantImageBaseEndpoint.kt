/*
 * Supplies an image base endpoint on demand as a no-argument function, reading it from a lazily
 * resolved ImageModule.
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ImageModule
import kotlin.reflect.KProperty

private class ParticipantImageBaseEndpoint(
    private val firstImage: ApiResponse.Content.Data.ParticipantId.Image,
    private val imageModule: Lazy<ImageModule>,
    private val imageModuleMetadata: KProperty<*>
) : Function0<String> {
    /**
     * The module is resolved on the first call, and later calls reuse the same Lazy value.
     */
    override fun invoke(): String =
        imageModule.value.baseEndpoint
}

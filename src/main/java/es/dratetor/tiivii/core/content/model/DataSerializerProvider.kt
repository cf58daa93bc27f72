/*
 * Builds the serializer for the sealed widget data type by hand. It registers two subtypes,
 * Content and Widget_2, each paired with its generated serializer, so the payload decodes into one
 * of them.
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

@OptIn(InternalSerializationApi::class)
internal object DataSerializerProvider : () -> KSerializer<*>
{
    /**
     * Each call builds a new serializer. The class array and the serializer array are matched by
     * position, so both must list the subtypes in the same order and with the same length.
     */
    override fun invoke(): KSerializer<*>
        = SealedClassSerializer<WidgetModel.ApiResponse.Widget.Data>(
            "es.dratetor.tiivii.core.content.model.WidgetModel.ApiResponse.Widget.Data",
            WidgetModel.ApiResponse.Widget.Data::class,
            arrayOf(
                WidgetModel.ApiResponse.Widget.Data.Content::class,
                WidgetModel.ApiResponse.Widget.Data.Widget_2::class
            ),
            arrayOf(
                WidgetModel.ApiResponse.Widget.Data.Content.serializer(),
                WidgetModel.ApiResponse.Widget.Data.Widget_2.serializer()
            )
        )
}

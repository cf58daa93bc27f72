/*
 * Maps a widget's API data to the domain content model. It accepts only the Content subtype of the
 * sealed data and converts it with that subtype's own toModel.
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerializationException

internal object ContentToModel
    : (
        WidgetModel.ApiResponse.Widget.Data,
        WidgetModel.Model.WidgetType
) -> WidgetModel.Model.Widget.Data.Content
{
    override operator fun invoke(
        data: WidgetModel.ApiResponse.Widget.Data,
        widgetType: WidgetModel.Model.WidgetType
    ): WidgetModel.Model.Widget.Data.Content
    {
        // Any other data subtype throws a SerializationException; widgetType only shapes the error
        // message.
        if (data !is WidgetModel.ApiResponse.Widget.Data.Content)
            throw SerializationException("Unexpected content type ${data::class.simpleName} for widget $widgetType")

        return data.toModel()
    }
}

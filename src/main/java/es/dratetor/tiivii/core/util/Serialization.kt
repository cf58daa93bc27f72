/*
 * Builds the Json configuration: parsing is lenient, unknown keys are ignored and default values
 * are not written. Polymorphic widget data decodes Widget_2 for its registered type and falls back
 * to Content for any other type name. jsonObjectOrNull returns null for non-object elements.
 */
package es.dratetor.tiivii.core.util

import es.dratetor.tiivii.core.content.model.WidgetModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.serializer

fun buildJson(): Json = Json {
    isLenient = true
    ignoreUnknownKeys = true
    encodeDefaults = false
    serializersModule = SerializersModule {
        polymorphic(WidgetModel.ApiResponse.Widget.Data::class) {
            subclass(
                WidgetModel.ApiResponse.Widget.Data.Widget_2::class,
                serializer()
            )
            default { WidgetModel.ApiResponse.Widget.Data.Content.serializer() }
        }
    }
}

val JsonElement.jsonObjectOrNull: JsonObject?
    get() = this as? JsonObject

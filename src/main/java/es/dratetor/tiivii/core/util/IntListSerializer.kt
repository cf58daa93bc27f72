package es.dratetor.tiivii.core.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

/**
 * A list of ints the API may send as numbers, as numeric strings, or as one comma-separated
 * string ("1,2,3"). It is always written as a JSON array of numbers.
 */
object IntListSerializer : KSerializer<List<Int>> {
    private val delegate = ListSerializer(Int.serializer())

    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: List<Int>) = delegate.serialize(encoder, value)

    override fun deserialize(decoder: Decoder): List<Int> {
        if (decoder !is JsonDecoder) return delegate.deserialize(decoder)
        return when (val element = decoder.decodeJsonElement()) {
            is JsonArray -> element.map { (it as JsonPrimitive).content.trim().toInt() }
            is JsonPrimitive -> element.content.split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { it.toInt() }
            else -> throw kotlinx.serialization.SerializationException("Expected a list of ints: $element")
        }
    }
}

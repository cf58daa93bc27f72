/*
 * Models translation data in three layers: response types decoded from JSON, domain models, and
 * view models. TranslationsDeserializer reads a JSON list and hands each element to
 * TranslationDeserializer. That deserializer splits off the language field and turns the remaining
 * non-null fields into key/value strings. An object with no values is dropped through its error
 * code, while a missing language stops decoding with an exception. Translations.getAll gathers one
 * key across all languages into a Model.LocalizedString, and toViewModel copies it into the
 * view-layer equivalent.
 */
package es.dratetor.tiivii.core.translation

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.descriptors.listSerialDescriptor
import kotlinx.serialization.descriptors.mapSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

sealed class TranslationModel {
    sealed class ApiResponse {
        @Serializable
        data class Translations(
            val data: List<@Serializable(with = Translation.TranslationDeserializer::class) Translation>,
        ) {
            /**
             * Gives null when no entry has that language or that entry lacks the key; if a
             * language appears twice, the first entry wins.
             */
            fun find(key: String, language: String): String? =
                data.find { it.language == language }?.values?.get(key)

            /**
             * Languages without the key are left out, so if "title" exists only in "es", the
             * result holds one translation plus the fallback.
             */
            fun getAll(key: String, fallbackValue: String): Model.LocalizedString =
                Model.LocalizedString(
                    fallbackValue = fallbackValue,
                    translations = data.mapNotNull { translationData ->
                        translationData.values[key]?.let { value ->
                            Model.Translation(
                                language = translationData.language,
                                value = value
                            )
                        }
                    }
                )

            /**
             * The result type is nullable so that a list whose objects are all empty can decode to
             * null instead of an empty Translations.
             */
            object TranslationsDeserializer : KSerializer<Translations?> {
                override val descriptor: SerialDescriptor =
                    listSerialDescriptor(PrimitiveSerialDescriptor("Translations", PrimitiveKind.STRING))

                // Encodes the value's toString text as a single string, which is not the list
                // shape that deserialize reads.
                override fun serialize(encoder: Encoder, value: Translations?) {
                    encoder.encodeString(value.toString())
                }

                // Empty translation objects are skipped; an empty result yields null
                override fun deserialize(decoder: Decoder): Translations? = run {
                    val translations = mutableListOf<Translation>()
                    decoder.decodeStructure(descriptor) {
                        while (true) {
                            // Elements are read one by one until the decoder reports DECODE_DONE,
                            // so a list of any length is consumed.
                            val index = decodeElementIndex(descriptor)
                            if (index == CompositeDecoder.DECODE_DONE) break
                            try {
                                translations.add(
                                    decodeSerializableElement(descriptor, index, Translation.TranslationDeserializer)
                                )
                            } catch (e: JsonSerializationException) {
                                // Only the empty-object code is swallowed; MISSING_FIELD and any
                                // other serialization error still end the whole list decode.
                                if (e.errorCode != Translation.EMPTY_TRANSLATION) {
                                    throw e
                                }
                            }
                        }
                    }
                    // For example, [{"language":"es"}] has no values, so its only object is
                    // skipped and the result is null.
                    if (translations.isEmpty()) null else Translations(translations)
                }
            }
        }

        @Serializable
        data class Translation(
            val language: String,
            val values: Map<String, String>,
        ) {
            companion object {
                const val VALUES_PARAM = "values"
                const val LANGUAGE_PARAM = "language"

                /**
                 * These codes travel in JsonSerializationException so the list deserializer can
                 * tell skippable objects from fatal ones.
                 */
                const val EMPTY_TRANSLATION = 1
                const val MISSING_FIELD = 2
            }

            object TranslationDeserializer : KSerializer<Translation> {
                /**
                 * The descriptor declares a language plus a string map, but deserialize reads the
                 * raw JSON object and does not walk these elements.
                 */
                override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Translation") {
                    element<String>(LANGUAGE_PARAM)
                    element(VALUES_PARAM, mapSerialDescriptor<String, String>())
                }

                override fun serialize(encoder: Encoder, value: Translation) {
                    encoder.encodeString(value.toString())
                }

                // Every non-null field other than the language is taken as a translated value
                override fun deserialize(decoder: Decoder): Translation {
                    // Requires the Json format; with any other decoder the non-null assertion
                    // throws a NullPointerException.
                    val jsonDecoder = (decoder as? JsonDecoder)!!
                    val jsonObject = jsonDecoder.decodeJsonElement().jsonObject
                    // jsonPrimitive throws IllegalArgumentException if language is an object or
                    // array; a JSON null gives its content as the text "null" rather than a Kotlin
                    // null.
                    val language = jsonObject[LANGUAGE_PARAM]?.jsonPrimitive?.content
                    // For {"language":"es","title":"Hola","sub":null}, values becomes
                    // {title=Hola}; numbers and booleans keep their literal text, and a nested
                    // object or array makes jsonPrimitive throw.
                    val values = jsonObject
                        .toMutableMap()
                        .apply { remove(LANGUAGE_PARAM) }
                        .filterValues { it.jsonPrimitive !is JsonNull }
                        .mapValues { (_, value) -> value.jsonPrimitive.content }
                    // Emptiness is checked first, so an object with neither values nor language
                    // counts as empty and is skipped, not treated as missing a field.
                    return if (values.isEmpty()) {
                        throw JsonSerializationException(EMPTY_TRANSLATION, "Empty translation object")
                    } else if (language == null) {
                        throw JsonSerializationException(MISSING_FIELD, "Missing '$LANGUAGE_PARAM' field in translation object")
                    } else {
                        Translation(language, values)
                    }
                }
            }
        }

        /**
         * Carries an integer code so a catch block can branch on the cause instead of on the
         * message text.
         */
        data class JsonSerializationException(
            val errorCode: Int,
            override val message: String,
        ) : SerializationException(message)
    }

    sealed class Model {
        data class Translation(
            val language: String,
            val value: String,
        ) {
            fun toViewModel(): ViewModel.Translation =
                ViewModel.Translation(
                    language = this.language,
                    value = this.value,
                )
        }

        data class LocalizedString(
            val fallbackValue: String,
            val translations: List<Translation>,
        ) {
            /**
             * Takes the first translation whose language matches exactly, otherwise the fallback.
             */
            fun forLanguage(language: String): String = translations.find { it.language == language }?.value ?: fallbackValue

            fun toViewModel(): ViewModel.LocalizedString =
                ViewModel.LocalizedString(
                    fallbackValue = this.fallbackValue,
                    translations = this.translations.map { it.toViewModel() },
                )

            companion object {
                // With no translations, forLanguage returns fallbackValue for every language.
                fun empty(fallbackValue: String): LocalizedString = LocalizedString(fallbackValue, emptyList())
            }
        }
    }

    sealed class ViewModel{
        data class LocalizedString(
            val fallbackValue: String,
            val translations: List<Translation>,
        ) {
            /**
             * Uses the same first-match-or-fallback lookup as the Model version, applied to the
             * copied list.
             */
            fun forLanguage(language: String): String = translations.find { it.language == language }?.value ?: fallbackValue
        }

        data class Translation(
            val language: String,
            val value: String,
        )
    }
}

/*
 * Maps lowercase status strings onto the Status enum, raising a serialization error for any string
 * that is not recognized.
 */
package es.dratetor.tiivii.core.modules.status

import kotlinx.serialization.SerializationException

class StatusModel {
    sealed class Model {
        enum class Status {
            DRAFT,
            PROCESSING,
            DELETED,
            PUBLISHED;

            companion object {
                /**
                 * Matching is exact and case-sensitive, so "Draft" or " draft" throws instead of
                 * falling back to a default.
                 */
                fun parse(value: String) = when (value) {
                    "draft" -> DRAFT
                    "processing" -> PROCESSING
                    "published" -> PUBLISHED
                    "deleted" -> DELETED
                    else -> throw SerializationException("Unrecognized status ${value}")
                }
            }
        }
    }
}

/*
 * Serializable pair of an integer type code and an integer value, with type constants in its
 * companion.
 */
package es.dratetor.tiivii.app.mobile.utils

import java.io.Serializable

class FullContentType(val type: Int,
                      val value: Int) : Serializable {
    companion object {
        const val TYPE_WIDGET = 0
        const val TYPE_PARTICIPANT = 1
        const val TYPE_CATEGORY = 2
        const val TYPE_ID = 3
    }
}

/*
 * Models the kinds of row an info section can hold: description text, a cast member with image, or
 * a key-value pair.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info

sealed class Entries {
    data class Description(val value: String) : Entries()
    data class Cast(
        val name: String,
        val role: String,
        val image: String
    ) : Entries()

    data class KeyValue(
        val key: String,
        val value: String
    ) : Entries()
}

/*
 * Holds a locale and its label; toString shows only the label.
 */
package es.dratetor.tiivii.user.tv.login.util

data class SelectorLang(
    val locale: String,
    val lang: String,
) {
    override fun toString(): String = lang
}

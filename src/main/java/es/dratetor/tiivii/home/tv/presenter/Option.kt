/*
 * Card entry that pairs a label and an icon Int with a callback.
 */
package es.dratetor.tiivii.home.tv.presenter

data class Option(
    val label: String,
    val icon: Int,
    val callback: () -> Unit
)

/*
 * Describes one titled info section: its rows, an optional background image and a background
 * color.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info

data class ParentEntry(
    val name: String,
    val elements: List<Entries>,
    val background: String?,
    val backgroundColor: String
)

/*
 * Gives tree items a name and whether they have children.
 */
package es.dratetor.tiivii.core.util

interface Nestable {
    val name: String
    fun hasChildren(): Boolean
}

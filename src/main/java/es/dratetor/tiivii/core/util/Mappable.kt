package es.dratetor.tiivii.core.util

/**
 * A model that maps itself to its view model.
 */
interface Mappable<VM> {
    fun toViewModel(): VM
}

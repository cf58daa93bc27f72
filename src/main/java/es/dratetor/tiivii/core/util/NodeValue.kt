/*
 * Tree value that is Nestable and Mappable to view-model VM.
 */
package es.dratetor.tiivii.core.util

interface NodeValue<VM : Nestable> : Nestable, Mappable<VM>

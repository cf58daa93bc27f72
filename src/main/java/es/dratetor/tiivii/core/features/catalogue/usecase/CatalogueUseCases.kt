/*
 * Holds a file-private constant, set to 2, usable only here.
 */
package es.dratetor.tiivii.core.features.catalogue.usecase

private const val MAX_DEPTH_SEARCH = 2

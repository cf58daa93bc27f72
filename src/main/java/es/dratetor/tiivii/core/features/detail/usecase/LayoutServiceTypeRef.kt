/*
 * Makes a Kodein type token that keeps the LayoutService type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.layout.LayoutService

import org.kodein.type.TypeReference

class LayoutServiceTypeRef : TypeReference<LayoutService>()

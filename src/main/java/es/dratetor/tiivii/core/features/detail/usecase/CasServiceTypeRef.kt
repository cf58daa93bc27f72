/*
 * Makes a Kodein type token that keeps the CasService type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.modules.cas.CasService

import org.kodein.type.TypeReference

class CasServiceTypeRef : TypeReference<CasService>()

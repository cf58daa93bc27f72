/*
 * Makes a Kodein type token that keeps the ContentService type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.content.ContentService

import org.kodein.type.TypeReference

class ContentServiceTypeRef : TypeReference<ContentService>()

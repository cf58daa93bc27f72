/*
 * Makes a Kodein type token that keeps the ShareService type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.modules.share.ShareService

import org.kodein.type.TypeReference

class ShareServiceTypeRef : TypeReference<ShareService>()

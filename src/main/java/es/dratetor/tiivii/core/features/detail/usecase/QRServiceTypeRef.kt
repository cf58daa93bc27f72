/*
 * Makes a Kodein type token that keeps the QRService type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.qr.QRService

import org.kodein.type.TypeReference

class QRServiceTypeRef : TypeReference<QRService>()

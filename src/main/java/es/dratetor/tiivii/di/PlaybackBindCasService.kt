/*
 * Named Kodein TypeReference subclass that keeps the CasService type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.cas.CasService

import org.kodein.type.TypeReference

class PlaybackBindCasService: TypeReference<CasService>()

/*
 * Named Kodein TypeReference subclass that keeps the DefaultCasService type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.cas.DefaultCasService

import org.kodein.type.TypeReference

class PlaybackSingletonDefaultCasService: TypeReference<DefaultCasService>()

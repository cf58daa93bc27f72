/*
 * Named Kodein TypeReference subclass that keeps the DefaultVideoService type available at
 * runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.video.DefaultVideoService

import org.kodein.type.TypeReference

class PlaybackSingletonDefaultVideoService: TypeReference<DefaultVideoService>()

/*
 * Named Kodein TypeReference subclass that keeps the DefaultVideoApi type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.video.DefaultVideoApi

import org.kodein.type.TypeReference

class PlaybackSingletonDefaultVideoApi: TypeReference<DefaultVideoApi>()

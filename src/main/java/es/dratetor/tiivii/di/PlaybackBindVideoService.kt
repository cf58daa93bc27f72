/*
 * Named Kodein TypeReference subclass that keeps the VideoService type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.video.VideoService

import org.kodein.type.TypeReference

class PlaybackBindVideoService: TypeReference<VideoService>()

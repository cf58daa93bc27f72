/*
 * Named Kodein TypeReference subclass that keeps the VideoApi type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.video.VideoApi

import org.kodein.type.TypeReference

class PlaybackBindVideoApi: TypeReference<VideoApi>()

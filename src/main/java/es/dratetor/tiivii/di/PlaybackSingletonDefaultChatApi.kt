/*
 * Named Kodein TypeReference subclass that keeps the DefaultChatApi type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.chat.DefaultChatApi

import org.kodein.type.TypeReference

class PlaybackSingletonDefaultChatApi: TypeReference<DefaultChatApi>()

/*
 * Named Kodein TypeReference subclass that keeps the DefaultChatService type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.chat.DefaultChatService

import org.kodein.type.TypeReference

class PlaybackSingletonDefaultChatService: TypeReference<DefaultChatService>()

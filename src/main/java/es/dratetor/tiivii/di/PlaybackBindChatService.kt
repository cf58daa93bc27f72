/*
 * Named Kodein TypeReference subclass that keeps the ChatService type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.chat.ChatService

import org.kodein.type.TypeReference

class PlaybackBindChatService: TypeReference<ChatService>()

/*
 * Named Kodein TypeReference subclass that keeps the ChatApi type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.chat.ChatApi

import org.kodein.type.TypeReference

class PlaybackBindChatApi: TypeReference<ChatApi>()

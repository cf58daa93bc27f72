/*
 * Pairs a chat message with the view type ChatAdapter draws it with.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview

import es.dratetor.tiivii.core.modules.chat.model.ChatModel

class ChatWidget(val type: Int, val widget: ChatModel.ViewModel.Message)

/*
 * Holds two parallel sets of chat types, one for the data layer and one for the view layer. Each
 * data-layer type turns itself into its view counterpart field by field, so the view layer never
 * needs to know about the data-layer classes.
 */
package es.dratetor.tiivii.core.modules.chat.model

class ChatModel {
    sealed class Model {
        data class Message(
            val timestamp: Long,
            val username: String,
            val message: String
        ) {
            fun toViewModel() =
                ViewModel.Message(timestamp = timestamp, username = username, message = message)
        }

        enum class ChatStatus {
            DISCONNECTED,
            CONNECTING,
            CONNECTED;

            /**
             * Maps each status to the view constant of the same name. Because the `when` must
             * cover every case, adding a constant here stops compilation until it is mapped.
             */
            fun toViewModel() = when (this) {
                DISCONNECTED -> ViewModel.ChatStatus.DISCONNECTED
                CONNECTING -> ViewModel.ChatStatus.CONNECTING
                CONNECTED -> ViewModel.ChatStatus.CONNECTED
            }
        }
    }

    sealed class ViewModel {
        data class Message(
            val timestamp: Long,
            val username: String,
            val message: String
        )

        enum class ChatStatus {
            DISCONNECTED,
            CONNECTING,
            CONNECTED;
        }
    }
}

/*
 * Holds one received push event's data, already parsed into a JSON tree.
 */
package es.dratetor.tiivii.core.modules.pusher.model

import kotlinx.serialization.json.JsonElement

data class SubscriptionEvent(
    val json: JsonElement,
)

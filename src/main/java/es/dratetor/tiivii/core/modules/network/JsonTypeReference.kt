/*
 * Subclasses TypeReference so Kodein keeps the Json type argument despite erasure.
 */
package es.dratetor.tiivii.core.modules.network

import kotlinx.serialization.json.Json

import org.kodein.type.TypeReference

class JsonTypeReference : TypeReference<Json>()
